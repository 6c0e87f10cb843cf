/*
 * Immutable event naming the Product that was selected, for EventBus subscribers.
 */
package com.tellenia.tellenia.event;

import com.wisimage.beautykit.model.bdd.Product;

public class ProductSelectedEvent {

    private final Product product;

    public ProductSelectedEvent(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
