package com.tellenia.tellenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.wisimage.tellenia.beauty.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
  étendant PagerAdapter
  Cet adaptateur affiche une image du tutoriel pour chaque page du ViewPager.
  Méthodes implémentées:
  #getCount() le nombre de pages.
  #instantiateItem(ViewGroup, int) Crée la page de l'index donné.
  #destroyItem(ViewGroup, int, Object) Supprimer, unbind de la vue.
  #isViewFromObject(View, Object)
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private boolean zoomable;

    private com.tellenia.tellenia.model.TutorialProduct tutorial;

    /**
     * Holds every PhotoView made by instantiateItem. destroyItem only takes the page out of the
     * container, so entries stay here after their page is gone.
     */
    ArrayList<PhotoView> photoViews;
    private Activity activity;

    public PhotoPagerAdapter(boolean zoomable, com.tellenia.tellenia.model.TutorialProduct tuto, Activity act) {
        this.zoomable = zoomable;
        this.tutorial = tuto;
        photoViews = new ArrayList<>();
        this.activity = act;
    }

    public Bitmap loadBitmap(Context context, String strName) {

        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {

        }
        return bitmap;
    }

    /**
     * Cette méthode crée une nouvelle instance d'une vue représentant un element de données
     * et l'ajoute au conteneur.
     * position indique la page qui doit être affichée.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent because the page is added to the container explicitly further
        // down.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.ultra_view_pager, null);
        final PhotoView photoView = (PhotoView) layout.findViewById(R.id.img_product);
        photoViews.add(photoView);
        // getPagePictures() must have an entry for every position up to getCount() - 1, and that
        // count comes from getPages().
        String path = tutorial.getPagePictures().get(position);
        ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.loader);

        progressBar.setVisibility(View.VISIBLE);
        photoView.setImageResource(0);

        Bitmap bitmap = loadBitmap(activity, "tutos/" + path);
        photoView.setImageBitmap(bitmap);
        progressBar.setVisibility(View.GONE);

        // The white background shows wherever the picture does not fill the page.
        layout.setBackgroundColor(Color.WHITE);

        container.addView(layout);
        // The layout itself is the page key, so isViewFromObject can compare by identity.
        return layout;
    }

    /**
     * Sets every PhotoView this adapter has created back to scale 1, meaning unzoomed. The
     * position argument does not pick a page.
     */
    public void resetScales(int position) {
        for (PhotoView photoView : photoViews) {
            photoView.setScale(1f);
        }
    }

    /**
     * Supprimer l'élément spécifié
     * containerParentde la méthode destroyItem(ViewGroup, int, Object)
     * position Que supprimer de l'index dans l'adaptateur
     * objectClé renvoyée par instantiateItem(ViewGroup, int).
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the layout returned by instantiateItem for this page.
        container.removeView((View) object);
    }

    // La taille de l'adapter
    @Override
    public int getCount() {

        return tutorial.getPages().size();
    }

    /**
     * Déterminez si une page vue est associee à un objet renvoyé par instantiateItem(ViewGroup, int). Cette méthode est requise pour un adaptateur valide.
     * viewÀ partir de View renvoyé par instantiateItem(ViewGroup, int)
     * objectClé renvoyée par instantiateItem(ViewGroup, int).
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
