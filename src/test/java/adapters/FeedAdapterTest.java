/*
 * Builds a three-row FeedAdapter list in a Robolectric activity, lays it out at a fixed phone size
 * and checks the holder class created at each position. This pins the view-type mapping: 0 to
 * TitleViewHolder, 12 to MessageViewHolder and 11 to EmptyViewHolder.
 */
package adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.viewholder.EmptyViewHolder;
import app.ui.viewholder.MessageViewHolder;
import app.ui.viewholder.TitleViewHolder;
import items.BodyTextItem;
import items.EmptySpaceItem;
import items.HeaderItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedAdapterTest {

    @Test
    public void eachItemGetsTheRowOfItsViewType() {
        HeaderItem header = new HeaderItem();
        header.setTitle("Today");
        BodyTextItem body = new BodyTextItem();
        body.setText("No games yet");
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The app theme is applied before any row is inflated, so the row layouts' theme
        // attributes resolve.
        activity.setTheme(com.app.resources.R.style.AppTheme);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new FeedAdapter(activity, new ArrayList<>(Arrays.asList(header, body, new EmptySpaceItem())), null));
        // Attaching the list to the activity gives it a window and a parent 1080 by 1920 px.
        activity.setContentView(list, new FrameLayout.LayoutParams(1080, 1920));
        // Measuring and laying out by hand makes the adapter create and bind holders at once,
        // without waiting for a frame; otherwise findViewHolderForAdapterPosition could return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Compares exact classes, so a subclass of the expected holder would fail.
        assertEquals(TitleViewHolder.class, list.findViewHolderForAdapterPosition(0).getClass());
        assertEquals(MessageViewHolder.class, list.findViewHolderForAdapterPosition(1).getClass());
        assertEquals(EmptyViewHolder.class, list.findViewHolderForAdapterPosition(2).getClass());
    }
}
