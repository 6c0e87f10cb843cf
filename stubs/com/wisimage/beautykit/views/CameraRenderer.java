// Stand-in for the makeup SDK's camera renderer: no camera here. It holds the gallery photo
// and tells the size of the frame shown and where it is drawn in the simulator view.
package com.wisimage.beautykit.views;

import android.graphics.Bitmap;
import android.view.View;

public class CameraRenderer {

    private final View view;
    private Bitmap photo;

    CameraRenderer(View view) {
        this.view = view;
    }

    Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
        view.invalidate();
    }

    public void closePhoto() {
        setPhoto(null);
    }

    /** The photo's width, else the camera frame's: the whole view. */
    public int getBitmapWidth() {
        return photo != null ? photo.getWidth() : view.getWidth();
    }

    public int getBitmapHeight() {
        return photo != null ? photo.getHeight() : view.getHeight();
    }

    /** The frame is drawn unscaled, centred in the view. */
    public int getOriginX() {
        return (view.getWidth() - getBitmapWidth()) / 2;
    }

    public int getOriginY() {
        return (view.getHeight() - getBitmapHeight()) / 2;
    }
}
