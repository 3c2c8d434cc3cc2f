/*
 * Supplies the main tab fragments to a ViewPager and puts an environment-switch tab first when
 * HostConfig.isDebug is set. Fragments are created on first request and cached by position in
 * fragments, so later calls for the same position return the same instance.
 */
package app.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.network.HostConfig;
import app.debugenv.EnvSwitchFragment;
import app.debugenv.BookHomeFragment;
import app.debugenv.MineFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Cache from position to fragment, filled by getItem. It is public, so other code can reach
     * the tab fragments already created.
     */
    public final SparseArray<Fragment> fragments = new SparseArray<Fragment>();

    public TabPagerAdapter(FragmentManager fm) {
        // With this behaviour only the visible fragment reaches the resumed state.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        // Debug builds have three tabs (environment switch, book home, mine). Other builds have
        // two (book home, mine).
        return HostConfig.isDebug ? 3 : 2;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragments.get(position);
        if (fragment != null) {
            return fragment;
        }
        // Positions shift by one in debug mode. For example, position 1 is the book home in debug
        // but the mine tab otherwise.
        if (HostConfig.isDebug) {
            switch (position) {
                case 0:
                    fragment = EnvSwitchFragment.newInstance();
                    break;
                case 1:
                    fragment = BookHomeFragment.newInstance();
                    break;
                case 2:
                    fragment = MineFragment.create();
                    break;
                default:
                    // Positions outside the count return null and are never cached.
                    return null;
            }
        } else {
            switch (position) {
                case 0:
                    fragment = BookHomeFragment.newInstance();
                    break;
                case 1:
                    fragment = MineFragment.create();
                    break;
                default:
                    return null;
            }
        }
        fragments.put(position, fragment);

        return fragment;
    }
}
