/*
 * A dialog fragment that setData must fill before its view is created; it shows the snapshot and
 * the look's name. Sharing writes the bitmap as a PNG under a time-stamped name in the public
 * Pictures directory and sends it through the system chooser. It then posts a PHOTO_SHARED event
 * on the default EventBus and closes the dialog.
 */
package com.tellenia.tellenia.dialogs;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.tellenia.event.PermissionStateEvent;
import com.wisimage.beautykit.model.bdd.Look;
import com.wisimage.tellenia.beauty.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import de.greenrobot.event.EventBus;

/*
    Shows the snapshot and the look's name; sharing saves the picture under the public Pictures
    directory and sends it out.
 */
public class ShareDialog extends DialogFragment {

    private static final String TAG = ShareDialog.class.getName();

    /**
     * Set only by setData; onCreateView and share read them.
     */
    private Bitmap bitmap;
    private Look look;

    /**
     * Must be called before the dialog is shown, because onCreateView reads the fields once.
     */
    public void setData(Bitmap bitmap, Look look, List<Point> points, boolean frontCamera) {
        this.bitmap = bitmap;
        this.look = look;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is filled from the fields when it is created; a null look leaves the name
        // blank.
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        ((ImageView) view.findViewById(R.id.share_picture)).setImageBitmap(bitmap);
        ((TextView) view.findViewById(R.id.share_look_name)).setText(look != null ? look.infos.name : null);
        view.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        return view;
    }

    private void share() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The millisecond time stamp gives each share its own file, named look_ followed by the
        // millis and .png.
        File file = new File(dir, "look_" + System.currentTimeMillis() + ".png");
        // File only names a path, so creating it before the directory exists is harmless; mkdirs
        // creates any missing directories before the write.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "picture not saved", e);
            // When the write fails, nothing is shared, no event is posted and the dialog stays
            // open.
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
        // Posted right after the chooser starts, not after the user picks an app; subscribers tell
        // this event apart from the permission answer by its name.
        EventBus.getDefault().post(new PermissionStateEvent("PHOTO_SHARED", true));
        dismiss();
    }
}
