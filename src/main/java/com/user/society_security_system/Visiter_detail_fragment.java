/*
 * Lets a guard choose a gate, load the flat owners listed under the mobile number stored in the
 * "MyPref" preferences, show them in a list and open a visitor screen for a tapped owner.
 * onViewCreated reads that mobile, wires the Go button to FetchFlatOwnerTask and sets up the list
 * with a click listener. The task queues a Retrofit call whose callback refills the shared
 * flat_list and binds a new FlatOwnerAdapter when the reply's status is "Data Found". The click
 * listener reads flat_list by position and uses the gate_no field as it was set by the last Go
 * press.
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.RecyclerView_Adapter_Class.FlatOwnerAdapter;
import com.user.society_security_system.Recycler_clickListner_Class.RecyclerItemClickListener;
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Visiter_detail_fragment extends Fragment {

    /**
     * Created in onViewCreated before any fetch and shared by the response callback, which fills
     * it, and the click listener, which reads it by position.
     */
    ArrayList<FlatOwner_pojo> flat_list;
    RecyclerView recyclerView;

    /**
     * Stays null until the first "Data Found" reply, which is why the callback checks it before
     * notifying.
     */
    FlatOwnerAdapter adapter;
    Spinner spinner_society_gate_no;
    Button btn_society_go;
    /**
     * Society login mobile read once in onViewCreated and sent as the only fetch parameter.
     */
    String reg_mob;
    /**
     * Set on every Go press, including when the placeholder is chosen and no fetch starts, and
     * later passed on as an intent extra.
     */
    String gate_no;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visiter_detail_fragment, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

       spinner_society_gate_no=view.findViewById(R.id.spinner_society_gate_no);
       btn_society_go=view.findViewById(R.id.btn_society_go);

        // Falls back to "not_shown" when no login mobile was saved, and that value is then sent to
        // the server unchanged.
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        sharedpreferences.edit();
        reg_mob=sharedpreferences.getString("society_Login_mobile","not_shown");



        btn_society_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fetch starts only when the selected item differs from the placeholder text.
                gate_no= spinner_society_gate_no.getSelectedItem().toString();

                if (gate_no.equals("--select gate no--")){
                    Toast.makeText(getActivity(), "Please Select gate no", Toast.LENGTH_LONG).show();
                }
                else {
                    // reg_mob becomes params[0] in doInBackground, and each press runs a new task
                    // with its own progress dialog.
                    new FetchFlatOwnerTask(getActivity()).execute(reg_mob);
                }
            }
        });

        // The list has no adapter until a reply arrives, so it stays empty before the first
        // successful fetch.
        flat_list = new ArrayList<>();
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);




        // Positions come straight from flat_list, so the adapter has to be built over that same
        // list for taps to match the rows shown.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener
                (getActivity(),  new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        System.out.println("Item clicked position is :"+position);
                        String owner_name= flat_list.get(position).getOwner_name();
                        String block_no= flat_list.get(position).getBlock_no();
                        String flat_no= flat_list.get(position).getFlat_no();
                        String owner_mobile= flat_list.get(position).getMobile();
                        System.out.println("owner name : "+owner_name+" block no : "+block_no+" flat no : "+flat_no);

                        // An empty owner mobile blocks the visitor flow, and the dialog's Ok
                        // button only closes the dialog.
                        if (owner_mobile.equals("")){

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Can't proceed/ आगे नहीं बढ़ सकते")
                                    .setMessage("Owner Not Registered/ फ्लैट मालिक पंजीकृत नहीं है")
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }

                        else {
                            // Passes the owner's details together with the gate chosen at the last
                            // Go press, under five string keys the next screen reads.
                            Intent intent = new Intent(getActivity(), Visiter_entry_details.class);
                            intent.putExtra("owner_name", owner_name);
                            intent.putExtra("block_no", block_no);
                            intent.putExtra("flat_no", flat_no);
                            intent.putExtra("gate_no", gate_no);
                            intent.putExtra("owner_mobile", owner_mobile);
                            startActivity(intent);
                        }
                    }
                }
                )
        );

    }

    /**
     * Shows a progress dialog, queues the owner lookup and turns the reply into list rows or a
     * toast.
     */
    class FetchFlatOwnerTask extends AsyncTask<String,Void, String> {
        Context mctx;
        ProgressDialog pd;
        String reg_mob;
        String res;
        public FetchFlatOwnerTask(Context mctx) {
            this.mctx = mctx;

        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is read.
            reg_mob = params[0];
            System.out.println("reg_mob ////" + reg_mob);
            // Lenient parsing lets Gson accept JSON that a strict reader would reject.
            Gson gson = new GsonBuilder().setLenient().create();
            Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL1).addConverterFactory(GsonConverterFactory.create(gson)).build();
            Api api = retrofit.create(Api.class);
            Call<ArrayList<FlatOwner_pojo>> call = api.fetchOwners(reg_mob);

            // enqueue returns at once, so doInBackground returns null straight away and
            // onPostExecute dismisses the dialog, while these callbacks run later on the main
            // thread.
            call.enqueue(new Callback<ArrayList<FlatOwner_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<FlatOwner_pojo>> call, Response<ArrayList<FlatOwner_pojo>> response) {
                    ArrayList<FlatOwner_pojo> flatOwner_pojo = response.body();


                    // Status codes are checked before the body, so a 500 or 404 reply only shows a
                    // toast and leaves the current list as it was.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();

                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (flatOwner_pojo == null || flatOwner_pojo.isEmpty()) {
                        // A null or empty body is sent through onFailure, which shows the generic
                        // error toast.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {

                        // The first element's response field is treated as the status of the whole
                        // reply and is shown to the user as a toast.
                        System.out.println("Response//" + flatOwner_pojo.get(0).getResponse());
                        Toast.makeText(mctx, ""+flatOwner_pojo.get(0).getResponse(), Toast.LENGTH_LONG).show();

                        res=flatOwner_pojo.get(0).getResponse();
                        // Cleared for every reply other than 500 and 404, so a status other than
                        // "Data Found" leaves no earlier owners in the list or on screen.
                        flat_list.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        // Only the exact text "Data Found" fills the list; for any other status
                        // the list stays empty after the clear above.
                        if (res.equals("Data Found")) {

                            if (flatOwner_pojo != null) {
                                for (FlatOwner_pojo pojo_fetchFlatOwner : flatOwner_pojo) {
                                    flat_list.add(pojo_fetchFlatOwner);
                                }
                                // A new adapter over the same flat_list is bound on each
                                // successful reply instead of reusing the old one.
                                adapter = new FlatOwnerAdapter(getActivity(), flat_list);

                                // binding recyclerview to adapter
                                recyclerView.setAdapter(adapter);
                            }else {
                                Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                            }



                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<FlatOwner_pojo>> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    System.out.println("Error :" + t.toString() + " Cause : " + t.getCause());

                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();

                    pd.dismiss();


                }
            });

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so pd exists before either callback
            // can dismiss it.
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String result) {

            pd.dismiss();
        }
    }
}
