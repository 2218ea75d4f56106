/*
 * Callback that opens a photo gallery from a list, starting at the given position.
 */
package com.quavonia.shamra.callback;

import com.quavonia.shamra.data.PlacePhoto;

import java.util.List;

public interface GalleryListener
{
    void openGallery(List<PlacePhoto> photos, int position);
}
