/*
 * getItemOffsets reserves a strip the size of the theme's divider after every row, and onDrawOver
 * paints the divider into that strip for each attached row. The strip lies below rows in a
 * vertical list and to their right otherwise. The leading indent is converted from dp once in the
 * constructor and reused on every draw.
 */
package util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider between rows, indented on the leading side by a margin in dp.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    private final int marginPx;

    /**
     * orientation is LinearLayoutManager.VERTICAL (1) or HORIZONTAL (0); marginDp indents the
     * divider from the left (vertical) or top (horizontal) edge.
     */
    public SpacingItemDecoration(Context context, int orientation, int marginDp) {
        // Reads android:listDivider from the context's theme; the rest of the class uses the
        // drawable without a null check, so the theme must supply one.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        this.divider = a.getDrawable(0);
        // The TypedArray is recycled once the drawable is taken out, and the drawable stays
        // usable.
        a.recycle();
        this.orientation = orientation;
        // Converts dp to pixels by screen density and rounds: marginDp 16 at density 2.0 gives 32
        // px.
        this.marginPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are walked, so only rows on screen get a divider, the last one
        // included.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Any value other than VERTICAL is treated as horizontal, here and in getItemOffsets.
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts right after the row's bottom margin, in the strip
                // getItemOffsets reserved.
                int top = child.getBottom() + params.bottomMargin;
                // The left edge adds the indent to the padding, and the right edge stops at the
                // right padding: padding 0, marginPx 32 and width 1080 give x from 32 to 1080.
                divider.setBounds(parent.getPaddingLeft() + marginPx, top,
                        parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
            } else {
                // Mirrors the vertical case: the divider starts after the right margin and is
                // indented from the top padding.
                int left = child.getRight() + params.rightMargin;
                divider.setBounds(left, parent.getPaddingTop() + marginPx,
                        left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            // Drawn in onDrawOver, so the divider paints above the rows rather than behind them.
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Reserves exactly the divider's height under every row, the height onDrawOver fills.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // Reserves the divider's width to the right of every row.
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
