// Stand-in for the makeup SDK's face detection result (there is no face detector here).
package com.wisimage.beautykit.detector;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class WOGLDetection implements Cloneable {

    private List<Point> landmarks = new ArrayList<>();

    public List<Point> getLandmarks() {
        return landmarks;
    }

    @Override
    public WOGLDetection clone() {
        try {
            WOGLDetection copy = (WOGLDetection) super.clone();
            copy.landmarks = new ArrayList<>(landmarks);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
