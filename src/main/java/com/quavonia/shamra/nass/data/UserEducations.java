/*
 * Wraps a list of Education entries. getList returns the stored reference and setList replaces it,
 * so callers share the one list object.
 */
package com.quavonia.shamra.nass.data;

import java.util.ArrayList;

public class UserEducations {

    private ArrayList<Education> education_list;

    public UserEducations(ArrayList<Education> education_list) {
        this.education_list = education_list;
    }

    public ArrayList<Education> getList() {
        return education_list;
    }

    public void setList(ArrayList<Education> education_list) {
        this.education_list = education_list;
    }
}
