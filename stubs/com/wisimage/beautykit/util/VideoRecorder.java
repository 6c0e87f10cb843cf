// Stand-in for the makeup SDK's video encoder: no encoder here; it opens the target file for
// writing while recording and closes it when the recording stops.
package com.wisimage.beautykit.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

public class VideoRecorder {

    private static VideoRecorder instance;
    private FileOutputStream output;

    public static synchronized VideoRecorder getInstance(Context context) {
        if (instance == null)
            instance = new VideoRecorder();
        return instance;
    }

    /** True once the file is open for writing, false when it can't be. */
    public boolean startRecording(String path) {
        try {
            output = new FileOutputStream(path);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void stopRecording() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
            }
            output = null;
        }
    }
}
