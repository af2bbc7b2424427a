/*
 * Looks up the flat owners linked to the logged-in guard's mobile number, then passes the chosen
 * owner, the chosen gate and the waiting visitor on to Visiter_entry. onCreate takes the visitor
 * picture, name and mobile from the launching Intent and the guard's mobile and name from the
 * "MyPref" preferences. It then wires the Go button, the row tap handler and a Firebase token
 * request. Go starts FetchFlatOwnerTask, whose Retrofit callback refills the shared flat_list and
 * attaches the adapter, and a tap reads flat_list at the tapped position, so the list and the
 * adapter must stay in step. SaveGuardTokenTask uploads the guard's mobile and Firebase token once
 * a token is obtained, and the logout menu removes the saved login keys before returning to
 * Start_Page.
 */
package com.user.society_security_system;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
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

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Guard's home screen. The guard picks a gate and presses Go, which loads the flat owners for the
 * mobile number saved at login. Tapping an owner opens Visiter_entry with the owner, gate and
 * visitor details. The visitor name, mobile and picture come from the extras of the Intent that
 * started this screen.
 */
public class Security_Home_page extends AppCompatActivity {
    Button btn_society_go;
    Spinner spinner_society_gate_no;
    /**
     * token holds the Firebase instance ID token and is set only when the token request succeeds.
     */
    String guard_name, token;
    /**
     * The guard's login mobile from preferences, used both as the key for the owner lookup and as
     * the identity for the token upload.
     */
    String reg_mob;
    String vMobile;
    String vName;
    String vImage;
    /**
     * Set on each Go press, so a later row tap sends the gate chosen at the last Go press, not
     * whatever the spinner shows at tap time.
     */
    String gate_no;
    ImageView img;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    RecyclerView recyclerView;
    /**
     * Backing list shared with the adapter; the tap handler indexes it directly by the reported
     * position.
     */
    ArrayList<FlatOwner_pojo> flat_list;
    FlatOwnerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security__home_page);
        getSupportActionBar().setTitle(R.string.securityhomepage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spinner_society_gate_no = (Spinner) findViewById(R.id.spinner_society_gate_no);
        btn_society_go = (Button) findViewById(R.id.btn_society_go);
        img = (ImageView) findViewById(R.id.img);
        // The decoded bitmap shown in img is what a row tap later re-encodes and forwards, so img
        // also serves as the holder of the visitor photo.
        byte[] picture = getIntent().getByteArrayExtra("picture");
        img.setImageBitmap(BitmapFactory.decodeByteArray(picture, 0, picture.length));

        vName = getIntent().getStringExtra("visitorName");
        vMobile = getIntent().getStringExtra("visitormobile");
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // These keys are written at login and removed on logout; "not_shown" is returned when a
        // key is absent.
        reg_mob = sharedPreferences.getString("security_Login_mobile", "not_shown");
        guard_name = sharedPreferences.getString("security_name", "not_shown");

        btn_society_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder check is an exact string match, so the spinner's placeholder
                // entry must read exactly "--select gate no--" for the Toast to appear instead of
                // a lookup.
                gate_no = spinner_society_gate_no.getSelectedItem().toString();
                if (gate_no.equals("--select gate no--")) {
                    Toast.makeText(Security_Home_page.this, "Please Select gate no", Toast.LENGTH_LONG).show();
                } else {
                    // Each press starts a fresh task with reg_mob as its only parameter.
                    new FetchFlatOwnerTask(Security_Home_page.this).execute(reg_mob);
                }
            }
        });
        flat_list = new ArrayList<>();
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(Security_Home_page.this));
        // The listener reports the adapter position, which is used as an index into flat_list.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(Security_Home_page.this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                System.out.println("Item clicked position is :" + position);
                String owner_name = flat_list.get(position).getOwner_name();
                String block_no = flat_list.get(position).getBlock_no();
                String flat_no = flat_list.get(position).getFlat_no();
                String owner_mobile = flat_list.get(position).getMobile();
                System.out.println("owner name : " + owner_name + " block no : " + block_no + " flat no : " + flat_no);
                // An empty owner mobile marks an unregistered flat; the dialog stops the hand-off
                // and nothing is passed to Visiter_entry.
                if (owner_mobile.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Security_Home_page.this);
                    builder.setTitle("Can't proceed/ आगे नहीं बढ़ सकते").setMessage("Owner Not Registered/ फ्लैट मालिक पंजीकृत नहीं है").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    // The cast relies on img holding a BitmapDrawable, which setImageBitmap in
                    // onCreate provides; PNG is lossless, so the quality value 100 has no effect.
                    Bitmap icon = ((BitmapDrawable) img.getDrawable()).getBitmap();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    icon.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] image = byteArrayOutputStream.toByteArray();
                    // The outgoing extra keys differ from the incoming ones ("visitorName" becomes
                    // "visitor_name", "picture" becomes "image"), so Visiter_entry must read these
                    // names.
                    Intent intent = new Intent(Security_Home_page.this, Visiter_entry.class);
                    intent.putExtra("owner_name", owner_name);
                    intent.putExtra("block_no", block_no);
                    intent.putExtra("flat_no", flat_no);
                    intent.putExtra("gate_no", gate_no);
                    intent.putExtra("owner_mobile", owner_mobile);
                    intent.putExtra("visitor_name", vName);
                    intent.putExtra("visitor_mobile", vMobile);
                    intent.putExtra("image", image);
                    startActivity(intent);
                }
            }
        }));

        // The token arrives asynchronously; on failure nothing is uploaded and no message is
        // shown.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.isSuccessful()) {
                    token = task.getResult().getToken();
                    System.out.println("Token received");
                    // The mobile comes first and the token second, the order SaveGuardTokenTask
                    // reads its parameters in.
                    new SaveGuardTokenTask(Security_Home_page.this).execute(reg_mob, token);
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_logout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Logout asks for confirmation through a custom dialog layout; the later checks in this
        // method still run for the same item.
        if (item.getItemId() == R.id.menu_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(Security_Home_page.this);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.logout_dailog, null);

            builder.setView(view);
            builder.setPositiveButton("Logout Now", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // finish() removes this screen, and FLAG_ACTIVITY_CLEAR_TOP clears any
                    // activities above an existing Start_Page in the task.
                    finish();
                    Intent intent = new Intent(Security_Home_page.this, Start_Page.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.remove("security_Login_mobile");
                    editor.remove("security_Login_pass");
                    editor.remove("security_name");
                    // commit writes synchronously, so the three login keys are gone before
                    // Start_Page starts and later reads return "not_shown".
                    editor.commit();
                    startActivity(intent);
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        // The drawer toggle is never set up in this screen
        if (actionBarDrawerToggle != null && actionBarDrawerToggle.onOptionsItemSelected(item))
            return true;

        // Up goes back to the screen that opened it.
        if (item.getItemId() == android.R.id.home)
            finish();

        // Every menu item is reported as handled.
        return true;
    }

    /**
     * doInBackground only builds the client and enqueues the call, so onPostExecute runs before
     * any reply. All list updates and the dismissal of the progress dialog happen in the Retrofit
     * callbacks, which Retrofit runs on the main thread on Android.
     */
    class FetchFlatOwnerTask extends AsyncTask<String, Void, String> {
        Context mctx;
        String reg_mob, res;
        ProgressDialog pd;

        public FetchFlatOwnerTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
            // Shown before the request is queued; both onResponse and onFailure dismiss it, so
            // every outcome closes it.
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            reg_mob = params[0];
            System.out.println("reg_mob ////" + params[0]);
            // Lenient parsing lets Gson accept loosely formed JSON from the server.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);

            // The guard's mobile is the only lookup key sent to fetchOwners.
            Call<ArrayList<FlatOwner_pojo>> call = api.fetchOwners(reg_mob);

            call.enqueue(new Callback<ArrayList<FlatOwner_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<FlatOwner_pojo>> call, Response<ArrayList<FlatOwner_pojo>> response) {
                    ArrayList<FlatOwner_pojo> flatOwner = response.body();
                    // Error responses carry no body
                    boolean hasData = flatOwner != null && !flatOwner.isEmpty();
                    // The server's status text rides on each row, and only the first row's text is
                    // read and shown.
                    if (hasData) {
                        System.out.println("Response//" + flatOwner.get(0).getResponse());
                        Toast.makeText(mctx, ""+flatOwner.get(0).getResponse(), Toast.LENGTH_LONG).show();
                    }
                    // The status Toast above fires before these code checks, so a 2xx reply shows
                    // both the server text and the list result.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else {

                        // With no rows, res stays null, so the "Data Found" check below fails and
                        // the list stays cleared.
                        res = hasData ? flatOwner.get(0).getResponse() : null;
                        // flat_list is cleared before the outcome check. Any reply other than
                        // "Data Found" (after the 500/404 checks) leaves the list and its rows empty.
                        flat_list.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        // Example: a 200 reply of three rows whose first row reads "Data Found"
                        // copies all three rows, that first one included, into flat_list. A reply
                        // whose first row reads anything else leaves zero rows.
                        if ("Data Found".equals(res)) {
                            if (flatOwner != null) {
                                for (FlatOwner_pojo f : flatOwner) {
                                    flat_list.add(f);
                                }
                                // A new adapter is attached on each successful fetch and replaces
                                // the one from the previous press.
                                adapter = new FlatOwnerAdapter(mctx, flat_list);
                                recyclerView.setAdapter(adapter);
                            }else {
                                Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                    pd.dismiss();
                }

                @Override
                public void onFailure(Call<ArrayList<FlatOwner_pojo>> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    System.out.println("Error :" + t.toString() + " Cause : " + t.getCause());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
            // The returned value is not used, since the outcome is handled in the callbacks.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }

    /**
     * Uploads the guard's Firebase token with the same enqueue pattern as FetchFlatOwnerTask, but
     * without a progress dialog; a successful reply is only logged.
     */
    class SaveGuardTokenTask extends AsyncTask<String, Void, String> {
        Context mctx;
        String reg_mob, token;

        public SaveGuardTokenTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Parameters are read as mobile then token, matching the execute call in onCreate.
            reg_mob = params[0];
            token = params[1];
            System.out.println("guard mobile : " + reg_mob);

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);

            Call<Guard_pojo> call = api.saveGuardToken(reg_mob, token);

            call.enqueue(new Callback<Guard_pojo>() {
                @Override
                public void onResponse(Call<Guard_pojo> call, Response<Guard_pojo> response) {
                    // 500, 404 and a reply without a body are treated as errors; every other code
                    // reaches the body branch.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (response.body() == null) {
                        // A reply without a body is routed through onFailure so it gets the same
                        // log line and Toast as a network error.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        Guard_pojo post = response.body();
                        // Success changes no state; the server's response text is only printed.
                        System.out.println("Response from server : " + response.toString() + " response : " + post.getResponse());
                    }

                }

                @Override
                public void onFailure(Call<Guard_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    // Reached for network errors and, through the bodyless branch above, for
                    // replies that carry no body.
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
        }
    }
}
