/*
 * Robolectric tests of the Custom look section, where the user picks a category, then a colour
 * and, for eyeliner, a shape, and each pick becomes a layer of the simulator's look. Tests drive
 * the three recycler views through App.tap and read back the adapters' items, the look's layers,
 * ProductCache and the analytics log. ProductCache keeps one chosen product per shape type, so a
 * category shown again preselects its colour. Tapping the chosen colour again removes it, and the
 * removal is announced by a ProductRemovedEvent on the default EventBus.
 */
package com.tellenia.tellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.tellenia.tellenia.adapter.CategoryAdapter;
import com.tellenia.tellenia.adapter.ProductColorAdapter;
import com.tellenia.tellenia.adapter.ShapeAdapter;
import com.tellenia.tellenia.common.ProductCache;
import com.tellenia.tellenia.event.ProductRemovedEvent;
import com.wisimage.beautykit.model.bdd.Layer;
import com.wisimage.beautykit.model.bdd.Look;
import com.wisimage.beautykit.model.bdd.Product;
import com.wisimage.beautykit.model.bdd.ShapeType;
import com.wisimage.tellenia.beauty.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CustomLookTest {

    /**
     * Colour references in adapter order, so comparing with a list checks both which colours are
     * shown and their order.
     */
    private static List<String> colorRefs(SimulatorFragment fragment) {
        List<String> refs = new ArrayList<>();
        for (Product product : ((ProductColorAdapter) fragment.mRecyclerViewProducts.getAdapter()).items)
            refs.add(product.colorRef);
        return refs;
    }

    /**
     * Fails unless the look holds exactly one layer, then returns that layer; tests use it to show
     * that a pick replaced a layer rather than adding one.
     */
    private static Layer onlyLayer(SimulatorFragment fragment) {
        Look look = fragment.mSimulator.getLook();
        assertEquals(1, look.layers.size());
        return look.layers.getFirst();
    }

    /**
     * Records the colour of every removal posted on the bus. EventBus 2 finds subscriber methods
     * by the public name onEvent, so renaming the method would drop every event.
     */
    public static class Removals {
        final List<String> colorRefs = new ArrayList<>();

        public void onEvent(ProductRemovedEvent event) {
            colorRefs.add(event.getProduct().colorRef);
        }
    }

    @Test
    public void customLookSectionShowsCategoriesShapesAndTheFirstCategorysProducts() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_custom_look);
        assertEquals(View.VISIBLE, fragment.mViewProducts.getVisibility());
        // The section opens on the first of two categories, showing its colours 101 to 103 and
        // three shapes, and logs the start of the custom_look event.
        assertEquals(2, fragment.mRecyclerViewCategories.getAdapter().getItemCount());
        assertTrue(fragment.mRecyclerViewCategories.findViewHolderForAdapterPosition(0).itemView.isSelected());
        assertEquals(List.of("101", "102", "103"), colorRefs(fragment));
        assertEquals(3, fragment.mRecyclerViewShapes.getAdapter().getItemCount());
        assertTrue(App.analytics().contains("begin custom_look"));
    }

    @Test
    public void eyelinerShowsItsSortedColoursInTheShapesPanelAndBackReturns() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_custom_look);
        // Category 1 is eyeliner: choosing it replaces the category list with the shapes panel,
        // which carries the colours 201 to 203.
        App.tap(fragment.mRecyclerViewCategories, 1);
        assertTrue(fragment.mRecyclerViewCategories.findViewHolderForAdapterPosition(1).itemView.isSelected());
        assertEquals(List.of("201", "202", "203"), colorRefs(fragment));
        assertEquals(View.GONE, fragment.mRecyclerViewCategories.getVisibility());
        assertEquals(View.VISIBLE, fragment.mViewShapes.getVisibility());
        App.click(fragment.getView().findViewById(R.id.view_shapes_back));
        assertEquals(View.GONE, fragment.mViewShapes.getVisibility());
        assertEquals(View.VISIBLE, fragment.mRecyclerViewCategories.getVisibility());
    }

    @Test
    public void aColourIsPickedRememberedPreselectedAndUnpicked() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_custom_look);
        // Tapping colour 1 adds one lipstick layer with product 102, logs the pick and stores the
        // product in ProductCache under LIPSTICK.
        App.tap(fragment.mRecyclerViewProducts, 1);
        Layer layer = onlyLayer(fragment);
        assertEquals("102", layer.product.colorRef);
        assertEquals(ShapeType.LIPSTICK, layer.shape.type);
        assertTrue(App.analytics().contains("select_product: VelvetL-102"));
        assertEquals(layer.product, ProductCache.getInstance().getProduct(ShapeType.LIPSTICK));

        // Leaving for eyeliner and coming back rebuilds the colour list; row 1 must be selected
        // again from the cache, and the layer must be unchanged.
        App.tap(fragment.mRecyclerViewCategories, 1);
        App.click(fragment.getView().findViewById(R.id.view_shapes_back));
        App.tap(fragment.mRecyclerViewCategories, 0);
        assertTrue(fragment.mRecyclerViewProducts.findViewHolderForAdapterPosition(1).itemView.isSelected());
        assertEquals("102", onlyLayer(fragment).product.colorRef);

        Removals removals = new Removals();
        // Registered before the second tap, because a subscriber added after the post would not
        // see the event.
        EventBus.getDefault().register(removals);
        // Tapping the chosen colour again unpicks it: one removal event for 102, no layers left
        // and no cached lipstick.
        App.tap(fragment.mRecyclerViewProducts, 1);
        assertEquals(List.of("102"), removals.colorRefs);
        assertTrue(fragment.mSimulator.getLook().layers.isEmpty());
        assertNull(ProductCache.getInstance().getProduct(ShapeType.LIPSTICK));
    }

    @Test
    public void aRecycledColourRowShowsOnlyItsOwnSwatch() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_custom_look);
        // The first lipstick colour carries a picture; its clone without one stands for a plain
        // colour, and setting the field on the clone leaves the shown item untouched.
        Product pictured = ((ProductColorAdapter) fragment.mRecyclerViewProducts.getAdapter()).items.get(0);
        Product plain = pictured.clone();
        plain.associatedPicture = null;
        // A separate adapter over just those two items, so binding one holder to both simulates a
        // recycled row.
        ProductColorAdapter adapter = new ProductColorAdapter(fragment.getContext(), new ArrayList<>(List.of(pictured, plain)), null);
        ProductColorAdapter.ColorViewHolder holder = adapter.onCreateViewHolder(fragment.mRecyclerViewProducts, 0);
        adapter.onBindViewHolder(holder, 0);
        // Binding the plain item after the pictured one must show the product_swatch drawable;
        // binding the pictured one again must leave no colour filter behind from the plain bind.
        adapter.onBindViewHolder(holder, 1);
        assertEquals(R.drawable.product_swatch, shadowOf(holder.color.getDrawable()).getCreatedFromResId());
        adapter.onBindViewHolder(holder, 0);
        assertNull(holder.color.getColorFilter());
    }

    @Test
    public void anEyelinerShapeReplacesTheEyelinerLayer() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_custom_look);
        // Eyeliner colour 201 is chosen first, so the shape taps act on an existing eyeliner
        // layer.
        App.tap(fragment.mRecyclerViewCategories, 1);
        App.tap(fragment.mRecyclerViewProducts, 0);
        ShapeAdapter shapes = (ShapeAdapter) fragment.mRecyclerViewShapes.getAdapter();
        // Each shape tap must put that very shape instance into the single layer, replacing the
        // previous shape and keeping colour 201.
        App.tap(fragment.mRecyclerViewShapes, 2);
        assertSame(shapes.items.get(2), onlyLayer(fragment).shape);
        App.tap(fragment.mRecyclerViewShapes, 0);
        assertSame(shapes.items.get(0), onlyLayer(fragment).shape);
        assertEquals("201", onlyLayer(fragment).product.colorRef);
    }

    @Test
    public void theSelectedShapeIsNullBeforeATapAndPastTheEnd() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_custom_look);
        ShapeAdapter shapes = (ShapeAdapter) fragment.mRecyclerViewShapes.getAdapter();
        // Nothing is selected until a shape is tapped.
        assertNull(shapes.getSelectedShape());
        App.tap(fragment.mRecyclerViewCategories, 1);
        App.tap(fragment.mRecyclerViewShapes, 2);
        assertSame(shapes.items.get(2), shapes.getSelectedShape());
        // With three shapes, removing index 2 leaves the remembered selection one past the end of
        // the list; the adapter must answer null rather than throw or return another shape.
        shapes.items.remove(2);
        assertNull(shapes.getSelectedShape());
    }

    @Test
    public void theSliderSetsOnlyTheSelectedProductsAlpha() throws Exception {
        SimulatorFragment fragment = App.simulator(R.id.home_custom_look);
        // Lipstick 101 is picked first, then eyeliner 202 with shape 1, giving two layers; the
        // test expects the eyeliner at index 1.
        App.tap(fragment.mRecyclerViewProducts, 0);
        App.tap(fragment.mRecyclerViewCategories, 1);
        App.tap(fragment.mRecyclerViewShapes, 1);
        App.tap(fragment.mRecyclerViewProducts, 1);
        // Moving the slider to 30 must change only the last picked product: the eyeliner goes to
        // 0.40, the alpha LooksTest ties to progress 30, while the lipstick keeps the 0.25 it got
        // when picked.
        fragment.mViewIntensitySeekbar.setProgress(30);
        Look look = fragment.mSimulator.getLook();
        assertEquals(0.25, look.layers.get(0).product.color.a, 1e-9);
        assertEquals(0.40, look.layers.get(1).product.color.a, 1e-9);
    }
}
