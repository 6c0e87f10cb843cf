/*
 * Immutable event carrying the Look the user picked, for EventBus subscribers.
 */
package com.tellenia.tellenia.event;

import com.wisimage.beautykit.model.bdd.Look;

public class LookSelectedEvent {

    private final Look look;

    public LookSelectedEvent(Look look) {
        this.look = look;
    }

    public Look getLook() {
        return look;
    }
}
