/*
 * Relays two activity callbacks to SimulatorFragment through the default EventBus instead of
 * calling the fragment. A readable gallery pick becomes a PhotoGalleryEvent, and any permission
 * answer becomes a PermissionStateEvent. The fragment therefore learns of them only while it is
 * subscribed. goHome returns to the launcher.
 */
package com.tellenia.tellenia;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.tellenia.tellenia.event.PermissionStateEvent;
import com.tellenia.tellenia.event.PhotoGalleryEvent;
import com.wisimage.tellenia.beauty.R;

import java.io.IOException;
import java.io.InputStream;

import de.greenrobot.event.EventBus;

/*
    Hosts SimulatorFragment and hands it the gallery pick and the permission answer.
 */
public class SimulatorActivity extends FragmentActivity {

    private static final String TAG = SimulatorActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulator);
        // After recreation the fragment manager restores the fragment itself; adding only when the
        // container is empty keeps a second copy from stacking on it.
        if (getSupportFragmentManager().findFragmentById(R.id.simulator_container) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.simulator_container, new SimulatorFragment()).commit();
    }

    public void goHome() {
        // CLEAR_TOP returns to the HomeActivity already below instead of starting a new one, and
        // finish drops this screen too.
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 121 with an OK result and data is read; a cancelled pick posts
        // nothing.
        if (requestCode == 121 && resultCode == RESULT_OK && data != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                // BitmapFactory returns null for data it cannot decode, so the event may carry a
                // null photo; try-with-resources closes the stream after decoding.
                EventBus.getDefault().post(new PhotoGalleryEvent(BitmapFactory.decodeStream(in)));
            } catch (IOException e) {
                Log.e(TAG, "picked image can't be read", e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read and the request code is not looked at; an empty array, as
        // on a cancelled request, counts as refused.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        EventBus.getDefault().post(new PermissionStateEvent("STORAGE_PERMISSION_STATE", granted));
    }
}
