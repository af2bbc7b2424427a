/*
 * Supplies the pages of a tabbed pager: getCount reports the tab total passed to the constructor,
 * and getItem builds a new fragment for position 0, 1 or 2.
 */
package com.user.society_security_system.Tab_Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.user.society_security_system.Permant_VisitorDetails_fragment;
import com.user.society_security_system.Security_gaurd_details_Fragment;
import com.user.society_security_system.Society_FlatDetails_fragment;

public class MyAdapter extends FragmentPagerAdapter {

    private Context myContext;
    int totalTabs;


    public MyAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }


    // Gaurd details
    // Flat Details
    // Permant And Visitor Details

    @Override
    public Fragment getItem(int position) {
        switch (position)
        {
            case 0:
                return new Security_gaurd_details_Fragment();
            case  1:
                return new Society_FlatDetails_fragment();
            case 2:
                return new Permant_VisitorDetails_fragment();

        }
        // Any position other than 0, 1 or 2 returns null.
        return null;
    }

    @Override
    public int getCount() {
        // The count is the constructor argument as given, not the number of cases in getItem's
        // switch.
        return totalTabs;
    }
}
