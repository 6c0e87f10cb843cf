/*
 * Immutable event carrying the Shape chosen for a layer, for EventBus subscribers.
 */
package com.tellenia.tellenia.event;

import com.wisimage.beautykit.model.bdd.Shape;

public class LayerShapeEvent {

    private final Shape shape;

    public LayerShapeEvent(Shape shape) {
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }
}
