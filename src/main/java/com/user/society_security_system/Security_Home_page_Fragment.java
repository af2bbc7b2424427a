/*
 * Builds the guard's home screen: a gate-number spinner with a Go button, a list of flat owners,
 * and a navigation drawer whose header shows the guard's name and mobile read from
 * SharedPreferences. Pressing Go with a real gate selected runs FlatOwnerTask with the guard's
 * mobile, and its Retrofit callback refills flat_list and puts a new FlatOwnerAdapter on the
 * RecyclerView. Tapping a row opens Visiter_entry_details with that owner's details and the chosen
 * gate, unless the owner has no mobile. Each time the view is created, the Firebase instance-ID
 * token is fetched and sent with the guard's mobile through SaveGuardTokenTask. flat_list and
 * gate_no are shared by the Go handler, the task callback and the row-click handler.
 */
package com.user.society_security_system;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.RecyclerView_Adapter_Class.FlatOwnerAdapter;
import com.user.society_security_system.Recycler_clickListner_Class.RecyclerItemClickListener;
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;
import com.user.society_security_system.Recycler_pojo_class.Guard_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Security_Home_page_Fragment extends Fragment
{
    Spinner spinner_society_gate_no;
    Button btn_society_go;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    RecyclerView recyclerView;
    /**
     * Backing list for the owner rows; FlatOwnerTask clears and refills it in place, and the
     * row-click handler indexes it by adapter position, so both must keep referring to this same
     * list.
     */
    ArrayList<FlatOwner_pojo> flat_list;
    FlatOwnerAdapter adapter;
    /**
     * reg_mob and guard_name come from SharedPreferences in onViewCreated, gate_no is overwritten
     * on each valid Go press, and token is set only when Firebase returns an ID successfully.
     */
    String reg_mob,gate_no,guard_name,token;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent, so the root's layout params are not resolved against the
        // container; the returned view becomes the fragment's root.
        return inflater.inflate(R.layout.activity_security__home_page, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        spinner_society_gate_no = (Spinner) view.findViewById(R.id.spinner_society_gate_no);
        btn_society_go = (Button) view.findViewById(R.id.btn_society_go);

        // Keys missing from "MyPref" fall back to "not_shown", which is then sent to the server as
        // the guard's mobile.
        SharedPreferences sp = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        reg_mob = sp.getString("security_Login_mobile", "not_shown");
        guard_name = sp.getString("security_name", "not_shown");


        btn_society_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The spinner's placeholder entry is compared as text, so the check depends on the
                // entry matching "--select gate no--" exactly.
                gate_no = spinner_society_gate_no.getSelectedItem().toString();
                if (gate_no.equals("--select gate no--"))
                {
                    Toast.makeText(getActivity(), "Please Select gate no", Toast.LENGTH_LONG).show();
                }
                else
                {
                    // Only the guard's mobile goes to the task; the gate choice stays in the
                    // gate_no field for the row-click handler to read later.
                    new FlatOwnerTask(getActivity()).execute(reg_mob);
                }
            }
        });

        // Created before any task can run, so the callback and the click listener never see a null
        // list.
        flat_list = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is the index in flat_list, which holds because the adapter is always
                // built over this same list.
                System.out.println("Item clicked position is :" + position);
                String owner_name = flat_list.get(position).getOwner_name();
                String block_no = flat_list.get(position).getBlock_no();
                String flat_no = flat_list.get(position).getFlat_no();
                String owner_mobile = flat_list.get(position).getMobile();
                System.out.println("owner name : " + owner_name + " block no : " + block_no + " flat no : " + flat_no);
                // An empty owner mobile marks an unregistered owner: the dialog's Ok button does
                // nothing and no screen is opened.
                if (owner_mobile.equals(""))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Can't proceed/ आगे नहीं बढ़ सकते")
                            .setMessage("Owner Not Registered/ फ्लैट मालिक पंजीकृत नहीं है")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                }
                            });

                    AlertDialog ad = builder.create();
                    ad.show();
                }
                else
                {
                    // gate_no is the gate selected at the last Go press, not the spinner's current
                    // value; for example, switching the spinner to another gate without pressing
                    // Go still sends the earlier gate.
                    Intent intent = new Intent(getActivity(), Visiter_entry_details.class);
                    intent.putExtra("owner_name", owner_name);
                    intent.putExtra("block_no", block_no);
                    intent.putExtra("flat_no", flat_no);
                    intent.putExtra("gate_no", gate_no);
                    intent.putExtra("owner_mobile", owner_mobile);
                    startActivity(intent);
                }
            }
        }));

        mDrawerLayout = (DrawerLayout) view.findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) view.findViewById(R.id.nav_view);
        // The drawer header is the first header view of the NavigationView.
        View headerView = navigationView.getHeaderView(0);
        TextView nav_guard_name = headerView.findViewById(R.id.txt_nav_gaurd_name);
        TextView nav_gaurd_mobile = headerView.findViewById(R.id.txt_nav_gaurd_mobile);
        nav_guard_name.setText(guard_name);
        nav_gaurd_mobile.setText(reg_mob);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item)
            {
                // Only the visitor-list item opens a screen, but returning true marks any tapped
                // item as selected.
                item.setChecked(true);
                int id = item.getItemId();
                if (id == R.id.nav_security_visitor_list)
                {
                    Intent intent = new Intent(getActivity(), Security_Visitor_list.class);
                    startActivity(intent);
                    mDrawerLayout.closeDrawers();
                }
                return true;
            }
        });
        // app_name serves as both the open and the close description; syncState aligns the
        // toggle's icon with the drawer's current state.
        actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.app_name, R.string.app_name);
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // The token request runs on every onViewCreated, so the token is sent again each time the
        // view is rebuilt; a failed request is silently ignored.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {

                        if (task.isSuccessful()) {
                            // Get new Instance ID token
                            token = task.getResult().getToken();
                            System.out.println("Token received");
                            // Arguments are passed as mobile then token, the order
                            // SaveGuardTokenTask reads them in.
                            new SaveGuardTokenTask(getActivity()).execute(reg_mob,token);

                        }
                    }
                });
    }

    /**
     * Sends the guard's mobile and Firebase token to saveGuardToken. doInBackground only builds
     * the client and enqueues the call, so it returns null at once; the real result arrives later
     * in the Retrofit callback, leaving onPostExecute nothing to do.
     */
    class SaveGuardTokenTask extends AsyncTask<String,Void,String> {

        String token;
        String reg_mob;
        Context mctx;

        public SaveGuardTokenTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... args) {

            reg_mob = args[0];
            token = args[1];
            System.out.println("guard mobile : " + reg_mob);

            // A lenient Gson lets the converter accept loosely formed JSON replies.
            Gson gs = new GsonBuilder().setLenient().create();
            Retrofit r = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gs))
                    .build();

            Api api = r.create(Api.class);
            // Each run builds a new Retrofit instance and Api proxy; nothing is cached between
            // calls.
            Call<Guard_pojo> c = api.saveGuardToken(reg_mob, token);

            c.enqueue(new Callback<Guard_pojo>() {
                @Override
                public void onResponse(Call<Guard_pojo> call, Response<Guard_pojo> response) {

                    // Only 500 and 404 get their own messages; a reply without a body is handled
                    // as a failure, and every other status reaches the branch that reads the body.
                    if (response.code() == 500)
                    {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    }
                    else if (response.code() == 404)
                    {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }
                    else if (response.body() == null)
                    {
                        // A reply with no body is routed through onFailure, so the user sees the
                        // same toast as for a network error.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                    else
                    {
                        // The server's response string is only logged; nothing on screen changes
                        // after a successful save.
                        String res = response.body().getResponse();
                        System.out.println("Response from server : " + response.toString() + " response : " + res);

                    }
                }

                @Override
                public void onFailure(Call<Guard_pojo> call, Throwable t) {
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

    /**
     * Fetches the owners for the guard's mobile and fills the list. The progress dialog is opened
     * in onPreExecute and closed inside the Retrofit callback rather than in onPostExecute,
     * because doInBackground returns as soon as the call is enqueued.
     */
    class FlatOwnerTask extends AsyncTask<String,Void,String> {

        Context mctx;
        String reg_mob;
        String res;
        ProgressDialog pd;

        public FlatOwnerTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... args) {
            reg_mob = args[0];
            System.out.println("reg_mob ////" + args[0]);

            Gson gs = new GsonBuilder().setLenient().create();
            Retrofit r = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gs))
                    .build();

            Api api = r.create(Api.class);
            Call<ArrayList<FlatOwner_pojo>> c = api.fetchOwners(reg_mob);
            c.enqueue(new Callback<ArrayList<FlatOwner_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<FlatOwner_pojo>> call, Response<ArrayList<FlatOwner_pojo>> response) {
                    // The first element's response field acts as the status of the whole reply.
                    ArrayList<FlatOwner_pojo> owners = response.body();
                    // Error responses carry no body
                    if (owners != null && !owners.isEmpty())
                    {
                        // Runs before the status-code checks, so any reply that has a non-empty
                        // body shows its status string as a toast, whatever its HTTP code.
                        System.out.println("Response//"+owners.get(0).getResponse());
                        Toast.makeText(mctx, ""+owners.get(0).getResponse(), Toast.LENGTH_LONG).show();
                    }

                    // Checks 500 first, then 404, then an empty body; only a non-empty body under
                    // any other status code reaches the list update.
                    if (response.code() == 500)
                    {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    }
                    else if (response.code() == 404)
                    {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }
                    else if (owners == null || owners.isEmpty())
                    {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                    else
                    {
                        // For example, a reply with two elements whose first response is "Data
                        // Found" fills the list with both elements; a reply whose first response
                        // is any other string leaves the list empty.
                        res = owners.get(0).getResponse();
                        // Cleared before the "Data Found" test, so a reply with any other status
                        // string leaves flat_list and its rows empty.
                        flat_list.clear();
                        // The existing adapter is notified right away so old rows disappear even
                        // when no new adapter replaces it.
                        if (adapter != null) adapter.notifyDataSetChanged();
                        if (res.equals("Data Found"))
                        {
                            if (owners != null)
                            {
                                // Every element is added as a row, including the first one that
                                // carries the status string.
                                for (FlatOwner_pojo ex_pojo : owners)
                                {
                                    flat_list.add(ex_pojo);
                                }
                                // A new adapter is set over the same flat_list on each successful
                                // load.
                                adapter = new FlatOwnerAdapter(mctx, flat_list);
                                recyclerView.setAdapter(adapter);
                            }
                            else
                            {
                                Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                    // Closes the dialog from onPreExecute once any branch of onResponse has
                    // finished.
                    pd.dismiss();

                }

                @Override
                public void onFailure(Call<ArrayList<FlatOwner_pojo>> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());

                    // Logs the throwable's text and its cause in addition to the message above.
                    System.out.println("Error :" + t.toString() + " Cause : " + t.getCause());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }
}
