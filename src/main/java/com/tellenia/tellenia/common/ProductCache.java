/*
 * Process-wide singleton that keeps at most one chosen product per shape type; choosing another
 * product for a type replaces the earlier choice. The map is created in init, so init must run
 * before clear, setSelected or getProduct. A later init keeps the existing choices.
 */
package com.tellenia.tellenia.common;

import android.content.Context;

import com.wisimage.beautykit.model.bdd.Product;
import com.wisimage.beautykit.model.bdd.ShapeType;

import java.util.HashMap;
import java.util.Map;

/*
    Remembers the product colour chosen for each shape type.
 */
public class ProductCache {

    private static ProductCache instance;

    /**
     * Null until init runs.
     */
    private Map<ShapeType, Product> selected;

    public static synchronized ProductCache getInstance() {
        if (instance == null)
            instance = new ProductCache();
        return instance;
    }

    public void init(Context context) {
        if (selected == null)
            selected = new HashMap<>();
    }

    public void clear() {
        selected.clear();
    }

    /** Remembers (true) or forgets (false) the colour chosen for a type. */
    public void setSelected(ShapeType type, Product product, boolean isSelected) {
        // Forgetting removes the type's entry whatever product is passed.
        if (isSelected)
            selected.put(type, product);
        else
            selected.remove(type);
    }

    public Product getProduct(ShapeType type) {
        // Null when no product is chosen for the type.
        return selected.get(type);
    }
}
