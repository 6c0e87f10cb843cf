/*
 * Shows product colour swatches in a RecyclerView, sorted by colorRef, and lets the user pick or
 * drop one. The constructor sorts the list and maps an optional preselected product to its new
 * index. Taps toggle selectedPosition and rebind the affected rows. Binding the selected row posts
 * a ProductSelectedEvent with a copy of the product. Tapping that row again posts a
 * ProductRemovedEvent with the list's own product and clears the selection. Lipstick products with
 * an associated picture show that asset, and all others show a tinted swatch.
 */
package com.tellenia.tellenia.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.tellenia.event.ProductRemovedEvent;
import com.tellenia.tellenia.event.ProductSelectedEvent;
import com.wisimage.beautykit.model.bdd.Product;
import com.wisimage.beautykit.model.bdd.ShapeType;
import com.wisimage.beautykit.util.ColorUtils;
import com.wisimage.tellenia.beauty.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
    cette classe va permetre de gerer les couleurs
    des produits qui sont dans la base de données
 */
public class ProductColorAdapter extends RecyclerView.Adapter<ProductColorAdapter.ColorViewHolder> {

    private static final String TAG = ProductColorAdapter.class.getName();

    public List<Product> items;
    private Context context;
    private int selectedPosition = -1;
    /**
     * Overwritten with a fresh clone on every bind, so it only holds the product of the row bound
     * last.
     */
    private Product currentProduct;

    de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public ProductColorAdapter(Context context, List<Product> items, Product selectedProduct) {
        this.context = context;
        this.items = items;
        // The sort must run before the lookup below so that selectedPosition indexes the sorted
        // order. The given list is sorted in place, so the caller's list is reordered too.
        sortByColorRef();

        if (selectedProduct != null) {
            // lastIndexOf relies on Product.equals. If the product is absent the result is -1, and
            // no row starts selected.
            selectedPosition = this.items.lastIndexOf(selectedProduct);
        }
    }

    //Cette methode va notifier à la classe qui travaille sur la notification le produit colorer qu'on veut utiliser sur la photo
    private void publishProduct(Product product) {
        bus.post(new ProductSelectedEvent(product));
    }

    private void publishDeselection(Product product) {
        bus.post(new ProductRemovedEvent(product));
    }

    private void sortByColorRef() {
        Collections.sort(items, new Comparator<Product>() {
            public int compareByColorRef(Product o1, Product o2) {
                // Calling compareTo on a null colorRef throws NullPointerException, so each
                // product in the list needs a colorRef.
                return o1.colorRef.compareTo(o2.colorRef);
            } //compare les produits par colorRef

            @Override
            public int compare(Product p1, Product p2) {
                return compareByColorRef(p1, p2);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Decodes an asset file into a Bitmap. It returns null when the asset cannot be opened, which
     * leaves the swatch image empty.
     */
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

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        bindProduct(holder, position);
    }

    public void bindProduct(ColorViewHolder holder, int position) {
        // The row works on a clone, so the event posted below carries a copy rather than the
        // object held in items.
        currentProduct = items.get(position).clone();

        holder.itemView.setSelected(selectedPosition == position);
        holder.text.setText(currentProduct.colorRef);
        boolean isLipstick = false;
        Log.d(TAG, "+++ COLOR => " + currentProduct.shapeType.toString());
        Log.d(TAG, "+++ associatedPicture => " + currentProduct.associatedPicture);
        // Example: a LIPSTICK product with associatedPicture "a.png" shows assets/bdd_local/a.png
        // with no tint. A LIPSTICK with an empty or null name, or any other shape type, falls
        // through to the swatch tinted with ColorUtils.productColor.
        if(currentProduct.shapeType == ShapeType.LIPSTICK && currentProduct.associatedPicture != null && !currentProduct.associatedPicture.equals("")) {
            Bitmap bitmap = loadBitmap(context, "bdd_local/" + currentProduct.associatedPicture);
            holder.color.setImageBitmap(bitmap);
            holder.color.clearColorFilter();
            isLipstick = true;
        }
        if(!isLipstick) {
            holder.color.setImageResource(R.drawable.product_swatch);
            holder.color.setColorFilter(ColorUtils.productColor(currentProduct));
        }
        // The selected row swaps its colorRef label for the tick mark.
        holder.tick.setVisibility((selectedPosition == position) ? View.VISIBLE : View.GONE);
        holder.text.setVisibility((selectedPosition == position) ? View.GONE : View.VISIBLE);
        if (selectedPosition == position) {
            publishProduct(currentProduct);
        }

    }

    public ColorViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_item, parent, false);
        return new ColorViewHolder(view);
    }
    public class ColorViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView color;
        public ImageView tick;
        public TextView text;

        public ColorViewHolder(View itemView) {
            super(itemView);
            color = (CircleImageView) itemView.findViewById(R.id.productColor);
            tick = (ImageView) itemView.findViewById(R.id.productColorTick);
            text =(TextView) itemView.findViewById(R.id.product_txt);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProductColorAdapter.this.notifyItemChanged(selectedPosition);
                    // A second tap on the selected row deselects it. The removal event carries the
                    // product from items, and -1 leaves no row highlighted.
                    if (selectedPosition == getAdapterPosition()) {
                        publishDeselection(items.get(selectedPosition));
                        selectedPosition = -1;
                    } else {
                        selectedPosition = getAdapterPosition();
                    }
                    ProductColorAdapter.this.notifyItemChanged(selectedPosition);
                }
            });
        }
    }
}
