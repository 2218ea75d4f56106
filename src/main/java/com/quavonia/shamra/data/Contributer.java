/*
 * Holds four strings describing one contributor entry, set together by the constructor and each
 * replaceable through its own setter; no field is checked or derived from another.
 */
package com.quavonia.shamra.data;

public class Contributer {
    private String role_name;
    private String contributers_ar;
    /**
     * Unlike the other three fields this name is camel case, and its accessors follow it as
     * getContributerSlug and setContributerSlug.
     */
    private String contributerSlug;
    private String email;

    public Contributer(String role_name, String contributers_ar, String contributerSlug, String email) {
        this.role_name = role_name;
        this.contributers_ar = contributers_ar;
        this.contributerSlug = contributerSlug;
        this.email = email;
    }

    public String getContributerSlug() {
        return contributerSlug;
    }

    public String getContributers_ar() {
        return contributers_ar;
    }

    public String getEmail() {
        return email;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setContributerSlug(String contributerSlug) {
        this.contributerSlug = contributerSlug;
    }

    public void setContributers_ar(String contributers_ar) {
        this.contributers_ar = contributers_ar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }
}
