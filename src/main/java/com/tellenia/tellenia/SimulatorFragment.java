/*
 * Runs the try-on screen around a Simulator view in one of two modes chosen by the intent's
 * section: preset looks with a global intensity slider, or a custom look built from categories,
 * shapes and product colors. User choices arrive as EventBus events whose onEvent handlers update
 * currentLook or customLook and re-apply it to the simulator. The capture button, long press and
 * gallery button each record a CaptureMode and then check storage permission, whose
 * PermissionStateEvent dispatches to a snapshot, the photo picker or video recording. An analytics
 * event opened in onCreateView is closed in onDestroy, which also stops recording, releases the
 * simulator and unregisters from the bus.
 */
package com.tellenia.tellenia;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.tellenia.tellenia.adapter.CategoryAdapter;
import com.tellenia.tellenia.adapter.LookAdapter;
import com.tellenia.tellenia.adapter.ProductColorAdapter;
import com.tellenia.tellenia.adapter.ShapeAdapter;
import com.tellenia.tellenia.common.Analytics;
import com.tellenia.tellenia.model.CategoryModel;
import com.tellenia.tellenia.model.LookModel;
import com.tellenia.tellenia.common.ProductCache;
import com.tellenia.tellenia.data.loader.CategoryLoader;
import com.tellenia.tellenia.data.loader.CustomLookLoader;
import com.tellenia.tellenia.data.loader.LookLoader;
import com.tellenia.tellenia.data.loader.ProductLoader;
import com.tellenia.tellenia.decoration.SpacingItemDecoration;
import com.tellenia.tellenia.dialogs.ShareDialog;
import com.tellenia.tellenia.event.ErrorEvent;
import com.tellenia.tellenia.event.LayerShapeEvent;
import com.tellenia.tellenia.event.LookSelectedEvent;
import com.tellenia.tellenia.event.PermissionStateEvent;
import com.tellenia.tellenia.event.PhotoGalleryEvent;
import com.tellenia.tellenia.event.ProductRemovedEvent;
import com.tellenia.tellenia.event.ProductSelectedEvent;
import com.tellenia.tellenia.event.ShapeTypeSelectedEvent;
import com.tellenia.tellenia.event.VideoStateEvent;
import com.tellenia.tellenia.util.PermissionChecker;
import com.wisimage.beautykit.BeautyKit;
import com.wisimage.beautykit.detector.WOGLDetection;
import com.wisimage.beautykit.model.bdd.Layer;
import com.wisimage.beautykit.model.bdd.Look;
import com.wisimage.beautykit.model.bdd.Product;
import com.wisimage.beautykit.model.bdd.Shape;
import com.wisimage.beautykit.model.bdd.ShapeType;
import com.wisimage.beautykit.util.MatrixUtils;
import com.wisimage.beautykit.util.ProductUtils;
import com.wisimage.beautykit.util.VideoRecorder;
import com.wisimage.beautykit.views.CameraRenderer;
import com.wisimage.beautykit.views.Simulator;
import com.wisimage.beautykit.views.SimulatorListener;
import com.wisimage.beautykit.views.SnapshotListener;
import com.wisimage.tellenia.beauty.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SimulatorFragment extends Fragment implements SimulatorListener {

    /**
     * Hides the loading overlay as soon as the camera preview runs; hideProgress does the view
     * work on the UI thread.
     */
    @Override
    public void onPreviewStarted() {
        hideProgress();
    }

    @Override
    public void onPreviewStopped() {
    }

    /**
     * Simulator settings are applied only here, once the simulator reports it is ready. Both this
     * callback and onPreviewStarted hide the overlay, and a second hide does no harm.
     */
    @Override
    public void onInitialized() {
        configureSimulator();
        hideProgress();
    }

    private static final String TAG = SimulatorFragment.class.getName();

    /**
     * Set just before checkStoragePermission() so that the PermissionStateEvent handler knows
     * which action to run once storage access is confirmed.
     */
    private enum CaptureMode {
        SNAPSHOT, VIDEO, PHOTO
    }

    /**
     * Bound by ButterKnife in onCreateView; released and set to null in onDestroy.
     */
    @BindView(R.id.simulator)
    Simulator mSimulator;
    /**
     * Ring around the capture button, used as a 0–100 progress display for the video countdown.
     */
    @BindView(R.id.view_button_progress)
    DonutProgress mViewButtonProgress;
    @BindView(R.id.view_viewtop_action_home)
    View mViewViewtopActionHome;
    @BindView(R.id.recycler_view_looks)
    RecyclerView mRecyclerViewLooks;
    @BindView(R.id.recycler_view_products)
    RecyclerView mRecyclerViewProducts;
    @BindView(R.id.recycler_view_categories)
    RecyclerView mRecyclerViewCategories;
    @BindView(R.id.recycler_view_shapes)
    RecyclerView mRecyclerViewShapes;
    @BindView(R.id.view_viewtop_action_ba)
    View mViewViewtopActionBA;
    @BindView(R.id.view_looks)
    View mViewLooks;
    @BindView(R.id.view_products)
    View mViewProducts;
    @BindView(R.id.view_shapes)
    View mViewShapes;
    @BindView(R.id.view_viewtop_action_ba_picture)
    ImageView mViewViewtopActionBAPicture;
    @BindView(R.id.view_viewtop_action_ba_text)
    TextView mViewViewtopActionBAText;
    @BindView(R.id.view_action_camera)
    View mViewActionCamera;
    @BindView(R.id.view_action_camera_text)
    TextView mViewActionCameraText;
    @BindView(R.id.view_action_camera_picture)
    ImageView mViewActionCameraPicture;
    @BindView(R.id.view_action_close_photo)
    View mViewActionClosePhoto;
    @BindView(R.id.view_action_gallery_photo)
    View mViewActionGalleryPhoto;
    @BindView(R.id.progress_bar_layout)
    RelativeLayout mProgressBarLayout;
    @BindView(R.id.progress_bar_indication)
    TextView mProgressBarIndication;
    /**
     * Intensity slider with a max of 30 in both panels; its progress becomes a color alpha through
     * progressToIntensity.
     */
    @BindView(R.id.view_intensity_seekbar)
    SeekBar mViewIntensitySeekbar;
    @BindView(R.id.view_scan_button_camera)
    View mViewScanButtonCamera;
    /**
     * Hint label, hidden once a look or a product is selected.
     */
    @BindView(R.id.text_good_luminosity)
    TextView text_good_luminosity;

    /**
     * Default greenrobot bus. The onEvent(...) methods below receive posted events by type,
     * including the PermissionStateEvent this fragment posts itself.
     */
    private de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();
    /**
     * Preset look shown in the LOOKS section; stays null until a non-null LookSelectedEvent
     * arrives.
     */
    private Look currentLook;
    /**
     * Clone of the last chosen product in the custom section, and the object whose alpha the
     * slider edits; null after a ProductRemovedEvent.
     */
    private Product selectedProduct;

    /**
     * Read from the "SECTION_SIMULATOR" intent extra. LOOKS selects the preset-look panel; any
     * other value, null included, selects the custom-look panel.
     */
    private HomeActivity.SectionType section;

    /**
     * Template shape for each non-eyeliner shape type, filled from the custom-look template in
     * loadProducts().
     */
    private Map<ShapeType, Shape> layersByType;
    /**
     * Category last picked through ShapeTypeSelectedEvent; layer replacement and ProductCache
     * updates are keyed by it.
     */
    private ShapeType selectedShapeType;
    /**
     * Product palette per shape type, handed to the products list when a category is picked.
     */
    private Map<ShapeType, ArrayList<Product>> productsByType;
    /**
     * Look built by the user. Each product or shape change first removes the first layer of the
     * selected type, then adds the new layer and re-applies the look.
     */
    private Look customLook;

    private ProductColorAdapter productsAdapter;
    private CategoryAdapter categoriesAdapter;
    private LookAdapter looksAdapter;
    private Shape selectedShape = null;
    /**
     * Eyeliner shapes offered in the shapes picker; every other type takes its one shape from
     * layersByType.
     */
    private List<Shape> eyelinerShapes;

    private boolean showcaseShown = false;
    /**
     * Before/after state; starts true and flips on each tap of the BA button.
     */
    private boolean blendEnabled = true;
    /**
     * True from a successful startRecording until the countdown's onFinish; a VideoStateEvent can
     * also set it.
     */
    private boolean recording = false;
    private boolean videoPending = false;
    /**
     * Passed to MatrixUtils.prepareMatrix and to the share dialog; false while a gallery photo
     * replaces the camera feed.
     */
    private boolean frontCamera = true;

    private CaptureMode captureMode;
    /**
     * Countdown of the current recording; every read of it is guarded by recording being true.
     */
    private CountDownTimer recordTimer;

    /**
     * Keeps the input's keys, but only for products whose range has a non-empty title. Each value
     * joins title and reference with no separator: title "Rouge" with reference "12" gives
     * "Rouge12".
     */
    private HashMap<String, String> productTitles(HashMap<String, Product> products) {
        HashMap<String, String> titles = new HashMap<>();
        for (String key : products.keySet()) {
            Product p = products.get(key);
            if (p.range != null && p.range.title != null && !p.range.title.equals(""))
                titles.put(key, p.range.title + p.reference);
        }
        return titles;
    }

    /**
     * Numbers valid products from 1 in layer order, and invalid layers use up no number: layers
     * [valid, invalid, valid] give the keys product1 and product2.
     */
    private HashMap<String, Product> collectProducts(LinkedList<Layer> layers) {
        HashMap<String, Product> products = new HashMap<>();
        int i=0;
        for (Layer l:layers) {
            if (ProductUtils.isValid(l.product)) {
                i++;
                products.put("product"+i,l.product);
            }
        }
        return products;
    }

    /**
     * Writes the same alpha into the product color of every layer of currentLook; it does not call
     * applyLook itself.
     */
    private void setIntensity(double i) {
        for (Layer l : currentLook.layers) {
            l.product.color.a = i;
        }
    }

    /**
     * Replaces the shapes list adapter with a new one on each call.
     */
    private void showShapes(List<Shape> shapes) {
        ShapeAdapter adapter = new ShapeAdapter(getContext(), shapes);
        mRecyclerViewShapes.setAdapter(adapter);
    }

    private void configureSimulator() {
        mSimulator.setClarityLevel(2);
        mSimulator.setAnalyticPath("bdd_local/BlendAnalytic_tellenia.json");
    }

    /**
     * Hops to the UI thread so it can be called from simulator callbacks on any thread; the null
     * checks skip the work when the views are not bound.
     */
    private void hideProgress() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mProgressBarLayout != null && mProgressBarIndication != null) {
                        mProgressBarLayout.setVisibility(View.INVISIBLE);
                        mProgressBarIndication.setText("");
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // Keeps this instance across configuration changes, so fields such as showcaseShown and
        // recording survive while the view is rebuilt here.
        setRetainInstance(true);

        // Getting root view
        View rootView = inflater.inflate(
                R.layout.fragment_simulator,
                container, false);

        // Must run before any bound view field is used below.
        ButterKnife.bind(this, rootView);

        // The cache is initialised with the activity before loadProducts() clears and reads it.
        ProductCache.getInstance().init(getActivity());

        // Routes the initialised, preview and error callbacks to this fragment.
        mSimulator.setSimulatorListener(this);

        this.section = (HomeActivity.SectionType) getActivity().getIntent().getSerializableExtra("SECTION_SIMULATOR");
        // The event name is picked from the section; onDestroy() ends the event with the same expression,
        // so the two must stay in sync.
        Analytics.getInstance().beginEvent(section==HomeActivity.SectionType.LOOKS ? "statement_look" : "custom_look");
        // Only the panel of the chosen section is set up; the other keeps its layout visibility.
        if (section == HomeActivity.SectionType.LOOKS) {
            setupLooksPanel();
        } else {
            loadProducts();
        }

        // A tap either starts the snapshot path or, while recording, ends the video early.
        mViewActionCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCaptureClicked();
            }
        });
        // The long press for video is wired only on Lollipop and later, and only there does the
        // label show the combined photo/video text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            mViewActionCamera.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onCaptureLongClicked();
                    return true;
                }
            });
            mViewActionCameraText.setText(getString(R.string.photo_video));
        }

        // Guarded so the fragment is never registered twice; onDestroy() unregisters it under the matching
        // check.
        if (!eventBus.isRegistered(this))
            eventBus.register(this);

        return rootView;
    }

    /**
     * Assumes the host is a SimulatorActivity.
     */
    private void goHome() {
        ((SimulatorActivity) getActivity()).goHome();
    }

    /**
     * Any simulator error is logged, reposted as an ErrorEvent carrying the message, and closes
     * the screen by going home.
     */
    @Override
    public void onError(BeautyKit.ErrorType errorType, String message) {

        Log.e(TAG, "error type : " + errorType + "(" + message + ")");
        eventBus.post(new ErrorEvent(message));
        goHome();

    }

    /**
     * Each recording targets video.mp4 in the public Downloads folder. recording becomes true only
     * if startRecording reports success, and only then does the countdown start; a second call
     * while recording ends it at once.
     */
    private void toggleVideoRecording() {

        if (!recording) {

            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/video.mp4");
            recording = VideoRecorder.getInstance(getActivity()).startRecording(file.getPath());

            if (recording)
                startVideoCountdown();

        } else {
            // Cancelling and then calling onFinish() directly stops the recorder and opens the
            // share screen now instead of at the 10 s mark.
            recordTimer.cancel();
            recordTimer.onFinish();
        }
    }

    /**
     * Resets the ring to 0 and starts a timer whose end always stops recording.
     */
    private void startVideoCountdown() {

        mViewButtonProgress.setProgress(0);

        // 10000 ms with a tick every 100 ms gives about 100 ticks, each adding 1 to the 0–100
        // ring.
        recordTimer = new CountDownTimer(10000, 100) {
            @Override
            public void onFinish() {

                if (mViewButtonProgress != null) {
                    // Forces the ring to full, since the delivered ticks may total fewer than 100.
                    mViewButtonProgress.setProgress(100);
                }

                // Reached on timeout or through a forced call; either way recording stops and
                // ShareVideoActivity opens.
                VideoRecorder.getInstance(getActivity()).stopRecording();
                recording = false;

                // Launch video activity
                Intent shareVideoActivityIntent = new Intent(getActivity(), ShareVideoActivity.class);
                startActivity(shareVideoActivityIntent);
            }

            @Override
            public void onTick(long millisecond) {
                // The ring is updated on the UI thread through the host activity.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mViewButtonProgress != null) {
                            mViewButtonProgress.setProgress(mViewButtonProgress.getProgress() + 1);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Long press asks for video; toggleVideoRecording runs only after storage permission is
     * confirmed.
     */
    public void onCaptureLongClicked() {
        captureMode = CaptureMode.VIDEO;
        checkStoragePermission();
    }

    /**
     * Tap while idle asks for a snapshot through the permission check; tap while recording
     * finishes the video through the same path as the timer.
     */
    public void onCaptureClicked() {
        if (!recording) {
            captureMode = CaptureMode.SNAPSHOT;
            checkStoragePermission();
        } else {
            recordTimer.cancel();
            recordTimer.onFinish();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with mSimulator.onPause() in onPause().
        mSimulator.onResume();
        // The tip about the capture button appears once per fragment instance, and only on
        // Lollipop and later, where the long press for video exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !showcaseShown) {
            // A disabled, transparent button replaces the showcase's end button, so the tip closes
            // only by a touch outside it.
            Button tmp = new Button(getActivity());
            tmp.setBackgroundColor(Color.TRANSPARENT);
            tmp.setEnabled(false);
            com.github.amlcurran.showcaseview.ShowcaseView showcaseView = new com.github.amlcurran.showcaseview.ShowcaseView.Builder(getActivity())
                    .withMaterialShowcase().replaceEndButton(tmp)
                    .setStyle(R.style.CustomShowcaseTheme2)
                    .setTarget(new com.github.amlcurran.showcaseview.targets.ViewTarget(mViewScanButtonCamera))
                    .setContentText(R.string.camera_video_tips)
                    .hideOnTouchOutside().build();
            showcaseView.setDetailTextAlignment(Layout.Alignment.ALIGN_CENTER);
            showcaseView.setTitleTextAlignment(Layout.Alignment.ALIGN_CENTER);
            showcaseView.forceTextPosition(com.github.amlcurran.showcaseview.ShowcaseView.ABOVE_SHOWCASE);
            showcaseShown = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mSimulator.onPause();
    }

    @OnClick(R.id.view_viewtop_action_home)
    public void onClickHome() {
        goHome();
    }

    /**
     * Each tap flips before/after, passes the new state to the simulator and tints the icon and
     * label: accent color when on, gray when off.
     */
    @OnClick(R.id.view_viewtop_action_ba)
    public void onClickBA() {

        blendEnabled = !blendEnabled;

        mSimulator.setBeforeAfterEnabled(blendEnabled);
        int color;
        if (blendEnabled) {
            color = getResources().getColor(R.color.colorAccent);
        } else {
            color = getResources().getColor(R.color.gray);
        }
        mViewViewtopActionBAPicture.setColorFilter(color);
        mViewViewtopActionBAText.setTextColor(color);

    }

    @OnClick(R.id.view_shapes_back)
    public void onClickBack() {
        hideShapesShowCategories();
    }

    /**
     * Records PHOTO mode so that the permission event opens the system photo picker.
     */
    @OnClick(R.id.view_action_gallery_photo)
    public void onClickGalleryPhoto() {
        captureMode = CaptureMode.PHOTO;
        checkStoragePermission();
    }

    /**
     * Restores the camera state (frontCamera true, gallery button back, photo icon) before the
     * renderer drops the gallery photo.
     */
    @OnClick(R.id.view_action_close_photo)
    public void onClickClosePhoto() {
        showCameraState();
        ((CameraRenderer) mSimulator.getRenderer()).closePhoto();
    }

    /**
     * Snapshot callback: maps the face landmarks into view coordinates, then opens the share
     * dialog with the bitmap, the look on screen and those points.
     */
    private void takeSnapshot() {
        mSimulator.takeSnapshot(new SnapshotListener() {

            @Override
            public void onSnapshot(Bitmap bitmap) {

                List<WOGLDetection> detections = mSimulator.getDetections();
                WOGLDetection detection = null;
                if (detections != null && detections.size() > 0) {
                    // Only the first detected face is used; with no detection the landmark list
                    // passed to the dialog stays empty.
                    detection = detections.get(0).clone();
                }

                Matrix matrix = new Matrix();
                Rect r = new Rect();
                Window window = getActivity().getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(r);
                int statusBarHeight = r.top;
                int titleBarHeight = window.findViewById(android.R.id.content).getTop() - statusBarHeight;

                double bitmapWidth = mSimulator.getRenderer().getBitmapWidth();
                double bitmapHeight = mSimulator.getRenderer().getBitmapHeight();
                int originx = mSimulator.getRenderer().getOriginX();
                int originy = mSimulator.getRenderer().getOriginY();
                // The matrix depends on frontCamera and the rendered bitmap size; the renderer
                // origin is added after mapping.
                MatrixUtils.prepareMatrix(matrix, frontCamera, 0, (int)bitmapWidth, (int)bitmapHeight);

                // Map the face landmarks into screen coordinates
                List<Point> points = new LinkedList<>();
                if (detection != null && detection.getLandmarks() != null && detection.getLandmarks().size() > 0) {
                    for (Point p: detection.getLandmarks()) {
                        // Each landmark becomes a zero-size rect so that Matrix.mapRect can
                        // transform it; the mapped center plus the origin is the view point. A
                        // landmark mapped to (120, 80) with origin (0, 40) lands at (120, 120).
                        Rect tmp = new Rect(p.x, p.y, p.x, p.y);
                        RectF tmpf = new RectF();
                        tmpf.set(tmp);
                        matrix.mapRect(tmpf);
                        Point sp = new Point();
                        sp.x = (int)tmpf.centerX()+originx;
                        sp.y = (int)tmpf.centerY()+originy;
                        points.add(sp);
                    }
                }

                ShareDialog dialog = new ShareDialog();
                // The dialog gets the look on screen: the preset in LOOKS, otherwise customLook.
                if (section == HomeActivity.SectionType.LOOKS) {
                    dialog.setData(bitmap, currentLook, points, frontCamera);
                } else {
                    dialog.setData(bitmap, customLook, points, frontCamera);
                }
                dialog.show(getActivity().getFragmentManager(), "SHARE_DIALOG");
            }
        });
    }

    /**
     * Posts the granted event right away when the check is skipped, below Android 6, or when
     * permission is already held; otherwise it only requests permission and posts nothing here.
     */
    private void checkStoragePermission() {
        SimulatorActivity activity = (SimulatorActivity) getActivity();
        boolean result = true;
        if (!BeautyKit.skipPermissionCheck && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionChecker permissionChecker = new PermissionChecker(activity);
            result = permissionChecker.hasPermission();
            if (!result)
                permissionChecker.requestPermission();
        }

        if (result) {
            eventBus.post(new PermissionStateEvent("STORAGE_PERMISSION_STATE", true));
        }
    }

    /**
     * A gallery photo is shown: frontCamera turns false, the close button replaces the gallery
     * button, and the capture icon becomes a save icon.
     */
    private void showSavePhotoState() {
        frontCamera = false;
        mViewActionGalleryPhoto.setVisibility(View.GONE);
        mViewActionClosePhoto.setVisibility(View.VISIBLE);
        mViewActionCameraPicture.setImageDrawable(getResources().getDrawable(R.drawable.icon_save));
    }

    private void showCameraState() {
        frontCamera = true;
        mViewActionGalleryPhoto.setVisibility(View.VISIBLE);
        mViewActionClosePhoto.setVisibility(View.GONE);
        mViewActionCameraPicture.setImageDrawable(getResources().getDrawable(R.drawable.icon_photo));
    }

    /**
     * Portrait lays the looks out in a row, landscape in a column, with normal spacing between
     * items.
     */
    private void setupLooksList() {
        LinearLayoutManager horizontalLayoutManager;
        horizontalLayoutManager = new LinearLayoutManager(getContext());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            horizontalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        mRecyclerViewLooks.setLayoutManager(horizontalLayoutManager);

        mRecyclerViewLooks.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.spacing_normal)));
    }

    /**
     * Looks come synchronously from LookLoader and are shown through a new LookAdapter.
     */
    private void loadLooks() {
        setupLooksList();

        List<LookModel> looks = LookLoader.getInstance(getContext()).getLooks();

        looksAdapter = new LookAdapter(getContext(), looks);

        mRecyclerViewLooks.setAdapter(looksAdapter);
    }

    /**
     * Slider progress 0–30 maps to alpha 0.10–0.40, and each change rewrites the alpha of every
     * layer of currentLook.
     */
    private void setupLooksPanel() {
        loadLooks();
        mViewIntensitySeekbar.setMax(30);
        mViewIntensitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setIntensity(progressToIntensity(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mViewLooks.setVisibility(View.VISIBLE);
    }

    /**
     * Same orientation rule as the looks list: horizontal in portrait, vertical in landscape.
     */
    private void setupProductsList() {
        // Set up products list.
        LinearLayoutManager horizontalLayoutManager;
        horizontalLayoutManager = new LinearLayoutManager(getContext());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            horizontalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        mRecyclerViewProducts.setLayoutManager(horizontalLayoutManager);
        mRecyclerViewProducts.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.spacing_normal)));

    }

    /**
     * Same orientation rule as the other lists, applied to the categories row.
     */
    private void setupCategoriesList() {
        LinearLayoutManager horizontalLayoutManager;
        horizontalLayoutManager = new LinearLayoutManager(getContext());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            horizontalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        mRecyclerViewCategories.setLayoutManager(horizontalLayoutManager);
        mRecyclerViewCategories.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.spacing_normal)));
    }

    /**
     * Same orientation rule as the other lists, then shows the eyeliner choices.
     */
    private void setupShapesList() {
        // Set up shapes list.
        LinearLayoutManager horizontalLayoutManager;
        horizontalLayoutManager = new LinearLayoutManager(getContext());
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            horizontalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        mRecyclerViewShapes.setLayoutManager(horizontalLayoutManager);
        mRecyclerViewShapes.addItemDecoration(new SpacingItemDecoration((int) getResources().getDimension(R.dimen.spacing_normal)));
        // eyelinerShapes must be filled before this call; loadProducts() builds it first.
        showShapes(eyelinerShapes);
    }

    /**
     * If the loader throws IOException, the list stays empty and the categories panel shows no
     * items.
     */
    private void loadCategories() {
        setupCategoriesList();

        List<CategoryModel> categories = new ArrayList<>();
        try {
            categories = CategoryLoader.getInstance(getContext()).getCategories();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Create categories adapter.
        categoriesAdapter = new CategoryAdapter(getContext(), categories);
        mRecyclerViewCategories.setAdapter(categoriesAdapter);
    }

    /**
     * Sets up the custom panel: categories, an empty product list, the palettes by type, and the
     * shapes split out of the custom-look template.
     */
    private void loadProducts() {
        loadCategories();
        setupProductsList();

        // Clears earlier selections so that no palette entry starts marked as chosen.
        ProductCache.getInstance().clear();
        mViewProducts.setVisibility(View.VISIBLE);

        productsByType = ProductLoader.getInstance(getContext()).getProductsByType();

        layersByType = new HashMap<>();



        eyelinerShapes = new LinkedList<Shape>();

        // The template is cloned, split into eyeliner choices and one shape per other type, with a
        // later shape of the same type overwriting an earlier one, and then emptied of layers so
        // that customLook starts bare.
        customLook = CustomLookLoader.getInstance(getContext()).getCustomLook().clone();
        if (customLook != null && customLook.layers.size()>0) {
            for (Layer o:customLook.layers) {
                if (o.shape.type == ShapeType.EYELINER)
                    eyelinerShapes.add(o.shape);
                else
                    layersByType.put(o.shape.type, o.shape);
            }
            customLook.layers = new LinkedList<>();
        }

        setupShapesList();

        // Same 0–30 range as the looks panel, but here only the selected product's alpha changes,
        // and nothing happens while no product is selected.
        mViewIntensitySeekbar.setMax(30);

        mViewIntensitySeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (selectedProduct != null) {
                    selectedProduct.color.a = progressToIntensity(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Fades the categories out over 400 ms and, only after that ends, fades the shapes panel in.
     */
    private void hideCategoriesShowShapes() {
        YoYo.with(Techniques.FadeOutDown).duration(400).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                mRecyclerViewCategories.setVisibility(View.GONE);
                showWithAnimation(mViewShapes);
            }
        }).playOn(mRecyclerViewCategories);
    }

    /**
     * The reverse of hideCategoriesShowShapes, run from the shapes back button.
     */
    private void hideShapesShowCategories() {
        YoYo.with(Techniques.FadeOutDown).duration(400).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                mViewShapes.setVisibility(View.GONE);
                showWithAnimation(mRecyclerViewCategories);
            }
        }).playOn(mViewShapes);
    }

    /**
     * Makes the view visible before the fade-in so that the animation can be seen, and sets it
     * again when the animation ends.
     */
    private void showWithAnimation(final View view) {
        view.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeInUp).duration(400).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                view.setVisibility(View.VISIBLE);
            }
        }).playOn(view);
    }

    /**
     * Swaps in the palette of the chosen type, marks its cached custom color, and resets the
     * slider to 15 (alpha 0.25). Eyeliner opens the shapes panel and takes the adapter's current
     * shape; other types use their template shape, which is null if the template had none.
     */
    public void onEvent(ShapeTypeSelectedEvent event) {
        ShapeType t = event.getShapeType();
        ArrayList<Product> products = productsByType.get(t);
        selectedShapeType = t;

        Product customColor = ProductCache.getInstance().getProduct(selectedShapeType);

        productsAdapter = new ProductColorAdapter(getContext(), products, customColor);
        mRecyclerViewProducts.setAdapter(productsAdapter);

        mViewIntensitySeekbar.setProgress(15);

        if (selectedShapeType == ShapeType.EYELINER) {
            hideCategoriesShowShapes();
            selectedShape = ((ShapeAdapter) mRecyclerViewShapes.getAdapter()).getSelectedShape();
        } else {
            selectedShape = layersByType.get(selectedShapeType);
        }
    }

    // Maps the seekbar progress to an intensity: (progress + 10) / 100
    private double progressToIntensity(int i) {
        // With the slider max of 30 this spans 0.10 to 0.40; the default progress of 15 gives
        // 0.25.
        return (i + 10) / 100.0;
    }

    /**
     * A new shape, such as another eyeliner, replaces the selected type's layer; the layer is
     * rebuilt only if a product is already chosen.
     */
    public void onEvent(LayerShapeEvent event) {
        selectedShape = event.getShape();

        // The break right after remove is required, because continuing the for-each over a changed
        // list would throw ConcurrentModificationException.
        for (Layer l : customLook.layers) {
            if (l.shape.type == selectedShapeType) {
                customLook.layers.remove(l);
                break;
            }
        }
        if (selectedProduct != null) {
            Layer mlayer = new Layer(selectedProduct, selectedShape);
            customLook.layers.add(mlayer);
        }

        mSimulator.applyLook(customLook);

    }

    /**
     * A null look is ignored. Otherwise the look is applied, the slider is reset to 15, and every
     * layer's alpha is set to 0.25 directly, because setProgress does not notify the listener when
     * the value is unchanged.
     */
    public void onEvent(LookSelectedEvent event) {
        Look t = event.getLook();

        if (t != null) {
            currentLook = t;
            mSimulator.applyLook(currentLook);
        } else {
            return;
        }
        text_good_luminosity.setVisibility(View.GONE);

        Analytics.getInstance().logEvent("select_look", t.infos.name);

        mViewIntensitySeekbar.setProgress(15);
        mViewIntensitySeekbar.setVisibility(View.VISIBLE);
        setIntensity(progressToIntensity(mViewIntensitySeekbar.getProgress()));
    }

    /**
     * The chosen product is cloned, replaces the selected type's layer, is recorded in
     * ProductCache as selected, and the look is re-applied.
     */
    public void onEvent(ProductSelectedEvent event) {
        Product p = event.getProduct().clone();

        for (Layer l : customLook.layers) {
            if (l.shape.type == selectedShapeType) {
                customLook.layers.remove(l);
                break;
            }
        }
        // Without a selected shape (no template shape for this type) the old layer is still
        // removed, but nothing replaces it.
        if (selectedShape != null) {
            Layer mlayer = new Layer(p, selectedShape);
            customLook.layers.add(mlayer);
        }

        text_good_luminosity.setVisibility(View.GONE);
        mViewIntensitySeekbar.setVisibility(View.VISIBLE);

        if (p.range != null && p.range.title != null && !p.range.title.equals(""))
            Analytics.getInstance().logEvent("select_product", p.range.title + p.reference);

        // Assigned before the slider reset so that any listener call during setProgress edits this
        // product, not the previous one.
        selectedProduct = p;
        ProductCache.getInstance().setSelected(selectedShapeType, p, true);

        mViewIntensitySeekbar.setProgress(15);
        // Needed even after setProgress(15), since no listener call happens when the slider
        // already shows 15.
        selectedProduct.color.a = progressToIntensity(mViewIntensitySeekbar.getProgress());

        mSimulator.applyLook(customLook);

    }

    /**
     * Removes the selected type's layer, clears that cache selection and the current product, then
     * re-applies the look.
     */
    public void onEvent(ProductRemovedEvent event) {
        Product p = event.getProduct();
        if (p != null) {
            for (Layer l : customLook.layers) {
                if (l.shape.type == selectedShapeType) {
                    customLook.layers.remove(l);
                    break;
                }
            }
            ProductCache.getInstance().setSelected(selectedShapeType, p, false);

            selectedProduct = null;
            mViewIntensitySeekbar.setProgress(15);
            mSimulator.applyLook(customLook);
        }

    }

    /**
     * Shows the picked photo in place of the camera and switches the buttons to the save state.
     */
    public void onEvent(PhotoGalleryEvent event) {
        Log.d(TAG, "photoGalleryEvent");
        ((CameraRenderer) mSimulator.getRenderer()).setPhoto(event.getPhoto());
        showSavePhotoState();
    }

    /**
     * A recording started elsewhere also drives the countdown, so its onFinish stops it and opens
     * the share screen.
     */
    public void onEvent(VideoStateEvent event) {
        recording = event.isRecording();
        if (recording)
            startVideoCountdown();
    }

    /**
     * "STORAGE_PERMISSION_STATE" runs the action recorded in captureMode; "PHOTO_SHARED" only logs
     * analytics for the look that was shared.
     */
    public void onEvent(PermissionStateEvent event) {
        if (event.getName().equals("STORAGE_PERMISSION_STATE")) {
            if (event.isGranted()) {
                switch (captureMode) {
                    case SNAPSHOT:
                        takeSnapshot();
                        break;
                    case PHOTO:
                        Intent photoPickerIntent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Started from the activity, so the result with request code 121 goes to
                        // the activity's onActivityResult, not to this fragment.
                        getActivity().startActivityForResult(
                                photoPickerIntent,
                                121);
                        break;
                    case VIDEO:
                        toggleVideoRecording();
                        break;
                    default:
                        break;
                }
            }
        } else if (event.getName().equals("PHOTO_SHARED")) {
            // Skips logging when section is null, or in LOOKS before any look was picked.
            if (section != null && !(section == HomeActivity.SectionType.LOOKS && currentLook == null)) {
                HashMap<String, Product> products;
                if (section == HomeActivity.SectionType.LOOKS) {
                    products = collectProducts(currentLook.layers);
                    HashMap<String, String> titles = productTitles(products);
                    Analytics.getInstance().logEvent("share_look", currentLook.infos.name, titles);
                } else {
                    products = collectProducts(customLook.layers);
                    HashMap<String, String> titles = productTitles(products);

                    Analytics.getInstance().logEvent("share_look", "custom_look", titles);
                }
                // Each titled product is logged separately as share_product, with a 100 ms pause
                // after each one on the thread that posted the event.
                for (String key : products.keySet()) {
                    try {
                        Product p = products.get(key);
                        if (p.range != null && p.range.title != null && !p.range.title.equals("")) {
                            Analytics.getInstance().logEvent("share_product", p.range.title + p.reference);
                            Thread.sleep(100);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must match the name begun in onCreateView(...), or the analytics event is never closed.
        Analytics.getInstance().endEvent(section==HomeActivity.SectionType.LOOKS ? "statement_look" : "custom_look");

        // Stops a recording in progress without calling onFinish(), so no share screen opens.
        if (recording) {
            recordTimer.cancel();
            VideoRecorder.getInstance(getActivity()).stopRecording();
        }

        // After release the field is null, so code that runs later must check mSimulator before
        // using it.
        if (mSimulator!=null) {
            mSimulator.release();
            mSimulator = null;
        }
        if (eventBus.isRegistered(this))
            eventBus.unregister(this);
    }
}
