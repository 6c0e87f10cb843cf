/*
 * Immutable event carrying the ShapeType that was selected, for EventBus subscribers to react to.
 */
package com.tellenia.tellenia.event;

import com.wisimage.beautykit.model.bdd.ShapeType;

public class ShapeTypeSelectedEvent {

    private final ShapeType shapeType;

    public ShapeTypeSelectedEvent(ShapeType shapeType) {
        this.shapeType = shapeType;
    }

    public ShapeType getShapeType() {
        return shapeType;
    }
}
