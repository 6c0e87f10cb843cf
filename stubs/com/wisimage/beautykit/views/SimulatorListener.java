// Stand-in for the makeup SDK's simulator callbacks.
package com.wisimage.beautykit.views;

import com.wisimage.beautykit.BeautyKit;

public interface SimulatorListener {
    void onInitialized();

    void onPreviewStarted();

    void onPreviewStopped();

    void onError(BeautyKit.ErrorType errorType, String message);
}
