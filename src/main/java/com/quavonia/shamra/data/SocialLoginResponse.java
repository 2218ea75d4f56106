package com.quavonia.shamra.data;

/**
 * To hold data to decide whether user can login in or not and to retrieve info about his profile..
 */

public class SocialLoginResponse {

    private User user_info;
    /**
     * status and rt are kept as raw Strings. Nothing here decides from status whether login
     * succeeds, and user_info may be null.
     */
    private String  status, rt;

    public SocialLoginResponse(User user_info, String status, String rt) {
        this.user_info = user_info;
        this.status = status;
        this.rt = rt;
    }

    public String getRt() {
        return rt;
    }

    public String getStatus() {
        return status;
    }

    public User getUser_info() {
        return user_info;
    }

    public void setRt(String rt) {
        this.rt = rt;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUser_info(User user_info) {
        this.user_info = user_info;
    }
}
