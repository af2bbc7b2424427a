/*
 * Lists the visitors recorded for the logged-in owner. onViewCreated reads the owner's mobile
 * number from the "MyPref" preferences and passes it to FetchOwnerVisitorTask. The task shows a
 * progress dialog and enqueues a Retrofit request for the visitor list. Its callback refills
 * visitor_list and sets a new Visitor_Adapter on the RecyclerView. The response text of the first
 * returned row decides the outcome: "Data Found" shows every row, while any other text, a failure
 * or an empty reply shows a single placeholder row.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.RecyclerView_Adapter_Class.Visitor_Adapter;
import com.user.society_security_system.Recycler_pojo_class.Visitor_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OwnerVisitorList extends Fragment {
    /**
     * Filled only by the callbacks. Every path clears it before adding rows, so a repeated fetch
     * never accumulates old rows.
     */
    ArrayList<Visitor_pojo>  visitor_list = new ArrayList<>();
    Visitor_Adapter adapter;
    String            reg_mob;
    RecyclerView recyclerView;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitor_list,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView=view.findViewById(R.id.recyclerview);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyPref",Context.MODE_PRIVATE);
        sharedPreferences.edit();
        // If no owner has logged in, the fallback "not_shown" is sent to the server as the mobile
        // number.
        reg_mob = sharedPreferences.getString("owner_Login_mobile", "not_shown");
        // The activity is passed as the context for the progress dialog and the toasts.
        new FetchOwnerVisitorTask(getActivity()).execute(reg_mob);
    }

    /**
     * Same pattern as the other fetch tasks: onPreExecute shows the dialog, doInBackground only
     * enqueues, and the callbacks dismiss the dialog and update the list.
     */
    class FetchOwnerVisitorTask extends AsyncTask<String, Void, String> {

     Context mctx;
     ProgressDialog pd;
     String         ownerMobile;
     String         password;

        public FetchOwnerVisitorTask(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
            pd=new ProgressDialog(mctx);
            pd.setMessage("Please Wait..");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            ownerMobile = params[0];
            System.out.println("owner Reg_mob : " + ownerMobile);

            Gson gson = new GsonBuilder().setLenient().create();
//creating a retrofit object.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL1).addConverterFactory(GsonConverterFactory.create(gson)).build();

//creating the api interface
            Api api = retrofit.create(Api.class);
            // The owner's mobile number is the only request parameter.
            Call<ArrayList<Visitor_pojo>> call = api.fetchVisiter(ownerMobile);
            call.enqueue(new Callback<ArrayList<Visitor_pojo>>() {

                @Override
                public void onResponse(Call<ArrayList<Visitor_pojo>> call, Response<ArrayList<Visitor_pojo>> response) {

                    // Dismissed before branching, so the dialog closes whatever the status code.
                    pd.dismiss();
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();

                    }else if(response.code() == 404){
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    }else if(response.body() == null || response.body().isEmpty()){
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }else {
                        ArrayList<Visitor_pojo>  arrayList=response.body();
                        // Every row carries a status text, but only the first row's is read. For
                        // example, three rows whose first says "Data Found" are all listed, and a
                        // toast shows "Data Found".
                        System.out.println("Response from server : "+arrayList.get(0).getResponse());
                        Toast.makeText(mctx, ""+arrayList.get(0).getResponse(), Toast.LENGTH_SHORT).show();

                            if (arrayList.get(0).getResponse().equals("Data Found")) {
                                if (arrayList != null) {
                                    visitor_list.clear();
                                    for (Visitor_pojo visitor_pojo : arrayList) {
                                        visitor_list.add(visitor_pojo);
                                    }

                                    // A fresh adapter is built over the refilled list rather than
                                    // notifying an existing one.
                                    adapter = new Visitor_Adapter(mctx, visitor_list);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    Toast.makeText(mctx, "We Found Data Null", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                visitor_list.clear();
                                visitor_list.add(new Visitor_pojo("No visitor data available", "xx/xx/xxxx", "Empty", "http://www.orissa.tendertiger.com/images/NoDataFound.png", ""));
                                // getActivity() here is the same activity as mctx, because the
                                // task was constructed with getActivity().
                                adapter = new Visitor_Adapter(getActivity(), visitor_list);
                                recyclerView.setAdapter(adapter);
                            }
                    }
                }
                @Override
                public void onFailure(Call<ArrayList<Visitor_pojo>> call, Throwable t) {
                    pd.dismiss();
                    System.out.println("Error :"+t.getMessage());
                    Toast.makeText(mctx,"something went wrong!",Toast.LENGTH_SHORT).show();


                    visitor_list.clear();
                    visitor_list.add(new Visitor_pojo("No visitor data available", "xx/xx/xxxx", "Empty", "http://www.orissa.tendertiger.com/images/NoDataFound.png", ""));
                    adapter = new Visitor_Adapter(getActivity(), visitor_list);
                    recyclerView.setAdapter(adapter);
                }
            });
            return null;
        }
    }
}
