package com.quavonia.shamra.data;

/**
 * The edited profile fields. A stored city is sent as its id in city, a typed one as its name in
 * otherCityInfo.
 */
public class EditedUserInfo {

    private String firstName;
    private String lastName;
    private String email;
    private String gender;
    private String cell;
    private String city;
    private String otherCityInfo;
    private Date birthdate;

    public EditedUserInfo(String firstName, String lastName, String email, String gender, String cell, String city,
                          String otherCityInfo, Date birthdate) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.gender = gender;
        this.cell = cell;
        this.city = city;
        this.otherCityInfo = otherCityInfo;
        this.birthdate = birthdate;
    }
}
