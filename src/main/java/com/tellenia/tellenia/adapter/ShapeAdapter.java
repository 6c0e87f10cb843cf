/*
 * Shows shape thumbnails in a RecyclerView, tracks which one the user tapped, and exposes it
 * through getSelectedShape. A tap moves selectedPosition and rebinds the old and new rows. Binding
 * tints the selected thumbnail with the accent colour and posts a LayerShapeEvent carrying that
 * shape on the default EventBus. All other rows are tinted gray.
 */
package com.tellenia.tellenia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tellenia.tellenia.event.LayerShapeEvent;
import com.wisimage.beautykit.model.bdd.Shape;
import com.wisimage.beautykit.util.FileUtils;
import com.wisimage.tellenia.beauty.R;

import java.io.File;
import java.util.List;

/*
    Cette classe va nous permettre de gerer la shape pour les utilisateurs.
 */
public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

    private static final String TAG = ShapeAdapter.class.getName();
    public List<Shape> items;
    private Context context;
    /**
     * -1 means no shape is chosen yet, and getSelectedShape then returns null.
     */
    private int selectedPosition = -1;

    de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public ShapeAdapter(Context context, List<Shape> items) {
        this.context = context;
        this.items = items;

    }

    private void publishShape(Shape shape) {
        bus.post(new LayerShapeEvent(shape));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ShapeViewHolder holder, int position) {
        bindShape(holder, position);
    }

    public void bindShape(ShapeViewHolder holder, int position) {
        holder.itemView.setSelected(selectedPosition == position);
        Shape shape = items.get(position);
        // Thumbnails come from local files named by associatedThumbnail and are loaded
        // asynchronously by Picasso.
        File pictureFile = FileUtils.getLocalFile(context, shape.associatedThumbnail);
        Picasso.with(context).load(pictureFile).into(holder.image);
        if (selectedPosition == position) {
            holder.image.setColorFilter(context.getResources().getColor(R.color.colorAccent));
            // Posted on every bind of the selected row, not only on the tap, so any rebind repeats
            // the event.
            publishShape(shape);
        } else {
            holder.image.setColorFilter(context.getResources().getColor(R.color.gray));
        }
    }

    public ShapeViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shape_item, parent, false);
        return new ShapeViewHolder(view);
    }

    public class ShapeViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public ShapeViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.shape_item_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first notify redraws the previous row gray. The second redraws the
                    // tapped row tinted and makes it publish.
                    ShapeAdapter.this.notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    ShapeAdapter.this.notifyItemChanged(selectedPosition);
                }
            });
        }
    }

    public Shape getSelectedShape() {
        // The bounds check returns null when nothing is selected or when the list has shrunk below
        // the stored index, for example selectedPosition 4 with 3 items.
        return selectedPosition > -1 && selectedPosition < items.size() ? items.get(selectedPosition) : null;
    }
}
