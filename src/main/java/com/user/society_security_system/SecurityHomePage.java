/*
 * Shows the security guard's home screen, made of two tabs backed by MySecurityAdapter, a side
 * drawer whose entries open other guard screens, and a logout menu. onCreate reads the guard's
 * mobile, name and g_id from the MyPref preferences, fills the drawer header from them and passes
 * g_id on to the emergency call screen. It then asks Firebase for the instance token. When that
 * arrives, it hands the stored mobile and the token to SaveGuardTokenTask, which sends them to the
 * server through Retrofit. Logout removes the guard's login keys from MyPref and returns to
 * Start_Page.
 */
package com.user.society_security_system;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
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
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.RecyclerView_Adapter_Class.MySecurityAdapter;
import com.user.society_security_system.Recycler_pojo_class.Guard_pojo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SecurityHomePage extends AppCompatActivity
{

    LinearLayout linear1;
    TabLayout tabLayout;
    ViewPager viewPager;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * reg_mob, guard_name and g_id are filled from MyPref in onCreate, and each falls back to the
     * literal not_shown when its key is absent. That fallback is what then reaches the drawer
     * header, the emergency call screen and the server.
     */
    String g_id,reg_mob,guard_name,mobileno;
    String society_name;
    /**
     * Set only inside the Firebase completion callback, so it stays null until the token request
     * succeeds.
     */
    String token;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_home_page);
        getSupportActionBar().setTitle(R.string.securityhomepage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        linear1 = findViewById(R.id.linear1);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        // The tab count passed to MySecurityAdapter below is read from the tabs added here, so it
        // is 2.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.securitypage));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.searchvisitor));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // A missing key yields not_shown rather than null, so setText and the token request never
        // receive null from these reads.
        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        prefs.edit();
        reg_mob=prefs.getString("security_Login_mobile","not_shown");
        guard_name=prefs.getString("security_name","not_shown");
        g_id=prefs.getString("g_id","not_shown");

        final MySecurityAdapter adapter = new MySecurityAdapter(this,getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(adapter);

        // Swipes move the selected tab through this listener, and the tab listener below moves the
        // pager on taps; together they keep tab and page in step both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        final NavigationView nav=(NavigationView)findViewById(R.id.nav_view);
        mDrawerLayout=(DrawerLayout) findViewById(R.id.drawer_layout);

        // The text views are looked up inside the first header view of the NavigationView, not in
        // the activity layout, because the header is inflated separately.
        View header = nav.getHeaderView(0);


        TextView nav_guard_name = (TextView)header.findViewById(R.id.txt_nav_gaurd_name);
        TextView nav_guard_mobile = (TextView)header.findViewById(R.id.txt_nav_gaurd_mobile);
        TextView nav_guard_g_id = (TextView)header.findViewById(R.id.tvgidno);
        nav_guard_name.setText(guard_name);
        nav_guard_mobile.setText(reg_mob);


        nav.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each listed branch starts its screen and then closes the drawer, while an
                // unlisted id only gets checked. Returning true marks the item as handled so it is
                // drawn as selected.
                item.setChecked(true);
                switch (item.getItemId())
                {
                    case R.id.nav_scan_Qr_code:
                        Intent intent=new Intent(SecurityHomePage.this, ScanQrcode.class);
                        startActivity(intent);
                        mDrawerLayout.closeDrawers();break;
                    case R.id.nav_security_visitor_list:
                        Intent intent2=new Intent(SecurityHomePage.this, Security_Visitor_list.class);
                        startActivity(intent2);
                        mDrawerLayout.closeDrawers();break;
                    case R.id.nav_permant_visitor_list:
                        Intent intent3=new Intent(SecurityHomePage.this, Permant_VisitorList.class);
                        startActivity(intent3);
                        mDrawerLayout.closeDrawers();break;

                    case R.id.nav_search_vechile:
                        Intent intent6=new Intent(SecurityHomePage.this, SearchVechile.class);
                        startActivity(intent6);
                        mDrawerLayout.closeDrawers();break;

                    case R.id.nav_emergency_call_list:
                        Intent intent7=new Intent(SecurityHomePage.this,EmergencyCallList.class);
                        // Only this branch passes an extra: the guard id read from MyPref, or
                        // not_shown if none was stored.
                        intent7.putExtra("g_id",g_id);
                        startActivity(intent7);
                        mDrawerLayout.closeDrawers();break;
                }
                return true;
            }
        });
        // The toggle links the action bar home button to the drawer, and syncState draws the
        // indicator to match the drawer's current open or closed state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,R.string.app_name,R.string.app_name);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // The token arrives asynchronously, and the save task is started only on success. It
        // receives the stored mobile first and the token second, because SaveGuardTokenTask reads
        // them by position. A failed token request is not retried here.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.isSuccessful())
                {
                    token = task.getResult().getToken();
                    System.out.println("Token received");
                    new SaveGuardTokenTask(SecurityHomePage.this).execute(reg_mob,token);
                }
            }
        });
    }//onCreate-----------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logout,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==R.id.menu_logout)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(getLayoutInflater().inflate(R.layout.logout_dailog,null));
            builder.setPositiveButton("Logout Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // finish removes this screen, and with CLEAR_TOP, any screens above an
                    // existing Start_Page in the task are cleared too. commit writes the three
                    // removals synchronously, so the keys are gone by the time Start_Page opens.
                    finish();
                    Intent intent = new Intent(SecurityHomePage.this,Start_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SharedPreferences.Editor edit = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                    edit.remove("security_Login_mobile");
                    edit.remove("security_Login_pass");
                    edit.remove("security_name");
                    edit.commit();
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });

            builder.create().show();
        }

        // Forwarding lets the home button open or close the drawer; the method returns true for
        // every item either way.
        if (actionBarDrawerToggle.onOptionsItemSelected(item))
        {
            return true;
        }

        return true;
    }

    //Save Guard Token to server..

    class SaveGuardTokenTask extends AsyncTask<String,Void,String>
    {
        /**
         * Context used for the toasts in the Retrofit callback; the activity passes itself.
         */
        Context mctx;
        public SaveGuardTokenTask(Context mctx)
        {
            this.mctx=mctx;
        }
        String reg_mob;
        String token;

        @Override
        protected void onPreExecute() {}
        @Override
        protected String doInBackground(String... params)
        {
            // params[0] must be the guard mobile and params[1] the token; with fewer than two
            // arguments these reads throw ArrayIndexOutOfBoundsException.
            reg_mob=params[0];
            token=params[1];
            System.out.println("guard mobile : "+reg_mob);
            Gson gson= new GsonBuilder().setLenient().create();
            Retrofit retrofit=new Retrofit.Builder().baseUrl(Api.BASE_URL1).addConverterFactory(GsonConverterFactory.create(gson)).build();
            Api api=retrofit.create(Api.class);
            Call<Guard_pojo> call=api.saveGuardToken(reg_mob,token);
            call.enqueue(new Callback<Guard_pojo>() {
                @Override
                public void onResponse(Call<Guard_pojo> call, Response<Guard_pojo> response)
                {
                    // Only 500 and 404 get a message of their own. A reply without a body (such as
                    // 400 or 401) is handled as a failure; every other reply is logged.
                    if(response.code()==500)
                    {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    }
                    else if(response.code()==404)
                    {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }
                    else if(response.body() == null)
                    {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                    else
                    {
                        System.out.println("Response from server : "+response.toString()+" response : "+response.body().getResponse());
                    }

                }

                @Override
                public void onFailure(Call<Guard_pojo> call, Throwable t)
                {
                    // Reached from Retrofit for network or conversion errors, and from onResponse
                    // above for bodyless replies; either way the user sees the same short toast.
                    System.out.println("Error :"+t.getMessage());
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
        @Override
        protected void onPostExecute(String s) {}
    }//SaveGuardTokenTask--------------------------------------------------------------------------
}
