/*
 * Reads the tutorial file once in onCreate into two lists and shows them in two ListViews. Tapping
 * a product swaps the lists for a ViewPager of that product's pages. Back first closes the pager
 * and brings the lists back, and only a second back leaves the screen. Both lists are filled
 * before their adapters are built and never change afterwards, so a click position indexes
 * products directly.
 */
package com.tellenia.tellenia;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tellenia.tellenia.adapter.PhotoPagerAdapter;
import com.tellenia.tellenia.adapter.TutorialProductAdapter;
import com.tellenia.tellenia.adapter.TutorialVideoAdapter;
import com.tellenia.tellenia.data.loader.LocalDatabase;
import com.tellenia.tellenia.model.TutorialProduct;
import com.tellenia.tellenia.model.TutorialVideo;
import com.wisimage.tellenia.beauty.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/*
    The tutorial videos and products, from tutos/tutorials.json in the assets; a product opens
    its pages.
 */
public class TutorialActivity extends Activity {

    /**
     * Filled once by loadTutorials; the adapters and the click listener read these same list
     * objects.
     */
    private final ArrayList<TutorialVideo> videos = new ArrayList<>();
    private final ArrayList<TutorialProduct> products = new ArrayList<>();
    /**
     * Container of both lists, hidden while pager shows a product's pages; onBackPressed uses
     * pager's visibility to tell the two states apart.
     */
    private View lists;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        lists = findViewById(R.id.tutorial_lists);
        pager = (ViewPager) findViewById(R.id.tutorial_pager);
        try {
            loadTutorials();
        } catch (IOException | JSONException e) {
            // A missing or malformed tutorial file crashes the activity instead of showing empty
            // lists.
            throw new IllegalStateException(e);
        }
        ((ListView) findViewById(R.id.tutorial_videos)).setAdapter(new TutorialVideoAdapter(this, videos));
        ListView productList = (ListView) findViewById(R.id.tutorial_products);
        productList.setAdapter(new TutorialProductAdapter(this, products));
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches the products index because the adapter was given that same
                // list.
                showPages(products.get(position));
            }
        });
    }

    private void loadTutorials() throws IOException, JSONException {
        // readJson reports bad JSON as IOException; a missing key or a wrong type below throws
        // JSONException, and onCreate catches both.
        JSONObject tutorials = LocalDatabase.readJson(this, "tutos/tutorials.json");
        JSONArray array = tutorials.getJSONArray("videos");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            videos.add(new TutorialVideo(json.getString("title"), json.getString("description"), json.getString("picture")));
        }
        array = tutorials.getJSONArray("products");
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // Parallel lists: page p has title pages[p] and picture pagePictures[p]. Example:
            // pages [{title A, picture a.png}, {title B, picture b.png}] give [A, B] and [a.png,
            // b.png].
            ArrayList<String> pages = new ArrayList<>();
            ArrayList<String> pagePictures = new ArrayList<>();
            JSONArray pageArray = json.getJSONArray("pages");
            for (int p = 0; p < pageArray.length(); p++) {
                pages.add(pageArray.getJSONObject(p).getString("title"));
                pagePictures.add(pageArray.getJSONObject(p).getString("picture"));
            }
            products.add(new TutorialProduct(json.getString("description"), json.getString("picture"), pages, pagePictures));
        }
    }

    private void showPages(TutorialProduct product) {
        final PhotoPagerAdapter adapter = new PhotoPagerAdapter(true, product, this);
        pager.setAdapter(adapter);
        // Each tap builds a new adapter, so the previous listener is removed first; only the
        // listener bound to this adapter stays.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Tells the current adapter which page became selected.
                adapter.resetScales(position);
            }
        });
        lists.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While pages are shown, back only returns to the lists; the activity closes on the next
        // back.
        if (pager.getVisibility() == View.VISIBLE) {
            pager.setVisibility(View.GONE);
            lists.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
