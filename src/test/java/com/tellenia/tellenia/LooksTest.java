/*
 * Robolectric tests of the Looks section: listing looks, applying one at a set intensity, the
 * before/after toggle, snapshots shared through a dialog, the storage permission flow, the
 * first-run tip and cleanup on leaving. Most tests open the section with App.simulator and tap a
 * look through selectLook. They then read the simulator's look, the state of its views and the
 * events recorded by App.analytics. The snapshot tests grant WRITE_EXTERNAL_STORAGE first; without
 * it the capture button only requests the permission.
 */
package com.tellenia.tellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.tellenia.tellenia.adapter.LookAdapter;
import com.tellenia.tellenia.event.PermissionStateEvent;
import com.wisimage.beautykit.model.bdd.Layer;
import com.wisimage.beautykit.model.bdd.Look;
import com.wisimage.beautykit.model.bdd.Product;
import com.wisimage.tellenia.beauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class LooksTest {

    /**
     * Every layer's alpha must match within 1e-9, which leaves room for floating-point rounding in
     * the intensity mapping.
     */
    private static void assertAlphas(Look look, double alpha) {
        for (Layer layer : look.layers)
            assertEquals(alpha, layer.product.color.a, 1e-9);
    }

    /**
     * Opens the Looks section and taps the look row at the given adapter position.
     */
    private static SimulatorFragment selectLook(int position) throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_looks);
        App.tap(fragment.mRecyclerViewLooks, position);
        return fragment;
    }

    @Test
    public void looksSectionShowsTheLooksAndConfiguresTheSimulator() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_looks);
        LookAdapter looks = (LookAdapter) fragment.mRecyclerViewLooks.getAdapter();
        assertEquals(3, looks.getItemCount());
        assertEquals(View.VISIBLE, fragment.mViewLooks.getVisibility());
        assertEquals("Daylight", ((LookAdapter.LookViewHolder) fragment.mRecyclerViewLooks
                .findViewHolderForAdapterPosition(0)).name.getText().toString());
        // The Looks section must set clarity 2 and this analytic file on the simulator, and hide
        // the progress bar with INVISIBLE, not GONE.
        assertEquals(2, fragment.mSimulator.getClarityLevel());
        assertEquals("bdd_local/BlendAnalytic_tellenia.json", fragment.mSimulator.getAnalyticPath());
        assertEquals(View.INVISIBLE, fragment.mProgressBarLayout.getVisibility());
        assertTrue(App.analytics().contains("begin statement_look"));
    }

    @Test
    public void selectingALookAppliesItAtIntensity15() throws Exception {
        SimulatorFragment fragment = selectLook(1);
        Look look = fragment.mSimulator.getLook();
        // assertSame: the simulator must hold the adapter's own Look, so changes to its layers
        // also show in the list's item.
        assertSame(((LookAdapter) fragment.mRecyclerViewLooks.getAdapter()).items.get(1), look);
        assertTrue(App.analytics().contains("select_look: Evening"));
        assertEquals(View.VISIBLE, fragment.mViewIntensitySeekbar.getVisibility());
        // A newly chosen look starts at progress 15, which gives every layer alpha 0.25.
        assertEquals(15, fragment.mViewIntensitySeekbar.getProgress());
        assertAlphas(look, 0.25);
    }

    @Test
    public void theSliderSetsEveryLayersAlpha() throws Exception {
        SimulatorFragment fragment = selectLook(0);
        // Progress 30 gives 0.40 and 0 gives 0.10; with 15 giving 0.25, the three points fit alpha
        // = 0.10 + progress / 100.
        fragment.mViewIntensitySeekbar.setProgress(30);
        assertAlphas(fragment.mSimulator.getLook(), 0.40);
        fragment.mViewIntensitySeekbar.setProgress(0);
        assertAlphas(fragment.mSimulator.getLook(), 0.10);
    }

    @Test
    public void beforeAfterTogglesTheBlendAndTheButtonColour() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_looks);
        int accent = fragment.getResources().getColor(R.color.colorAccent);
        // Before/after starts enabled, so the first click turns it off and greys the label; the
        // second click restores it and the accent colour.
        App.click(fragment.mViewViewtopActionBA);
        assertFalse(fragment.mSimulator.isBeforeAfterEnabled());
        assertEquals(fragment.getResources().getColor(R.color.gray), fragment.mViewViewtopActionBAText.getCurrentTextColor());
        App.click(fragment.mViewViewtopActionBA);
        assertTrue(fragment.mSimulator.isBeforeAfterEnabled());
        assertEquals(accent, fragment.mViewViewtopActionBAText.getCurrentTextColor());
    }

    private static DialogFragment shareDialog(SimulatorFragment fragment) {
        // show() commits its transaction later, so pending transactions are run first; otherwise
        // the tag lookup could miss a dialog that was already shown.
        fragment.getActivity().getFragmentManager().executePendingTransactions();
        return (DialogFragment) fragment.getActivity().getFragmentManager().findFragmentByTag("SHARE_DIALOG");
    }

    @Test
    public void snapshotOpensTheShareDialogAndSharingSendsThePicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SimulatorFragment fragment = selectLook(2);
        // With permission granted, the capture button takes a snapshot and opens SHARE_DIALOG.
        fragment.mViewActionCamera.performClick();
        DialogFragment dialog = shareDialog(fragment);
        assertNotNull(dialog.getView());
        dialog.getView().findViewById(R.id.share_button).performClick();
        // The chooser wraps the ACTION_SEND intent, whose stream must point at an image file that
        // is not empty.
        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        // Look 2 is Graphic with the single product VelvetL-101, which is numbered product1 in the
        // share_look entry and logged again as share_product.
        assertTrue(App.analytics().contains("share_look: Graphic {product1=VelvetL-101}"));
        assertTrue(App.analytics().contains("share_product: VelvetL-101"));
    }

    @Test
    public void aSnapshotTakenBeforeAnyLookIsChosenIsShared() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SimulatorFragment fragment = App.simulator(R.id.home_looks);
        fragment.mViewActionCamera.performClick();
        shareDialog(fragment).getView().findViewById(R.id.share_button).performClick();
        assertNotNull(shadowOf(fragment.getActivity()).getNextStartedActivity());
        // Sharing with no look chosen must still start an intent and log no error under the Event
        // tag.
        assertTrue(ShadowLog.getLogsForTag("Event").stream().noneMatch(e -> e.type == Log.ERROR));
    }

    @Test
    public void shareAnalyticsNumberOnlyValidProductsAndTitleOnlyRangedOnes() throws Exception {
        SimulatorFragment fragment = selectLook(2);
        // A layer with an empty Product (no range, no reference) and no shape is put ahead of the
        // real layer.
        fragment.mSimulator.getLook().layers.addFirst(new Layer(new Product(), null));
        // Posting the share result directly runs the share analytics without taking a snapshot.
        EventBus.getDefault().post(new PermissionStateEvent("PHOTO_SHARED", true));
        // The empty product must be skipped: VelvetL-101 stays product1, and only one
        // share_product entry is logged.
        assertTrue(App.analytics().contains("share_look: Graphic {product1=VelvetL-101}"));
        assertEquals(1, App.analytics().stream().filter(e -> e.startsWith("share_product")).count());
    }

    @Test
    public void withoutStoragePermissionTheCaptureWaitsForTheGrant() throws Exception {
        SimulatorFragment fragment = selectLook(0);
        // Without the grant, the capture asks for WRITE_EXTERNAL_STORAGE and shows no dialog yet.
        fragment.mViewActionCamera.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(fragment.getActivity()).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shareDialog(fragment));
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Results are delivered by hand with request code 1: a denial must leave no dialog, and a
        // later grant must finish the pending capture and show the dialog.
        fragment.getActivity().onRequestPermissionsResult(1, permission, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shareDialog(fragment));
        fragment.getActivity().onRequestPermissionsResult(1, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(shareDialog(fragment));
    }

    @Test
    public void homeButtonGoesBackHome() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_looks);
        App.click(fragment.mViewViewtopActionHome);
        Intent home = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void theTipPointsAtTheCaptureButtonOnFirstResume() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_looks);
        ViewGroup content = (ViewGroup) fragment.getActivity().findViewById(android.R.id.content);
        // The tip is expected to be the last child added to the content view.
        ShowcaseView tip = (ShowcaseView) content.getChildAt(content.getChildCount() - 1);
        assertTrue(tip.isShowing());
        int[] target = new int[2];
        fragment.mViewScanButtonCamera.getLocationInWindow(target);
        // The tip's centre x must be the button's window x plus half its width, integer-divided;
        // for a 101-pixel button at x 20 that is 20 + 50 = 70.
        assertEquals(target[0] + fragment.mViewScanButtonCamera.getWidth() / 2, tip.getShowcaseX());
    }

    @Test
    public void leavingEndsTheEventAndReleasesTheSimulator() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_looks);
        // Runs pause, stop and destroy on App.last.
        App.last.pause().stop().destroy();
        assertTrue(App.analytics().stream().anyMatch(e -> e.startsWith("end statement_look")));
        // Destroying must end the statement_look event, drop the simulator reference and
        // unregister the fragment from the default EventBus.
        assertNull(fragment.mSimulator);
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }
}
