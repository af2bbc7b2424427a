/*
 * Lets a guard choose the flat a visitor is heading to, after the starting screen has passed in
 * the visitor's photo, name and mobile. The photo is decoded and shown at once. Choosing a gate
 * and pressing go runs FetchFlatOwnerTask, which loads the owner list for the guard's mobile into
 * flat_list and a fresh FlatOwnerAdapter. Tapping an owner who has a mobile re-encodes the shown
 * photo and sends it, together with the visitor's details, the owner's details and the gate, to
 * Visiter_entry. Like the home page, this screen also sends the Firebase token to the server and
 * offers logout.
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

public class Security_HomePage extends AppCompatActivity
{

    Spinner spinner_society_gate_no;
    Button btn_society_go;
    /**
     * Overwritten with the spinner text on every go press, before the placeholder check, and sent
     * on to Visiter_entry when an owner is tapped.
     */
    String gate_no;
    String reg_mob,guard_name;
    DrawerLayout mDrawerLayout;
    ActionBarDrawerToggle actionBarDrawerToggle;
    String token;
    ImageView img;
    /**
     * Visitor name and mobile taken from the starting intent; they are only passed on to
     * Visiter_entry.
     */
    String vName,vMobile;

    RecyclerView recyclerView;
    FlatOwnerAdapter adapter;
    /**
     * Shared by two parts: the fetch callback refills it and the click listener reads rows from it
     * by position. The adapter is built on this same list, so clearing it and notifying the
     * adapter empties the shown rows.
     */
    ArrayList<FlatOwner_pojo> flat_list;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security__home_page2);
        getSupportActionBar().setTitle(R.string.securityhomepage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        spinner_society_gate_no=(Spinner) findViewById(R.id.spinner_society_gate_no);
        btn_society_go=(Button) findViewById(R.id.btn_society_go);
        img=(ImageView) findViewById(R.id.img);

        //get byte[] with image...
        byte[] bytes=getIntent().getExtras().getByteArray("picture");
        // The starting intent must carry a byte array under picture. If the bytes are not a
        // supported image, decodeByteArray returns null and the image view is left empty.
        Bitmap bitmap=BitmapFactory.decodeByteArray(bytes,0,bytes.length);
        img.setImageBitmap(bitmap);

        vName=getIntent().getStringExtra("visitorName");
        vMobile=getIntent().getStringExtra("visitormobile");

        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        prefs.edit();
        // The guard mobile stored at login is the key for the owners request; if the entry is
        // missing, not_shown is sent instead.
        reg_mob=prefs.getString("security_Login_mobile","not_shown");
        guard_name=prefs.getString("security_name","not_shown");

        btn_society_go.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gate_no= spinner_society_gate_no.getSelectedItem().toString();
                // The check compares exactly against the placeholder text. Any other entry starts
                // a new fetch, and each such press starts another task with its own progress
                // dialog.
                if(gate_no.equals("--select gate no--"))
                {
                    Toast.makeText(Security_HomePage.this, "Please Select gate no", Toast.LENGTH_LONG).show();
                }
                else
                {
                    new FetchFlatOwnerTask(Security_HomePage.this).execute(reg_mob);
                }
            }
        });

        flat_list=new ArrayList<>();
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        // setHasFixedSize only says that item changes do not resize the RecyclerView itself; the
        // rows still change through the adapter.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                System.out.println("Item clicked position is :"+position);
                // position is the adapter position and is used directly as an index into
                // flat_list, the list the current adapter was built on.
                String oname=flat_list.get(position).getOwner_name();
                String bno=flat_list.get(position).getBlock_no();
                String fno=flat_list.get(position).getFlat_no();
                String omobile=flat_list.get(position).getMobile();
                System.out.println("owner name : "+oname+" block no : "+bno+" flat no : "+fno);
                // An owner whose mobile is the empty string counts as not registered: the guard
                // only sees a notice and no entry screen opens.
                if(omobile.equals("")){
                    AlertDialog.Builder builder=new AlertDialog.Builder(Security_HomePage.this);
                    builder.setTitle("Can't proceed/ आगे नहीं बढ़ सकते").
                            setMessage("Owner Not Registered/ फ्लैट मालिक पंजीकृत नहीं है")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                    builder.create().show();

                }else {
                    // The bitmap is read back from the image view, not from the intent bytes. It
                    // is compressed to PNG, which ignores the quality value of 100, so the bytes
                    // sent on need not match those received. The cast holds because setImageBitmap
                    // stores the bitmap as a BitmapDrawable.
                    Bitmap bitmap_img = ((BitmapDrawable) img.getDrawable()).getBitmap();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap_img.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    // Visiter_entry receives owner_name, block_no, flat_no, gate_no, owner_mobile,
                    // visitor_name, visitor_mobile and the PNG bytes under image. These keys
                    // differ from the ones this screen reads (picture, visitorName,
                    // visitormobile).
                    Intent intent_set_data = new Intent(Security_HomePage.this, Visiter_entry.class);
                    intent_set_data.putExtra("owner_name", oname);
                    intent_set_data.putExtra("block_no", bno);
                    intent_set_data.putExtra("flat_no", fno);
                    intent_set_data.putExtra("gate_no", gate_no);
                    intent_set_data.putExtra("owner_mobile", omobile);

                    intent_set_data.putExtra("visitor_name", vName);
                    intent_set_data.putExtra("visitor_mobile", vMobile);

                    intent_set_data.putExtra("image", byteArray);
                    startActivity(intent_set_data);
                }
            }
        }));

        // Same token flow as the home page: on success, the stored mobile and the token go to
        // SaveGuardTokenTask, in that order.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (task.isSuccessful())
                {
                    token = task.getResult().getToken();
                    System.out.println("Token received");
                    new SaveGuardTokenTask(Security_HomePage.this).execute(reg_mob,token);
                }
            }
        });
    }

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
                    // Removes the same three login keys as the home page, with a synchronous
                    // commit before Start_Page opens; CLEAR_TOP drops any screens above an
                    // existing Start_Page.
                    finish();
                    Intent intent = new Intent(Security_HomePage.this,Start_Page.class);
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
        // This screen has no drawer: Up goes back to the screen that opened it.
        if (item.getItemId()==android.R.id.home)
        {
            finish();
        }
        // Returns true for every item, including ones neither branch handles.
        return true;
    }

    //fetch Owners data
    class FetchFlatOwnerTask extends AsyncTask<String,Void,String>
    {
        Context mctx;
        /**
         * Created and shown in onPreExecute on the main thread, then dismissed in both Retrofit
         * callbacks, so it stays up until the server answers or the call fails.
         */
        ProgressDialog pd;
        String reg_mob,res;
        public FetchFlatOwnerTask(Context mctx){this.mctx=mctx;}
        @Override
        protected void onPreExecute()
        {
            pd=new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }
        @Override
        protected String doInBackground(String... params)
        {
            reg_mob=params[0];
            System.out.println("reg_mob ////"+params[0]);
            Gson gson= new GsonBuilder().setLenient().create();
            Retrofit retrofit=new Retrofit.Builder().baseUrl(Api.BASE_URL1).addConverterFactory(GsonConverterFactory.create(gson)).build();
            Api api=retrofit.create(Api.class);
            Call<ArrayList<FlatOwner_pojo>> call=api.fetchOwners(reg_mob);
            call.enqueue(new Callback<ArrayList<FlatOwner_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<FlatOwner_pojo>> call, Response<ArrayList<FlatOwner_pojo>> response)
                {
                    // For a non-empty body, the first element's response text is toasted before
                    // any status check. For example, a body of three owners whose first response
                    // is Data Found toasts Data Found, then the else branch fills flat_list with
                    // all three.
                    ArrayList<FlatOwner_pojo> list=response.body();
                    if(list!=null && !list.isEmpty())
                    {
                        System.out.println("Response//"+list.get(0).getResponse());
                        Toast.makeText(mctx, ""+list.get(0).getResponse(), Toast.LENGTH_LONG).show();
                    }

                     if(response.code()==500)
                    {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    }
                    else if(response.code()==404)
                    {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // res is taken only from the first element; an empty or missing body gives
                        // the empty string, which loads no rows.
                        res=(list!=null && !list.isEmpty()) ? list.get(0).getResponse() : "";
                        // flat_list is emptied here for every status other than 500 and 404, even
                        // when no new data follows, and the adapter is told so its rows go too.
                        flat_list.clear();
                        if(adapter != null) adapter.notifyDataSetChanged();
                        // Only the exact text Data Found loads rows; any other text leaves the
                        // list empty. Each load replaces the previous adapter with a new one built
                        // on flat_list.
                        if("Data Found".equals(res))
                        {
                            if(list!=null)
                            {
                                for(FlatOwner_pojo o:list)
                                {
                                    flat_list.add(o);
                                }
                                adapter=new FlatOwnerAdapter(mctx,flat_list);
                                recyclerView.setAdapter(adapter);
                            }
                            else
                            {
                                Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    pd.dismiss();
                }
                @Override
                public void onFailure(Call<ArrayList<FlatOwner_pojo>> call, Throwable t)
                {
                    // Runs on network or conversion errors and leaves flat_list as it was, so rows
                    // from an earlier load stay on screen.
                    System.out.println("Error :"+t.getMessage());
                    System.out.println("Error :"+t.toString()+" Cause : "+t.getCause());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
            return null;
        }
        @Override
        protected void onPostExecute(String s) {}
    }//FetchFlatOwnerTask--------------------------------------------------------------------------

    //Save Guard Token to server..

    class SaveGuardTokenTask extends AsyncTask<String,Void,String>
    {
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
            // Expects params[0] to be the guard mobile and params[1] the token. The reply is only
            // logged, and for 500, 404 or a reply without a body a message is also toasted.
            reg_mob=params[0];
            token=params[1];
            System.out.println("guard mobile : "+reg_mob);
            Gson gson= new GsonBuilder().setLenient().create();
            // A new Retrofit client is built for every task, the same way as on the home page: a
            // lenient Gson converter on Api.BASE_URL1.
            Retrofit retrofit=new Retrofit.Builder().baseUrl(Api.BASE_URL1).addConverterFactory(GsonConverterFactory.create(gson)).build();
            Api api=retrofit.create(Api.class);
            Call<Guard_pojo> call=api.saveGuardToken(reg_mob,token);
            call.enqueue(new Callback<Guard_pojo>() {
                @Override
                public void onResponse(Call<Guard_pojo> call, Response<Guard_pojo> response)
                {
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
                        // A bodyless reply with a status other than 500 or 404 goes through
                        // onFailure, so it gets the same log line and toast as a transport error.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                    else
					{
                        System.out.println("Response from server : "+response.toString()+" response : "+response.body().getResponse());
                    }
                }

                @Override
                public void onFailure(Call<Guard_pojo> call, Throwable t) {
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
