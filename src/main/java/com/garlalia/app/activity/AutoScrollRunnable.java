/*
 * Steps the winners RecyclerView forward one item every 2000 ms by re-posting itself on the
 * activity's winnersHandler. It stops once the last item is visible, and does nothing at all while
 * the adapter is empty.
 */
package com.garlalia.app.activity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class AutoScrollRunnable implements Runnable {
    final BlitzLobbyActivity activity;
    final RecyclerView recyclerView;
    final LinearLayoutManager layoutManager;

    AutoScrollRunnable(BlitzLobbyActivity activity, RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    @Override
    public void run() {
        if (activity.winnersAdapter.getItemCount() == 0) { return; }

        recyclerView.post(() -> {
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            // Both positions are -1 before layout has placed any child, so it retries later
            // instead of ending the cycle.
            if (first == -1 || last == -1) {
                activity.winnersHandler.postDelayed(this, 2000);
                return;
            }
            activity.winnersAdapter.updateScrollState(first, last);
            // When the last item is already visible, nothing is re-posted, and scrolling stops
            // until this runnable is posted again.
            if (last < activity.winnersAdapter.getItemCount() - 1) {
                recyclerView.smoothScrollToPosition(last + 1);
                activity.winnersHandler.postDelayed(this, 2000);
            }
        });
    }
}
