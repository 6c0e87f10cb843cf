/*
 * Immutable event naming the Product that was removed, for EventBus subscribers.
 */
package com.tellenia.tellenia.event;

import com.wisimage.beautykit.model.bdd.Product;

public class ProductRemovedEvent {

    private final Product product;

    public ProductRemovedEvent(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }
}
