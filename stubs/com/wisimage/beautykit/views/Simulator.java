// Stand-in for the makeup SDK's simulator view: no camera, face detector or renderer here.
// It draws the gallery photo, else a flat preview colour, and, while before/after is enabled,
// one translucent band per layer of the applied look in its product's colour and alpha.
package com.wisimage.beautykit.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.wisimage.beautykit.BeautyKit;
import com.wisimage.beautykit.detector.WOGLDetection;
import com.wisimage.beautykit.model.bdd.Layer;
import com.wisimage.beautykit.model.bdd.Look;
import com.wisimage.beautykit.util.ColorUtils;
import com.wisimage.beautykit.util.ProductUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Simulator extends View {

    private static final int PREVIEW_COLOR = 0xFF8D6E63;

    private final CameraRenderer renderer = new CameraRenderer(this);
    private final List<WOGLDetection> detections = new ArrayList<>();
    private final Paint paint = new Paint();
    private SimulatorListener listener;
    private boolean initialized;
    private int clarityLevel;
    private String analyticPath;
    private Look look;
    private boolean beforeAfterEnabled = true;

    public Simulator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSimulatorListener(SimulatorListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        if (!initialized) {
            initialized = true;
            listener.onInitialized();
        }
        listener.onPreviewStarted();
    }

    public void onPause() {
        listener.onPreviewStopped();
    }

    public void setClarityLevel(int clarityLevel) {
        this.clarityLevel = clarityLevel;
    }

    public int getClarityLevel() {
        return clarityLevel;
    }

    /** Opens the analytic settings asset; reports onError when it can't. */
    public void setAnalyticPath(String path) {
        try {
            getContext().getAssets().open(path).close();
            analyticPath = path;
        } catch (IOException e) {
            listener.onError(BeautyKit.ErrorType.ANALYTIC_NOT_FOUND, path + " can't be opened");
        }
    }

    public String getAnalyticPath() {
        return analyticPath;
    }

    public void applyLook(Look look) {
        this.look = look;
        invalidate();
    }

    public Look getLook() {
        return look;
    }

    public void setBeforeAfterEnabled(boolean enabled) {
        beforeAfterEnabled = enabled;
        invalidate();
    }

    public boolean isBeforeAfterEnabled() {
        return beforeAfterEnabled;
    }

    public CameraRenderer getRenderer() {
        return renderer;
    }

    public List<WOGLDetection> getDetections() {
        return detections;
    }

    public void takeSnapshot(SnapshotListener snapshotListener) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        snapshotListener.onSnapshot(bitmap);
    }

    public void release() {
        look = null;
        renderer.closePhoto();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap photo = renderer.getPhoto();
        if (photo != null)
            canvas.drawBitmap(photo, renderer.getOriginX(), renderer.getOriginY(), null);
        else
            canvas.drawColor(PREVIEW_COLOR);
        if (beforeAfterEnabled && look != null && !look.layers.isEmpty()) {
            float band = getHeight() / (float) look.layers.size();
            float top = 0;
            for (Layer layer : look.layers) {
                if (ProductUtils.isValid(layer.product)) {
                    paint.setColor(ColorUtils.productColor(layer.product));
                    canvas.drawRect(0, top, getWidth(), top + band, paint);
                }
                top += band;
            }
        }
    }
}
