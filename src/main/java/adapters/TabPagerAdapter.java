/*
 * Feeds a FragmentPagerAdapter from two parallel lists that addFragment fills in pairs. Index i in
 * the fragment list always matches index i in the title list, and getCount follows the fragment
 * list.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List fragments = new ArrayList();
    private final List fragmentTitles = new ArrayList();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The cast holds because addFragment only ever stores Strings.
        return (CharSequence) fragmentTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.fragmentTitles.add(title);
    }
}
