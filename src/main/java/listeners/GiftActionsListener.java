package listeners;

/**
 * Lets the gift and referral fragments tell their activity that the referral data changed or must
 * be fetched again.
 */
public interface GiftActionsListener {

    /**
     * The stored referral data was updated after a gift or referral was sent.
     */
    void onDataChanged();

    /**
     * The user asked for fresh data, by swiping or with a Refresh button.
     */
    void onRefreshRequested();
}
