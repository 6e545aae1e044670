package adapters;

import androidx.fragment.app.w;

import com.garlalia.app.fragment.GameHistoryFragment;
import com.garlalia.app.fragment.GamersFragment;

import h1.o;

/**
 * Two fixed pages: position 0 is GamersFragment and position 1 is GameHistoryFragment, both with
 * the header flag off. Any other position yields null.
 */
public class MainPagerAdapter extends o {

    public MainPagerAdapter(w fm) {
        super(fm);
    }

    @Override
    public int d() {
        return 2;
    }

    @Override
    public androidx.fragment.app.o s(final int pos) {
        androidx.fragment.app.o fragment = null;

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
