/*
 * A GeneralCategory for videos that adds an integer status, default 0, and its own general flag,
 * default true.
 */
package com.quavonia.shamra.data;

public class VideoType extends GeneralCategory {
    private int status = 0;
    private boolean general = true;

    public VideoType(String id, String name, String string_id, int status, boolean general) {
        // The parameters arrive as id, name, string_id but the parent takes id, string_id, name,
        // so the order is swapped here.
        super(id, string_id, name);

        this.status = status;
        this.general = general;
    }

    public int getStatus() {
        return status;
    }

    public String get_StringId() {
        return string_id;
    }

    @Override
    public boolean isGeneral() {
        return general;
    }

    @Override
    public void setGeneral(boolean general) {
        this.general = general;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void set_StringId(String string_id) {
        this.string_id = string_id;
    }


}
