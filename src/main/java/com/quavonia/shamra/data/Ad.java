/*
 * Holds one ad's string id, header, details text, target URL, image string and a long score, set
 * together by the constructor and each exposed through a getter and setter.
 */
package com.quavonia.shamra.data;

public class Ad {
    private String id;
    private String advHeader;
    private String advDetails;
    private String targetUrl;
    private String advImage;
    private long score;

    /**
     * Five string parameters come first in a row, so callers must keep this exact order; swapping
     * header and details compiles without error.
     */
    public Ad(String id, String advHeader, String advDetails, String targetUrl, String advImage, long score) {
        this.id = id;
        this.advHeader = advHeader;
        this.advDetails = advDetails;
        this.targetUrl = targetUrl;
        this.advImage = advImage;
        this.score = score;
    }

    public String getAdvDetails() {
        return advDetails;
    }

    public String getAdvHeader() {
        return advHeader;
    }

    public String getAdvImage() {
        return advImage;
    }

    /**
     * The id is a String here, unlike the long id of Advertisment.
     */
    public String getId() {
        return id;
    }

    public long getScore() {
        return score;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setAdvDetails(String advDetails) {
        this.advDetails = advDetails;
    }

    public void setAdvHeader(String advHeader) {
        this.advHeader = advHeader;
    }

    public void setAdvImage(String advImage) {
        this.advImage = advImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
