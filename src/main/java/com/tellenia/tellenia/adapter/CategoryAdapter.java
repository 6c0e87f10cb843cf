/*
 * Shows categories as icon-and-title rows in a RecyclerView and keeps one of them highlighted, the
 * first one by default. A tap moves selectedPosition and rebinds the old and new rows.
 * bindCategory tints the selected row with the accent colour and posts a ShapeTypeSelectedEvent
 * built from the item's grouping() on the default EventBus. Titles are stored as resource names
 * and turned into localised text at bind time.
 */
package com.tellenia.tellenia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.tellenia.event.ShapeTypeSelectedEvent;
import com.tellenia.tellenia.model.CategoryModel;
import com.wisimage.tellenia.beauty.R;

import java.util.List;

/*
 * Cette classe va permetre de gerer la categorie des shapetypes
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private static final String TAG = CategoryAdapter.class.getName();
    public List<CategoryModel> items;
    private Context context;
    /**
     * Starting at 0 means the first category is highlighted and published as soon as it is first
     * bound, before any tap.
     */
    private int selectedPosition = 0;

    /**
     * Process-wide default bus: every subscriber registered on it receives the events posted here.
     */
    de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    //Cette methode est un constructeur de la classe
    public CategoryAdapter(Context context, List<CategoryModel> items) {
        this.context = context;
        this.items = items;
    }

    //cette methode va permetre de traduire un message
    private String resolveString(String string) {
        // Looks the string up by resource name, so title() must hold a string resource name, not
        // display text. If no string has that name, getIdentifier returns 0 and getString then
        // throws Resources.NotFoundException.
        Context context = this.context.getApplicationContext();
        String packageName = context.getApplicationContext().getPackageName();
        int resId = context.getApplicationContext().getResources().getIdentifier(string, "string", packageName);
        return context.getApplicationContext().getString(resId);
    }

    //Cette methode va notifier à la classe qui travaille sur la notification la selection du type de forme qu'on veut utiliser sur la photo
    private void publishSelection(CategoryModel item) {
        bus.post(new ShapeTypeSelectedEvent(item.grouping()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindCategory(holder, position);
    }

    //Cette methode va permetre d'afficher chaque element et de mettre en avant celui selectionné
    public void bindCategory(CategoryViewHolder holder, int position) {
        // The highlight is recomputed on every bind, so a recycled holder never keeps the state of
        // the row it showed before.
        holder.itemView.setSelected(selectedPosition == position);
        CategoryModel item = items.get(position);
        holder.image.setImageDrawable(item.image());
        String string = resolveString(item.title());
        holder.title.setText(string);
        if (selectedPosition == position) {
            holder.image.setColorFilter(context.getResources().getColor(R.color.colorAccent));
            holder.title.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // Because posting happens during binding, the event is sent again each time the
            // selected row is rebound, for example after a tap or when it scrolls back into view.
            publishSelection(item);
        } else {
            holder.image.setColorFilter(context.getResources().getColor(R.color.gray));
            holder.title.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    public CategoryViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.category_item_image);
            title = (TextView) itemView.findViewById(R.id.category_item_title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first notify redraws the previous row in gray. The second rebinds the
                    // tapped row, which turns accent-coloured and publishes its grouping. Tapping
                    // the already selected row simply reposts its event.
                    CategoryAdapter.this.notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    CategoryAdapter.this.notifyItemChanged(selectedPosition);
                }
            });
        }
    }
}
