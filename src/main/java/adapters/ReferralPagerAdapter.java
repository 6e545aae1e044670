/*
 * Supplies the four referral tab fragments to a ViewPager. getItem builds a fragment for a
 * position, and FragmentPagerAdapter keeps it once it has been made. When notifyDataSetChanged
 * runs, getItemPosition calls stopRefresh on each live page, as a GiftableFragment, before keeping
 * it at its position.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garlalia.app.fragment.EarningsFragment;
import com.garlalia.app.fragment.GiftableFragment;
import com.garlalia.app.fragment.ReferralContactsFragment;
import com.garlalia.app.fragment.ReferralContactsFragment3;

/**
 * The four referral tabs: 0 referral, 1 gift, 2 pending, 3 earned. The gift tab shows the
 * referral list as well. notifyDataSetChanged makes every created page reload its content from
 * the stored referral data.
 */
public class ReferralPagerAdapter extends FragmentPagerAdapter {

    public ReferralPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 both reach the default and get a ReferralContactsFragment. Position 2
        // gets ReferralContactsFragment3 and position 3 gets EarningsFragment.
        switch (position) {
            case 2:
                return new ReferralContactsFragment3();
            case 3:
                return new EarningsFragment();
            case 1:
            default:
                return new ReferralContactsFragment();
        }
    }

    /**
     * ViewPager asks this for every live page on notifyDataSetChanged, which is the hook used to
     * reload the page. Pages keep their positions.
     */
    @Override
    public int getItemPosition(Object object) {
        ((GiftableFragment) object).stopRefresh();
        // The cast requires every page to be a GiftableFragment. The inherited answer keeps each
        // page in place rather than recreating it.
        return super.getItemPosition(object);
    }
}
