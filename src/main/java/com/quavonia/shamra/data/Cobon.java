/*
 * Holds one cobon: a title, an int discount percent, a random string, a QR code URL, a string id
 * and an int placeinfoid, all set by the constructor.
 */
package com.quavonia.shamra.data;

public class Cobon {
    private String title;
    /**
     * An int, so fractional percentages cannot be stored; nothing here checks its range.
     */
    private int cobonDiscountPercent;
    private String random;
    private String qrCodeURL;
    private String id;
    /**
     * Held as an int while id is a String, so the two identifiers differ in type.
     */
    private int placeinfoid;

    /**
     * Four String parameters are interleaved with two ints, so title, random, qrCodeURL and id
     * must be passed in exactly this order.
     */
    public Cobon(String title, int cobonDiscountPercent, String random, String qrCodeURL, String id, int placeinfoid) {
        this.title = title;
        this.cobonDiscountPercent = cobonDiscountPercent;
        this.random = random;
        this.qrCodeURL = qrCodeURL;
        this.id = id;
        this.placeinfoid = placeinfoid;
    }

    public int getCobonDiscountPercent() {
        return cobonDiscountPercent;
    }

    public String getId() {
        return id;
    }

    public int getPlaceinfoid() {
        return placeinfoid;
    }

    public String getQrCodeURL() {
        return qrCodeURL;
    }

    public String getRandom() {
        return random;
    }

    public String getTitle() {
        return title;
    }

    public void setCobonDiscountPercent(int cobonDiscountPercent) {
        this.cobonDiscountPercent = cobonDiscountPercent;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlaceinfoid(int placeinfoid) {
        this.placeinfoid = placeinfoid;
    }

    public void setQrCodeURL(String qrCodeURL) {
        this.qrCodeURL = qrCodeURL;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
