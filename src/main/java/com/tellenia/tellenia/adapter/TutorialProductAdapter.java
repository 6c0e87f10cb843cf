/*
 * Fills a list view with tutorial products, each row showing a description and a picture read from
 * the app's assets. Rows are reused through convertView. The picture is decoded synchronously on
 * every getView call, so a long list decodes again as rows are recycled.
 */
package com.tellenia.tellenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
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

import com.tellenia.tellenia.model.TutorialProduct;
import com.wisimage.tellenia.beauty.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/*
    cette classe affiche la liste des produits du tutoriel
    avec leur description et leur image
 */
public class TutorialProductAdapter extends ArrayAdapter<TutorialProduct> {

    private static final String TAG = TutorialProductAdapter.class.getName();
    private ArrayList<TutorialProduct> items = new ArrayList<>();
    private Activity activity;

    de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public TutorialProductAdapter(Context context, ArrayList<TutorialProduct> items) {
        super(context, 0, items);
        // The context must be an Activity, or this cast throws ClassCastException. The activity is
        // only used to reach the assets.
        activity = (Activity) context;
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
            // A view is inflated only when the list has none to recycle. Otherwise every field
            // below is overwritten for the new position.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_tuto_product, parent, false);
        }

        // getItem reads from the list passed to the super constructor.
        TutorialProduct currentTutorialProduct = getItem(position);

        TextView description = (TextView) convertView.findViewById(R.id.il_description);
        description.setText(currentTutorialProduct.getDescription());

        final ImageView pictureThumbnail = (ImageView) convertView.findViewById(R.id.picture_thumbnail);
        pictureThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.loader);

        progressBar.setVisibility(View.VISIBLE);
        pictureThumbnail.setImageResource(0);

        String path = currentTutorialProduct.getPicture();
        // Pictures are looked up under the tutos/ asset folder, so picture x.png opens
        // tutos/x.png. This runs on the calling thread, so the progress bar is shown and hidden
        // within the same call.
        Bitmap bitmap = loadBitmap(activity, "tutos/" + path);
        pictureThumbnail.setImageBitmap(bitmap);

        progressBar.setVisibility(View.GONE);
        return convertView;
    }
}
