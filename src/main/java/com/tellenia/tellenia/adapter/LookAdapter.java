/*
 * Lists looks as round pictures with names in a RecyclerView and lets the user pick one. No row is
 * highlighted at first. A tap records the new position and rebinds the old and new rows. bindLook
 * then gives the selected row an accent border and accent text, and posts a LookSelectedEvent with
 * that look on the default EventBus.
 */
package com.tellenia.tellenia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tellenia.tellenia.event.LookSelectedEvent;
import com.tellenia.tellenia.model.LookModel;
import com.wisimage.beautykit.model.bdd.Look;
import com.wisimage.beautykit.util.FileUtils;
import com.wisimage.tellenia.beauty.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

/*
    Cette classe gere l'adapteur qui retourne la liste des styles
    lors de l'utilisateur de l'outil maquillage
 */
public class LookAdapter extends RecyclerView.Adapter<LookAdapter.LookViewHolder> {

    private static final String TAG = LookAdapter.class.getName();
    public List<LookModel> items;
    private Context context;
    /**
     * -1 means no look is chosen, so nothing is published until the first tap.
     */
    private int selectedPosition = -1;

    de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();


    public LookAdapter(Context context, List<LookModel> items) {
        this.context = context;
        this.items = items;
    }

    private void publishSelection(Look look) {
        bus.post(new LookSelectedEvent(look));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public LookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LookViewHolder holder, int position) {
        bindLook(holder, position);
    }

    public void bindLook(LookViewHolder holder, int position) {
        holder.itemView.setSelected(selectedPosition == position);
        Look look = items.get(position);
        // The picture comes from a local file named by the look's database picture name. Picasso
        // loads it asynchronously into the holder, so the image can appear after the rest of the
        // row.
        File pictureFile = FileUtils.getLocalFile(context, look.getDatabasePictureName());
        Picasso.with(context).load(pictureFile).into(holder.picture);

        holder.name.setText(look.infos.name);
        if (selectedPosition == position) {
            holder.picture.setBorderColor(context.getResources().getColor(R.color.colorAccent));
            holder.name.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // Sent on every bind of the selected row, so scrolling it back into view posts the
            // same look again.
            publishSelection(look);
        } else {
            holder.picture.setBorderColor(context.getResources().getColor(R.color.transparent));
            holder.name.setTextColor(context.getResources().getColor(R.color.gray));
        }
    }

    public LookViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_look_item, parent, false);
        return new LookViewHolder(view);
    }

    public class LookViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView picture;
        public TextView name;

        public LookViewHolder(View itemView) {
            super(itemView);
            picture = (CircleImageView) itemView.findViewById(R.id.lookPicture);
            name = (TextView) itemView.findViewById(R.id.lookName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the old row before moving selectedPosition lets it redraw with a
                    // transparent border and gray text. Tapping the selected row again keeps it
                    // selected and reposts it.
                    LookAdapter.this.notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    LookAdapter.this.notifyItemChanged(selectedPosition);
                }
            });
        }
    }
}
