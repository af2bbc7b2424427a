/*
 * Supplies fragments to a pager. The page count is whatever totalTabs the constructor receives,
 * and getItem builds a new OwnerVisitorList for position 0.
 */
package com.user.society_security_system;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class OwnerAdapter extends FragmentPagerAdapter
{
    private Context myContext;
    int totalTabs;

    public OwnerAdapter(Context context, FragmentManager fm, int totalTabs)
    {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Any position other than 0 returns null; page 0 is the only position given a fragment.
        switch (position) {

            case 0:
                return new OwnerVisitorList();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
