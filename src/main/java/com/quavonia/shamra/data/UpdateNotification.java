/*
 * A Notification of type update that also carries a version and a comma-separated urls string.
 */
package com.quavonia.shamra.data;

import com.quavonia.shamra.tools.ShamraUtils;

import java.util.ArrayList;

/**
 * Update notification
 */
public class UpdateNotification extends Notification {
    private String version;
    private String urls;

    public UpdateNotification(String id, String urls, String content, String date, String version) {
        // The type string is fixed to update here, so callers pass only id, content and date on to
        // the parent.
        super("update", id, content, date);

        this.version = version;
        this.urls = urls;
    }

    public String getUrls() {
        return urls;
    }

    public String getVersion() {
        return version;
    }

    public ArrayList<String> get_urls_list() {
        ArrayList<String> result = new ArrayList<>();

        // Null or empty urls give a fresh empty list without calling splitToList; any other value
        // is split on commas by ShamraUtils.
        if (urls != null && !urls.equals(""))
            result = ShamraUtils.splitToList(urls, ",");

        return result;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
