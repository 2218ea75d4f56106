package com.quavonia.shamra.tools;

/**
 * Holds the username and password of an account registered in this process, so the screen opened
 * after a successful registration can log that account in. Kept in memory only: nothing is
 * written to storage.
 */
public class CredentialStore {

    public static CredentialStore instance = new CredentialStore();

    private String username;
    private String password;

    public void save(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Forgets both values once they have been used.
     */
    public void clear() {
        username = null;
        password = null;
    }
}
