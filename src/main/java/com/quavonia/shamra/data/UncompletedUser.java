/*
 * Holds two strings, status and rt, set together by the constructor and replaceable one at a time
 * through setters; nothing here checks their values.
 */
package com.quavonia.shamra.data;

public class UncompletedUser {
    private String status;
    private String rt;


    public UncompletedUser(String status, String rt) {
        this.status = status;
        this.rt = rt;
    }

    public String getRt() {
        return rt;
    }

    public String getStatus() {
        return status;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
