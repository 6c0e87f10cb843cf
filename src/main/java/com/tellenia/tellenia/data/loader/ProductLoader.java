/*
 * Groups every product of the database into one list per ShapeType. A type with no product has no
 * key rather than an empty list. Order within a list follows the HashMap's iteration over ids, not
 * the order in the file.
 */
package com.tellenia.tellenia.data.loader;

import android.content.Context;

import com.wisimage.beautykit.model.bdd.Product;
import com.wisimage.beautykit.model.bdd.ShapeType;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductLoader {

    private final Context context;

    private ProductLoader(Context context) {
        this.context = context;
    }

    public static ProductLoader getInstance(Context context) {
        return new ProductLoader(context);
    }

    public Map<ShapeType, ArrayList<Product>> getProductsByType() {
        try {
            Map<ShapeType, ArrayList<Product>> byType = new HashMap<>();
            for (Product product : LocalDatabase.products(LocalDatabase.read(context)).values()) {
                // The first product of a type creates that type's list.
                if (!byType.containsKey(product.shapeType))
                    byType.put(product.shapeType, new ArrayList<Product>());
                byType.get(product.shapeType).add(product);
            }
            return byType;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
