/*
 * Fills a list view with tutorial videos, each row showing a title, a description and a cropped
 * thumbnail read from the app's assets. Rows are reused through convertView. Each getView call
 * writes the current item's texts and decodes its picture synchronously.
 */
package com.tellenia.tellenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tellenia.tellenia.model.TutorialVideo;
import com.wisimage.tellenia.beauty.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

  /*
    Cette classe affiche la liste des videos de tutoriel de maquillage
    avec leur titre, leur description et leur image.
     */
public class TutorialVideoAdapter extends ArrayAdapter<TutorialVideo> {

    private static final String TAG = TutorialVideoAdapter.class.getName();
    private ArrayList<TutorialVideo> items = new ArrayList<>();
    private Activity activity;

    public TutorialVideoAdapter(Context context, ArrayList<TutorialVideo> items) {
        super(context, 0, items);
        // The context must be an Activity, or this cast throws ClassCastException. The activity is
        // only used to reach the assets.
        this.activity = (Activity) context;
    }

    /**
     * Opens an asset and decodes it. It returns null if the asset cannot be opened, and a null
     * result leaves the thumbnail empty.
     */
    public Bitmap loadBitmap(Context context, String strName) {

        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
            Log.d(TAG, "k");
        } catch (IOException e) {

        }
        return bitmap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_tuto_video, parent, false);
        }

        // getItem reads from the list passed to the super constructor, and every field below is
        // rewritten so a recycled row shows only this video.
        TutorialVideo currentTutorialVideo = getItem(position);

        TextView titre = (TextView) convertView.findViewById(R.id.video_title);
        titre.setText(currentTutorialVideo.getTitle());

        TextView description = (TextView) convertView.findViewById(R.id.video_description);
        description.setText(currentTutorialVideo.getDescription());

        final ImageView pictureThumbnail = (ImageView) convertView.findViewById(R.id.picture_thumbnail);
        // CENTER_CROP fills the thumbnail bounds while keeping the aspect ratio, and cuts off
        // whatever overflows.
        pictureThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.loader);

        progressBar.setVisibility(View.VISIBLE);
        pictureThumbnail.setImageResource(0);

        String path = currentTutorialVideo.getPicture();
        // The picture is read from the tutos/ asset folder on the calling thread. The progress bar
        // is therefore shown and hidden before the row is returned, and has no chance to show.
        Bitmap bitmap = loadBitmap(activity, "tutos/" + path);
        pictureThumbnail.setImageBitmap(bitmap);

        progressBar.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Both observer overrides only forward to ArrayAdapter, so list views are notified as
        // usual when the data changes.
        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
    }
}
