package com.quavonia.shamra.data;

/**
 * The fields of a new account. A stored city is sent as its id in city, a typed one as its name
 * in otherCityInfo; terms is 1 when accepted.
 */
public class UserInfo {

    private String firstName;
    private String lastName;
    private String username;
    private String email;
    private String gender;
    private String cell;
    private String city;
    private String otherCityInfo;
    private int terms;
    private Password plainPassword;
    private Date birthdate;

    public UserInfo(String firstName, String lastName, String username, String email, String gender, String cell,
                    String city, String otherCityInfo, int terms, Password plainPassword, Date birthdate) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.username = username;
        this.email = email;
        this.gender = gender;
        this.cell = cell;
        this.city = city;
        this.otherCityInfo = otherCityInfo;
        this.terms = terms;
        this.plainPassword = plainPassword;
        this.birthdate = birthdate;
    }
}
