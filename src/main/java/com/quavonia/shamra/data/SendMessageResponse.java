/*
 * Pairs a status string with the SentMessage it refers to.
 */
package com.quavonia.shamra.data;

public class SendMessageResponse {

    /**
     * Free text here; no values are defined or checked.
     */
    private String status;
    private SentMessage message;

    public SendMessageResponse(String status, SentMessage message) {
        this.status = status;
        this.message = message;
    }

    public SentMessage getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(SentMessage message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
