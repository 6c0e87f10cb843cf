/*
 * Immutable event telling whether video recording is on (true) or off (false).
 */
package com.tellenia.tellenia.event;

public class VideoStateEvent {

    private final boolean recording;

    public VideoStateEvent(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }
}
