/*
 * Pager adapter whose page count and pages come straight from the fragment array given at
 * construction.
 */
package app.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Pages over a fixed array of fragments.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final Fragment[] fragments;

    public FragmentAdapter(FragmentManager manager, Fragment... fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    public Fragment getFragment(int position) {
        // Same lookup as getItem; a position outside 0 to length minus 1 throws
        // ArrayIndexOutOfBoundsException.
        return fragments[position];
    }
}
