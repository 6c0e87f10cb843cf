// Stand-in for the makeup SDK's colour utilities.
package com.wisimage.beautykit.util;

import android.graphics.Color;

import com.wisimage.beautykit.model.bdd.Product;

public class ColorUtils {

    /** The product's colour at its alpha, as an ARGB int. */
    public static int productColor(Product product) {
        Product.Color c = product.color;
        return Color.argb((int) Math.round(c.a * 255), c.r, c.g, c.b);
    }
}
