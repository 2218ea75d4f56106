/*
 * Holds two strings, submitted and status, exactly as given. Neither is parsed or checked, so
 * callers comparing them must match the exact text.
 */
package com.quavonia.shamra.data;

public class OwningResult {

    private String submitted;

    private String status;

    public OwningResult(String submitted, String status) {
        this.submitted = submitted;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getSubmitted() {
        return submitted;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmitted(String submitted) {
        this.submitted = submitted;
    }
}
