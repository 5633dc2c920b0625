/*
 * Serves a fixed list of fragments to a ViewPager, one page per element in list order.
 */
package inc.z5link.wlxxt.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import inc.z5link.wlxxt.base.MainBaseFragment;

import java.util.List;

/**
 * One page for each fragment of the list, in list order.
 */
public class ParentPageAdapter extends FragmentPagerAdapter {

    /**
     * Held, not copied, so changes to the list reach getCount only after notifyDataSetChanged.
     */
    private List<MainBaseFragment> fragments;

    public ParentPageAdapter(FragmentManager fm, List<MainBaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks only when it has no fragment for the position yet, so the
        // list's own instance is used.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
