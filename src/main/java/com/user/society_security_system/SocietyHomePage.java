/*
 * Builds three tabs and hands their count to MyAdapter for the ViewPager. Pager and tabs are
 * linked both ways, so swiping moves the tab strip and tapping a tab moves the pager. The
 * navigation drawer starts the guard, flat or permanent-visitor list screen for the chosen item
 * and then closes. The ActionBarDrawerToggle ties the drawer to the action bar's home button.
 */
package com.user.society_security_system;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.user.society_security_system.Tab_Adapter.MyAdapter;

/**
 * Home screen for a logged-in society. It shows the guard, flat and permanent visitor forms as
 * three tabs in a ViewPager, and a navigation drawer that opens the society's lists.
 */
public class SocietyHomePage extends AppCompatActivity
{
    TabLayout tabLayout;
    ViewPager viewPager;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_society_home_page);
        getSupportActionBar().setTitle("Society Home Page");
        // Shows the home button that the drawer toggle turns into its drawer indicator.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // All three tabs must exist before the adapter is built, because it takes
        // tabLayout.getTabCount() as its page count.
        tabLayout.addTab(tabLayout.newTab().setText("Guard Details"));
        tabLayout.addTab(tabLayout.newTab().setText("Flat Details"));
        tabLayout.addTab(tabLayout.newTab().setText("Permanent Visitor Details"));
        // Fill gravity spreads the three tabs across the whole strip width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The count is read once here, so tabs added after this line get no page.
        final MyAdapter adapter = new MyAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Pager-to-tabs direction: keeps the selected tab and its indicator in step while swiping.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions 0 to 2 match page indices, so tapping "Flat Details" (position 1)
                // shows page 1.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        final NavigationView nav = (NavigationView) findViewById(R.id.nav_view);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        nav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Marks the item checked before starting its screen. An id not handled below
                // leaves the drawer open but is still reported as handled.
                item.setChecked(true);
                switch (item.getItemId())
                {
                    case R.id.nav_guard_list:
                        startActivity(new Intent(SocietyHomePage.this, Society_guards_list.class));
                        mDrawerLayout.closeDrawers();break;
                    case R.id.nav_flat_list:
                        startActivity(new Intent(SocietyHomePage.this, Society_flat_list.class));
                        mDrawerLayout.closeDrawers();break;
                    case R.id.nav_permant_visitor_list:
                        startActivity(new Intent(SocietyHomePage.this, Permant_Visitor_List.class));
                        mDrawerLayout.closeDrawers();break;
                }
                // Returning true tells NavigationView the selection was handled, so the item shows
                // as selected.
                return true;
            }
        });
        // app_name serves as both the open and close accessibility description.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState after creation makes the indicator match the drawer's current open or closed
        // state.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Logout removes the stored society mobile and password, which Start_Page checks, and
        // opens Start_Page.
        if (item.getItemId() == R.id.menu_logout)
        {
            SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).edit();
            edit.remove("society_Login_mobile");
            edit.remove("society_Login_pass");
            // commit writes synchronously, so both keys are gone before Start_Page is started.
            edit.commit();
            Intent intent = new Intent(SocietyHomePage.this, Start_Page.class);
            // CLEAR_TOP removes screens above an existing Start_Page, and finish() also closes
            // this one, so back does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return true;
        }

        // The toggle sees the item only when it is not logout; for the home button it opens or
        // closes the drawer.
        if (actionBarDrawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
