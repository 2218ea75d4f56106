/*
 * Wraps a list of place photos; the list reference is kept as given, so changes the caller makes
 * to the list show through here.
 */
package com.quavonia.shamra.data;

import java.util.List;

public class Images {
    private List<PlacePhoto> photoList;

    public Images(List<PlacePhoto> photoList) {
        this.photoList = photoList;
    }

    public List<PlacePhoto> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PlacePhoto> photoList) {
        this.photoList = photoList;
    }
}
