// Stand-in for the makeup SDK's matrix utilities.
package com.wisimage.beautykit.util;

import android.graphics.Matrix;

public class MatrixUtils {

    /** Mirrors x across the width when asked, then rotates by degrees about the centre. */
    public static void prepareMatrix(Matrix matrix, boolean mirror, int degrees, int width, int height) {
        matrix.reset();
        if (mirror) {
            matrix.postScale(-1, 1);
            matrix.postTranslate(width, 0);
        }
        matrix.postRotate(degrees, width / 2f, height / 2f);
    }
}
