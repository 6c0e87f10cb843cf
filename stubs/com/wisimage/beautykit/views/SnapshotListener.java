// Stand-in for the makeup SDK's snapshot callback.
package com.wisimage.beautykit.views;

import android.graphics.Bitmap;

public interface SnapshotListener {
    void onSnapshot(Bitmap bitmap);
}
