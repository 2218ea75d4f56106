/*
 * Wraps a list of Career entries. setList swaps in a new list reference, and getCareer_list
 * returns that same reference.
 */
package com.quavonia.shamra.nass.data;

import java.util.ArrayList;

public class UserCareers {

    private ArrayList<Career> career_list;

    public UserCareers(ArrayList<Career> career_list) {
        this.career_list = career_list;
    }

    public ArrayList<Career> getCareer_list() {
        return career_list;
    }

    public void setList(ArrayList<Career> career_list) {
        this.career_list = career_list;
    }
}
