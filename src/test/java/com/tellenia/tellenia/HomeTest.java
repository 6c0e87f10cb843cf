/*
 * Robolectric tests of the launcher, the simulator's error path, the Tutorials screen and the data
 * files shipped with the app. The launcher tests click a section and read the intent it starts.
 * The tutorials test follows that intent into TutorialActivity and works its video list, product
 * list and photo pager. The data test loads categories, products, looks and the custom look
 * through their loaders' singletons and checks that these agree with one another.
 */
package com.tellenia.tellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.tellenia.tellenia.adapter.PhotoPagerAdapter;
import com.tellenia.tellenia.adapter.TutorialProductAdapter;
import com.tellenia.tellenia.adapter.TutorialVideoAdapter;
import com.tellenia.tellenia.data.loader.CategoryLoader;
import com.tellenia.tellenia.data.loader.CustomLookLoader;
import com.tellenia.tellenia.data.loader.LookLoader;
import com.tellenia.tellenia.data.loader.ProductLoader;
import com.tellenia.tellenia.model.CategoryModel;
import com.tellenia.tellenia.model.LookModel;
import com.wisimage.beautykit.model.bdd.Layer;
import com.wisimage.beautykit.model.bdd.ShapeType;
import com.wisimage.tellenia.beauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void theLauncherShowsTheSections() throws Exception {
        HomeActivity home = App.home();
        assertEquals("Looks", ((TextView) home.findViewById(R.id.home_looks)).getText().toString());
        assertEquals("Custom look", ((TextView) home.findViewById(R.id.home_custom_look)).getText().toString());
        assertEquals("Tutorials", ((TextView) home.findViewById(R.id.home_tutorials)).getText().toString());
        home.findViewById(R.id.home_custom_look).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // Custom look must open the simulator with the PRODUCTS section passed under the extra
        // SECTION_SIMULATOR.
        assertEquals(HomeActivity.SectionType.PRODUCTS, next.getSerializableExtra("SECTION_SIMULATOR"));
    }

    @Test
    public void aSimulatorErrorReturnsHomeWithItsMessage() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_looks);
        // A path with no file behind it must give a toast naming the path, start HomeActivity and
        // finish the simulator's activity.
        fragment.mSimulator.setAnalyticPath("bdd_local/missing.json");
        assertEquals("bdd_local/missing.json can't be opened", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void tutorialsListVideosAndProductsAndAProductOpensItsPages() throws Exception {
        TutorialActivity tutorials = App.follow(App.home(), R.id.home_tutorials, TutorialActivity.class);
        assertEquals(2, ((TutorialVideoAdapter) ((ListView) tutorials.findViewById(R.id.tutorial_videos)).getAdapter()).getCount());
        ListView products = tutorials.findViewById(R.id.tutorial_products);
        assertEquals(2, ((TutorialProductAdapter) products.getAdapter()).getCount());
        // Clicking the first product opens a pager of its two photos over the lists.
        products.performItemClick(products.getChildAt(0), 0, 0);
        ViewPager pager = tutorials.findViewById(R.id.tutorial_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, ((PhotoPagerAdapter) pager.getAdapter()).getCount());
        // Lets 1000 ms of queued work run before the page views are read.
        App.idle(1000);
        PhotoView page = pager.getChildAt(0).findViewById(R.id.img_product);
        // A page zoomed to 3 must be back at scale 1 once the pager moves to another page.
        page.setScale(3f);
        pager.setCurrentItem(1);
        assertEquals(1f, page.getScaleX(), 0f);
        // Back closes the photo pager first and leaves the activity open.
        tutorials.onBackPressed();
        assertEquals(View.GONE, pager.getVisibility());
        assertFalse(tutorials.isFinishing());
    }

    @Test
    public void theShippedDataParseAndEveryCategoryHasProducts() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        for (CategoryModel category : CategoryLoader.getInstance(context).getCategories())
            assertFalse(ProductLoader.getInstance(context).getProductsByType().get(category.grouping()).isEmpty());
        for (LookModel look : LookLoader.getInstance(context).getLooks())
            for (Layer layer : look.layers)
                assertEquals(layer.product.shapeType, layer.shape.type);
        int eyeliners = 0;
        for (Layer layer : CustomLookLoader.getInstance(context).getCustomLook().layers)
            eyeliners += layer.shape.type == ShapeType.EYELINER ? 1 : 0;
        assertTrue(eyeliners > 1);
    }
}
