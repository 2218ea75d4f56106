/*
 * Holds four strings, status, code, random and QRurl, set by the constructor and each with a
 * getter and setter.
 */
package com.quavonia.shamra.data;

public class CobonResponse {
    private String status;
    private String code;
    private String random;
    private String QRurl;

    /**
     * All four parameters are Strings, so swapping any two compiles without error; keep this
     * order.
     */
    public CobonResponse(String status,String code, String random, String QRurl) {
        this.status = status;
        this.code = code;
        this.random = random;
        this.QRurl = QRurl;
    }

    public String getCode() {
        return code;
    }

    /**
     * The getter keeps the field's capitalisation, getQRurl.
     */
    public String getQRurl() {
        return QRurl;
    }

    public String getRandom() {
        return random;
    }

    public String getStatus() {
        return status;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setQRurl(String QRurl) {
        this.QRurl = QRurl;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
