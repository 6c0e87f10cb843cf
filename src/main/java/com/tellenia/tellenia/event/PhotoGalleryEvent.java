/*
 * Carries the bitmap decoded from a gallery pick; SimulatorActivity posts it, and the bitmap is
 * null when decoding failed.
 */
package com.tellenia.tellenia.event;

import android.graphics.Bitmap;

public class PhotoGalleryEvent {

    private final Bitmap photo;

    public PhotoGalleryEvent(Bitmap photo) {
        this.photo = photo;
    }

    public Bitmap getPhoto() {
        return photo;
    }
}
