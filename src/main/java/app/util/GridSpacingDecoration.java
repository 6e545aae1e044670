/*
 * Gives every grid item equal left and right insets, each equal to (parent width - spacing ×
 * spanCount) / (2 × spanCount) pixels. Top and bottom insets stay at their defaults.
 */
package app.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private float spacing;

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Width 1000 with spacing 20 and 4 spans gives (1000 - 80) / 8 = 115 px per side. The
        // division is integer division after the cast.
        int totalWidth = (int) (parent.getWidth() - spacing * spanCount) / (spanCount * 2);

        outRect.left = totalWidth - column * totalWidth / spanCount;
        int nextColumnOffset = (column + 1) * totalWidth / spanCount;
        outRect.left = totalWidth;  // Left spacing
        outRect.right = totalWidth; // Right spacing

    }

}
