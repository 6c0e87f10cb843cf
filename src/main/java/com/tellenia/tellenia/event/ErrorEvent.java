/*
 * Immutable message of an error; HomeActivity shows it as a long toast.
 */
package com.tellenia.tellenia.event;

public class ErrorEvent {

    private final String message;

    public ErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
