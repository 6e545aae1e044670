/*
 * Declares one no-argument callback, leaving what and how to reload to the activity.
 */
package listeners;

/**
 * Lets a fragment ask its activity to fetch the data it shows again.
 */
public interface RefreshListener {

    void onRefreshRequested();
}
