/*
 * Runs the flat owner's home screen. It reads the saved login details from the MyPref preferences,
 * shows them in the navigation drawer header, and fills a visitor list from the server. Three
 * inner AsyncTask classes each build a Retrofit client and enqueue one call. Since enqueue returns
 * at once, the real work happens in the Retrofit callbacks, which run on the main thread and write
 * to the activity's fields visitor_list, adapter, recyclerView and token. At start-up the Firebase
 * instance token is sent to the server once it arrives, and a swipe refresh fetches the visitors
 * again.
 */
package com.user.society_security_system;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.RecyclerView_Adapter_Class.Visitor_Adapter;
import com.user.society_security_system.Recycler_clickListner_Class.RecyclerItemClickListener;
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;
import com.user.society_security_system.Recycler_pojo_class.Visitor_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OwnerHomePage extends AppCompatActivity {
    /**
     * Owner details loaded in onCreate. Each falls back to the text "not_shown" when its key is
     * missing, and they are passed unchanged to the drawer, the network tasks and the detail
     * screens.
     */
    String reg_mob, owner_name, block_no, flat_no,society_name,f_id;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter and the row click listener. Each fetch clears and
     * refills this same object, so a clicked position always indexes what the adapter currently
     * shows.
     */
    ArrayList<Visitor_pojo> visitor_list;
    Visitor_Adapter adapter;

    /**
     * token holds the Firebase instance token once the lookup in onCreate succeeds, and
     * SaveTokenTask also writes it.
     */
    String soci_name,token,flatNo,ownerName,blockNo;

    FloatingActionButton fab;
    SwipeRefreshLayout mySwipeRefreshLayout;

    public static final String CHANNEL_ID = "Society_Security_System";
    private static final String CHANNEL_NAME = "Society_Security_System";
    private static final String CHANNEL_DESC = "Society_Security_System Notifications";

    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Reads the stored owner, builds the drawer and list UI, then starts the token registration
     * and the first visitor fetch. The owner fields set here feed every later click handler and
     * task.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_home_page);
        // Needs a theme that provides an action bar, because getSupportActionBar() returns null
        // without one.
        getSupportActionBar().setTitle(R.string.ownerhomepage);
        //get support for back button in action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Create an object for SharedPreferences
        SharedPreferences preferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        preferences.edit();

        //fetch details and save to temp variable.
        reg_mob = preferences.getString("owner_Login_mobile", "not_shown");
        // A key that is missing from MyPref yields "not_shown". That text is then displayed in the
        // drawer and sent in requests as is.
        society_name = preferences.getString("owner_society_name", "not_shown");
        owner_name = preferences.getString("owner_name", "not_shown");
        block_no = preferences.getString("owner_blockNo", "not_shown");
        flat_no = preferences.getString("owner_flatNo", "not_shown");
        // f_id is the identifier passed to the profile screen, the ID-card screen and the
        // emergency request.
        f_id= preferences.getString("f_id","not_shown");

        mDrawerLayout = findViewById(R.id.drawer_layout);

        NavigationView navigationView = findViewById(R.id.nav_view1);
        //fetch view from navigation drawer view. ALso calling all item 
        View headerview = navigationView.getHeaderView(0);

        TextView navname = headerview.findViewById(R.id.txt_nav_owner_name);
        TextView navmobile = headerview.findViewById(R.id.txt_nav_owner_mobile);
        TextView navsocietname = headerview.findViewById(R.id.txt_nav_society_name);
        TextView navblock_no = headerview.findViewById(R.id.txt_nav_block_no);
        TextView navflat_no = headerview.findViewById(R.id.txt_nav_flat_no);
        
        TextView profile = headerview.findViewById(R.id.editProfile);


        //set all details in drawer
        navsocietname.setText(society_name);
        navmobile.setText(reg_mob);
        navname.setText(owner_name);
        navblock_no.setText(block_no);
        navflat_no.setText(flat_no);

        //update profile click event
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only f_id and owner_name travel in this intent; the other owner details are not
                // passed along.
                Intent profile = new Intent(getApplicationContext(),UpdateOwnerProfile.class);

                profile.putExtra("f_id",f_id);
                profile.putExtra("owner_name",owner_name);
                startActivity(profile);
            }
        });

        // Each drawer item either opens another screen with the owner's identifier, starts the
        // emergency request, or hands logout to onOptionsItemSelected. The drawer is closed after
        // each one. Returning true keeps the tapped item shown as selected, even for ids that are
        // not listed.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            Fragment fragment = null;
            Bundle bundle = new Bundle();

            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                //record item click
                menuItem.setChecked(true);

                //fetch id of clicked menu item
                int id = menuItem.getItemId();

                switch (id) {
                    case R.id.nav_permant_visitor_list:
                        // The permanent visitor screen receives the registered mobile under the
                        // key "ownermobileno".
                        Intent intent = new Intent(getApplicationContext(), NavOwnerPermantVisitorlist.class);
                        intent.putExtra("ownermobileno", reg_mob);
                        startActivity(intent);
                        mDrawerLayout.closeDrawers();
                        break;
                    case R.id.idcard:
                        Intent idintent = new Intent(getApplicationContext(), DisplayOwnerDetailIdCard.class);
                        idintent.putExtra("f_id",f_id);
                        startActivity(idintent);
                        mDrawerLayout.closeDrawers();
                        break;
                    case R.id.emergencycall:
                        // The order matters: the task reads society_name as strings[0] and f_id as
                        // strings[1].
                        new EmergencyNotificationTask(OwnerHomePage.this).execute(society_name,f_id);
                        mDrawerLayout.closeDrawers();
                        break;
                    // This drawer logout runs the action-bar logout: it confirms, clears the stored
                    // login, finishes this activity and opens the login screen.
                    case R.id.logout:
                        onOptionsItemSelected(menuItem);
                        mDrawerLayout.closeDrawers();
                        break;

                }
                return true;
            }
        });

        //hooking up actionbardrwer and drawer listner
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name);
        // The toggle must be registered as a drawer listener so the icon animates as the drawer
        // opens and closes. syncState then draws the icon for the drawer's current state.
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        //to show hamburger icon
        actionBarDrawerToggle.syncState();


        progressBar = findViewById(R.id.progressBar);

        // The token lookup is asynchronous. Only on success is the token stored and sent along
        // with society, block, flat and mobile, so a failed lookup sends nothing and is not
        // retried here.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.isSuccessful()){
                    token = task.getResult().getToken();
                    System.out.println("Token received");
                    new SaveTokenTask(OwnerHomePage.this).execute(society_name,block_no,flat_no,reg_mob,token);

                }
            }
        });
        // This starts before visitor_list and recyclerView are assigned below. It still works
        // because the Retrofit callbacks that use them are delivered on the main thread after
        // onCreate has returned.
        new FetchVisitorTask(this).execute(reg_mob);

        visitor_list = new ArrayList<>();

        recyclerView = findViewById(R.id.recyclerview);
        // Declares that changes to the adapter's content do not change the RecyclerView's own
        // size, which lets it skip a full relayout on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //click listner on recyclerView
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        System.out.println("Item clicked position is :" + position);
                        String pic_url, Date_time, visiter_name, out_time, v_id,permission;

                        // position comes from the touch helper and indexes visitor_list directly.
                        // When the list holds only the placeholder row, tapping it opens the
                        // detail screen with the placeholder's values.
                        visiter_name = visitor_list.get(position).getName();
                        Date_time = visitor_list.get(position).getDate_time();
                        out_time = visitor_list.get(position).getOut_time();
                        pic_url = visitor_list.get(position).getPic_url();
                        v_id = visitor_list.get(position).getV_id();
                        permission = visitor_list.get(position).getPermission();

                        // The extra keys below are the names the detail screen has to read. Each
                        // value is copied from the clicked row.
                        Intent visiterdetail_intent = new Intent(OwnerHomePage.this, OwnerViewVisiterFull_details.class);
                        //save all variable in intent to move one page
                        visiterdetail_intent.putExtra("v_id", v_id);
                        visiterdetail_intent.putExtra("visiter_name", visiter_name);
                        visiterdetail_intent.putExtra("date", Date_time);
                        visiterdetail_intent.putExtra("outdate", out_time);
                        visiterdetail_intent.putExtra("pic", pic_url);
                        visiterdetail_intent.putExtra("owner_permission", permission);
                        startActivity(visiterdetail_intent);
                    }
                })
        );

        //implement swipe refresh layout
        mySwipeRefreshLayout =findViewById(R.id.swipeRefreshLayout);
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        System.out.println("Refresh called");
                        new FetchVisitorTask(OwnerHomePage.this).execute(reg_mob);
                        // The refresh spinner stops at once rather than when the fetch ends. The
                        // fetch shows its own progress dialog, and its callbacks call
                        // setRefreshing(false) again.
                        mySwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(OwnerHomePage.this, "Page refresh..", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_logout , menu);
        return true;
    }

    /**
     * Shows a confirmation dialog for the logout item, whether it comes from the action bar or is
     * forwarded from the drawer. Every other item is passed to the drawer toggle.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both ids are checked because the drawer listener forwards its own logout item to this
        // method.
        if (id == R.id.menu_logout || id == R.id.logout) {
            //show alert to logout
            AlertDialog.Builder alert = new AlertDialog.Builder(OwnerHomePage.this);
            alert.setView(getLayoutInflater().inflate(R.layout.logout_dailog,null));
            alert.setPositiveButton("Logout Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // finish() only marks the activity to close. The rest of this handler still
                    // runs, clearing the saved login and starting the login screen.
                    finish();
                    Intent main = new Intent(OwnerHomePage.this,owner_login.class);
                    // If the login activity is already in the task, CLEAR_TOP removes the
                    // activities above it instead of stacking a new copy on top.
                    main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SharedPreferences preferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // Removes the mobile, password, name, block and flat keys. owner_society_name
                    // and f_id are not removed here and stay in MyPref.
                    editor.remove("owner_Login_mobile");
                    editor.remove("owner_Login_pass");
                    editor.remove("owner_name");
                    editor.remove("owner_blockNo");
                    editor.remove("owner_flatNo");
                    // commit() writes synchronously, so the keys are already gone when the login
                    // screen starts.
                    editor.commit();
                    startActivity(main);
                }
            });

            alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //close the dialog
                }
            });
            AlertDialog alert1=alert.create();

            alert1.show();
        }
        //for event click in navigation
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Returns true for every item, so any item that reaches this method, recognised or not, is
        // reported as handled.
        return true;
    }


    private void emergencyCall() {
    }

    /**
     * Loads the owner's visitors. Its single parameter is the registered mobile, it shows a
     * progress dialog, and it leaves the list update to the Retrofit callbacks.
     */
    class FetchVisitorTask extends AsyncTask<String, Visitor_pojo, String> {
        ProgressDialog pd;
        String ownerMobile, password;
        Context mctx;

        public FetchVisitorTask(Context ctx) {
            this.mctx = ctx;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is built on mctx, which must be an activity context for show() to work.
            // It is dismissed in both callbacks.
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please Wait..");
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Only strings[0] is read, so execute must be given at least one value.
            ownerMobile = strings[0];
            System.out.println("owner Reg_mob : " + ownerMobile);
            // Lenient Gson accepts slightly malformed JSON, such as unquoted names, instead of
            // failing the parse.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson));

            Retrofit retrofit = builder.build();

            Api api = retrofit.create(Api.class);
            Call<ArrayList<Visitor_pojo>> call = api.fetchVisiter(ownerMobile);
            // enqueue returns immediately and runs the call on Retrofit's own thread. As a result,
            // doInBackground finishes before any reply arrives and onPostExecute has nothing to
            // do.
            call.enqueue(new Callback<ArrayList<Visitor_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<Visitor_pojo>> call, Response<ArrayList<Visitor_pojo>> response) {
                    pd.dismiss();
                    // body() is null for non-2xx replies, which is why the status checks come
                    // before the list is used.
                    ArrayList<Visitor_pojo> visitorlist = response.body();
                    // 500 and 404 get their own message, and a reply without a list goes to
                    // onFailure. The server reports the result in the response field of the first
                    // list element.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (visitorlist == null || visitorlist.isEmpty()) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        System.out.println("Response from server : " + visitorlist.get(0).getResponse());
                        Toast.makeText(mctx, "" + visitorlist.get(0).getResponse(), Toast.LENGTH_SHORT).show();
                            // Only a first element whose response equals "Data Found" counts as
                            // results. For example, a two-element reply with that text shows both
                            // rows, while any other text in that field shows the single
                            // placeholder row.
                            if (visitorlist.get(0).getResponse().equals("Data Found")) {
                                if (visitorlist != null) {
                                    // Clearing and refilling in place keeps visitor_list the same
                                    // object the click listener reads. A new adapter is then set
                                    // so the RecyclerView redraws from the refilled list.
                                    visitor_list.clear();
                                    for (Visitor_pojo vp : visitorlist) {
                                        visitor_list.add(vp);
                                    }
                                    adapter = new Visitor_Adapter(mctx, visitor_list);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                visitor_list.clear();
                                // A single placeholder row replaces the old contents. Its fields
                                // are display text and do not describe a real visit.
                                visitor_list.add(new Visitor_pojo("No visitor data available","xx/xx/xxxx","Empty","http://www.orissa.tendertiger.com/images/NoDataFound.png",""));
                                adapter = new Visitor_Adapter(OwnerHomePage.this, visitor_list);
                                recyclerView.setAdapter(adapter);
                            }
                    }
                    // Stops the swipe spinner for every reply outcome, including the 500 and 404
                    // branches.
                    mySwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ArrayList<Visitor_pojo>> call, Throwable t) {
                    pd.dismiss();
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();
                    // On a network or parse failure, or a reply without a list, the list is
                    // replaced by one placeholder row, so the screen never shows stale visitors.
                    visitor_list.clear();
                    visitor_list.add(new Visitor_pojo("No visitor data available","xx/xx/xxxx","Empty","http://www.orissa.tendertiger.com/images/NoDataFound.png",""));
                    adapter = new Visitor_Adapter(OwnerHomePage.this, visitor_list);
                    recyclerView.setAdapter(adapter);
                    mySwipeRefreshLayout.setRefreshing(false);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String visitorList) {
        }
    }

    /**
     * Registers the device's Firebase token for the owner's flat. Its parameters are, in order,
     * society name, block, flat, mobile and token. A reply is only logged, or toasted on 500 or
     * 404.
     */
    class SaveTokenTask extends AsyncTask<String, Void, String> {

        Context mctx;
        String society_name,blockNo,flatNo,ownerMobile;

        public SaveTokenTask(Context ctx) {
            this.mctx = ctx;
        }

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(String... strings) {
            society_name = strings[0];
            blockNo = strings[1];
            flatNo = strings[2];
            ownerMobile = strings[3];
            // This assigns the activity's token field, since the task declares no token of its
            // own.
            token = strings[4];

            System.out.println("society name : "+society_name+" block no: "+block_no+" flat no: "+flat_no+" owner mobile : "+ownerMobile);

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson));

            Retrofit retrofit = builder.build();

            Api api = retrofit.create(Api.class);
            //call interface method to pass value
            Call<Visitor_pojo> call =  api.saveToken(society_name,blockNo,flatNo,ownerMobile,token);
            call.enqueue(new Callback<Visitor_pojo>() {
                @Override
                public void onResponse(Call<Visitor_pojo> call, Response<Visitor_pojo> response) {
                    // Any status other than 500 or 404, such as 400 or 200, falls to the last
                    // branch and is only logged.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time",Toast.LENGTH_LONG).show();
                    }
                    else if (response.code() == 404){
                        Toast.makeText(mctx, "404 Resource not found",Toast.LENGTH_LONG).show();
                    }
                    else {
                        System.out.println("Response from server : " + response.toString());
                    }
                }

                @Override
                public void onFailure(Call<Visitor_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    //Sends an emergency notification for the owner's flat
    @SuppressLint("StaticFieldLeak")
    private class EmergencyNotificationTask extends AsyncTask<String,Void,String> {

        ProgressDialog pd;
        /**
         * Holds the response text of the most recent successful reply.
         */
        String res;
        String society_name,f_id;
        Context mctx;

        public EmergencyNotificationTask(Context ctx) {
            this.mctx = ctx;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // The parameters are the society name, then f_id, matching the order used by the
            // drawer's emergency item.
            society_name = strings[0];
            f_id = strings[1];

            System.out.println("society name : "+society_name+" f_id : "+f_id);

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson));

            Retrofit retrofit = builder.build();

            Api api = retrofit.create(Api.class);
            //call interface method to pass value
            Call<FlatOwner_pojo> call =  api.EmergencyNotification(society_name,f_id);
            call.enqueue(new Callback<FlatOwner_pojo>() {
                @Override
                public void onResponse(Call<FlatOwner_pojo> call, Response<FlatOwner_pojo> response) {
                    // body() is null for non-2xx replies, so it is used only after the status
                    // checks.
                    FlatOwner_pojo ff= response.body();

                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time",Toast.LENGTH_LONG).show();
                    }
                    else if (response.code() == 404){
                        Toast.makeText(mctx, "404 Resource not found",Toast.LENGTH_LONG).show();
                    }
                    else if (ff == null){
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                    else {
                        System.out.println("server response////////"+response.body().toString());
                        System.out.println("Response//"+ ff.getResponse());
                        // The server's response text is shown to the user exactly as received.
                        Toast.makeText(mctx,""+ff.getResponse(),Toast.LENGTH_LONG).show();
                        res = ff.getResponse();

                        if (res.equals("send")){

                        }
                    }
                }

                @Override
                public void onFailure(Call<FlatOwner_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    // no progress dialog is shown for this task
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
          }
    }
}
