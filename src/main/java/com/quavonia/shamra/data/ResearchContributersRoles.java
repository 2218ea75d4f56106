package com.quavonia.shamra.data;

/**
 * this is a class to hold information for a contributer with his role in a research...
 */

public class ResearchContributersRoles {

    private String role;
    private AcademiaContributer contributer;

    /**
     * The contributer comes first even though role is declared first. With no setters, both stay
     * fixed after construction.
     */
    public ResearchContributersRoles(AcademiaContributer contributer, String role) {
        this.role = role;
        this.contributer = contributer;
    }

    public AcademiaContributer getContributer() {
        return contributer;
    }

    public String getRole() {
        return role;
    }
}
