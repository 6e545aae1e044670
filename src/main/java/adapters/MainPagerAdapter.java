/*
 * Supplies a two-page pager in which position 0 builds a GamersFragment and position 1 a
 * GameHistoryFragment, each with its header flag turned off before it is returned.
 */
package adapters;

import androidx.fragment.app.FragmentManager;

import com.garlalia.app.fragment.GameHistoryFragment;
import com.garlalia.app.fragment.GamersFragment;

import androidx.fragment.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of positions getItem handles.
        return 2;
    }

    @Override
    public androidx.fragment.app.Fragment getItem(final int pos) {
        androidx.fragment.app.Fragment fragment = null;

        switch (pos) {
            case 0:
                fragment = new GamersFragment();
                ((GamersFragment) fragment).setHeaderFlag(false);
                break;
            case 1:
                fragment = new GameHistoryFragment();
                ((GameHistoryFragment) fragment).setHeaderFlag(false);
                break;
        }
        return fragment;
    }
}
