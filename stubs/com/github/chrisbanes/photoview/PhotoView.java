// Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which no registry here serves:
// an ImageView whose setScale scales the shown image. No pinch gestures.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 1 is unzoomed. */
    public void setScale(float scale) {
        // Scales the whole view; PhotoView's setScale zooms the image inside the view.
        setScaleX(scale);
        setScaleY(scale);
    }
}
