// Stand-in for the makeup SDK's product utilities.
package com.wisimage.beautykit.util;

import com.wisimage.beautykit.model.bdd.Product;

public class ProductUtils {

    /** A product that can be drawn: one with a colour. */
    public static boolean isValid(Product product) {
        return product != null && product.color != null;
    }
}
