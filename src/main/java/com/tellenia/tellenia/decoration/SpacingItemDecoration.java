/*
 * Adds the spacing before every item except the first: on the left in a horizontal list, on top in
 * a vertical one. n items therefore get n-1 gaps and nothing at the ends. The layout manager is
 * cast to LinearLayoutManager, so it must be one or a subclass.
 */
package com.tellenia.tellenia.decoration;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/*
    Puts the given spacing between the items of a linear list, along its orientation.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no offset, and neither does NO_POSITION (-1), which a view being removed
        // can report.
        if (parent.getChildAdapterPosition(view) > 0) {
            if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL)
                outRect.left = spacing;
            else
                outRect.top = spacing;
        }
    }
}
