/*
 * Supplies the pages of a security-side tab pager: position 0 builds a Security_Home_page_Fragment
 * and position 1 builds a Search_Visitor_Fragment. The page count comes from the constructor, so a
 * totalTabs above 2 makes the pager ask for pages that return null.
 */
package com.user.society_security_system.RecyclerView_Adapter_Class;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.user.society_security_system.Search_Visitor_Fragment;
import com.user.society_security_system.Security_Home_page_Fragment;

public class MySecurityAdapter extends FragmentPagerAdapter {
    private Context myContext;
    int totalTabs;

    public MySecurityAdapter(Context context, FragmentManager fm, int totalTabs) {
        super(fm);
        myContext = context;
        this.totalTabs = totalTabs;
    }

    // this is for fragment tabs
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new Security_Home_page_Fragment();
            case 1:
                return new Search_Visitor_Fragment();

            // Any position beyond the two handled pages yields null.
            default:
                return null;
        }
    }
    // this counts total number of tabs
    @Override
    public int getCount() {
        return totalTabs;
    }
}
