/*
 * Robolectric tests of the simulator's capture controls: picking a gallery photo in place of the
 * live camera, recording a video with a long press, and sharing the result. Each test opens the
 * Looks section through App.simulator, drives the fragment's action views, then checks what the
 * fragment started through the shadow activity's queue of started intents. The recording tests
 * expect the file at one fixed path in the public Downloads folder, which video() gives. Storage
 * permission is granted before every test so that capture goes ahead without a permission request.
 */
package com.tellenia.tellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.wisimage.tellenia.beauty.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

    /**
     * The one path the recording tests check: recording must create this file at once, and the
     * video share screen is expected to send this file's URI.
     */
    private static File video() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "video.mp4");
    }

    @Before
    public void grantStorage() {
        // Without this grant the capture button only requests the permission, as the permission
        // test in LooksTest shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aGalleryPhotoReplacesTheCameraUntilClosed() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_looks);
        App.click(fragment.mViewActionGalleryPhoto);
        ShadowActivity.IntentForResult pick = shadowOf(fragment.getActivity()).getNextStartedActivityForResult();
        assertEquals(121, pick.requestCode);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // A real 30 by 20 PNG is served for the picked URI, so the fragment decodes an image whose
        // width differs from the camera's, and the swap shows in getBitmapWidth.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(fragment.getActivity().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Delivers RESULT_OK for the request just started, as if the gallery had returned the
        // chosen URI.
        shadowOf(fragment.getActivity()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // 30 is the PNG's width, so the renderer now shows the picked photo; the capture button
        // must turn into a save button and a close button must appear.
        assertEquals(30, fragment.mSimulator.getRenderer().getBitmapWidth());
        assertEquals(R.drawable.icon_save, shadowOf(fragment.mViewActionCameraPicture.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, fragment.mViewActionClosePhoto.getVisibility());

        // Closing returns to the camera: the renderer's bitmap is back to the simulator view's
        // width, and the photo icon and gallery button come back.
        App.click(fragment.mViewActionClosePhoto);
        assertEquals(fragment.mSimulator.getWidth(), fragment.mSimulator.getRenderer().getBitmapWidth());
        assertEquals(R.drawable.icon_photo, shadowOf(fragment.mViewActionCameraPicture.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, fragment.mViewActionGalleryPhoto.getVisibility());
    }

    private static SimulatorFragment record() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_looks);
        // A long press starts the recording, and the file must exist straight away, before any
        // time has passed.
        fragment.mViewActionCamera.performLongClick();
        assertTrue(video().exists());
        return fragment;
    }

    private static void assertShareVideoOpened(SimulatorFragment fragment) {
        // Takes the next started intent off the queue, so each call consumes one.
        Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(ShareVideoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLongPressRecordsTenSecondsThenOpensTheVideo() throws Exception {
        SimulatorFragment fragment = record();
        // After 5000 ms nothing has opened; after 5100 ms more, 10100 in all, the bar is full and
        // the share screen is open, so the recording must end between those two times.
        App.idle(5000);
        assertNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
        App.idle(5100);
        assertEquals(100, fragment.mViewButtonProgress.getProgress());
        assertShareVideoOpened(fragment);
    }

    @Test
    public void aTapWhileRecordingEndsItEarly() throws Exception {
        SimulatorFragment fragment = record();
        App.idle(2000);
        // A tap 2000 ms in stops the recording at once: the bar jumps to 100 and the share screen
        // opens without waiting.
        fragment.mViewActionCamera.performClick();
        assertEquals(100, fragment.mViewButtonProgress.getProgress());
        assertShareVideoOpened(fragment);
    }

    @Test
    public void leavingDuringTheCountdownEndsIt() throws Exception {
        SimulatorFragment fragment = record();
        // Kept before destroy, because the fragment's getActivity() gives null once it is
        // detached, and the started-intent queue is read from this activity.
        Activity activity = fragment.getActivity();
        App.idle(2000);
        App.last.pause().stop().destroy();
        // 2000 + 9000 = 11000 ms passes the 10100 at which the first test saw the share screen, so
        // a countdown still running would have opened it.
        App.idle(9000);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theVideoScreenSharesTheRecording() {
        // Built with no recording and no extras; the share button is still expected to target the
        // fixed Downloads path.
        Activity activity = Robolectric.buildActivity(ShareVideoActivity.class).setup().get();
        activity.findViewById(R.id.share_video_button).performClick();
        // The started intent is a chooser that wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        assertEquals(Uri.fromFile(video()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
