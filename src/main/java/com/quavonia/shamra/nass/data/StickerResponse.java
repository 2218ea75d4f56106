package com.quavonia.shamra.nass.data;

/**
 * Reply of updateUserSticker: status "success" and the path of the stored sticker.
 */
public class StickerResponse {

    private String status;
    private String path;

    public String getPath() {
        return path;
    }

    public String getStatus() {
        return status;
    }
}
