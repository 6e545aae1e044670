/*
 * Gives a ViewPager a single LeaderboardFragment2 page. FragmentPagerAdapter calls getItem only
 * when it has no fragment for the position, so the page is built once and then kept. The page is
 * refreshed through getItemPosition, which ViewPager calls for each live page when
 * notifyDataSetChanged runs.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garlalia.app.fragment.LeaderboardFragment2;

/**
 * One page, the leaderboard. notifyDataSetChanged makes the page rebuild its list from the
 * current leaderboard.
 */
public class LeaderboardPagerAdapter extends FragmentPagerAdapter {

    public LeaderboardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        return new LeaderboardFragment2();
    }

    /**
     * ViewPager asks this for every live page on notifyDataSetChanged, which is the hook used to
     * refresh the page. The page keeps its position.
     */
    @Override
    public int getItemPosition(Object object) {
        ((LeaderboardFragment2) object).refreshLeaderboard();
        // The inherited answer keeps the page where it is, so the fragment is refreshed in place
        // and not destroyed and rebuilt.
        return super.getItemPosition(object);
    }
}
