/*
 * A fragment lets the guard look up a visitor by mobile number, record the visitor's exit, and
 * hand a found visitor to the home page. Search starts SearchVisitorAsynTask. Its callback fills
 * the visitor views, loads the photo with Glide, writes the visitor id into tvVid and saves the
 * reply in visitorclass. The out-time button sends whatever tvVid holds through
 * VisitorOutTimeTask, whose callback redraws the views from visitorclass, so that path relies on
 * an earlier "Data Found" search. Tapping the result layout packs the name, mobile and PNG bytes
 * of the shown picture into an Intent for Security_HomePage. Both tasks follow one pattern: a
 * dialog in onPreExecute, a Retrofit enqueue in doInBackground, and the dialog closed in the
 * callback.
 */
package com.user.society_security_system;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.RecyclerView_Adapter_Class.VisitorDetailAdapter;
import com.user.society_security_system.Recycler_pojo_class.Visitor_Detail_pojo;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Search_Visitor_Fragment extends Fragment {
    EditText etSerach;
    Button btnSearch,btnOutTime;
    TextView tvPermission,tvFlatno,tvName,tvVisitorMobileno,tvVid;
    /**
     * image holds the photo URL after space escaping; vid holds the id read from tvVid when out
     * time is pressed.
     */
    String name, image,vid;
    ImageView VisitorImage;
    RecyclerView recyclerView;
    VisitorDetailAdapter adapter;
    RelativeLayout relativeLayout;
    /**
     * The last reply whose response was "Data Found"; written only by the search callback and read
     * by the out-time callback.
     */
    Visitor_Detail_pojo visitorclass;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the view is not attached here; the fragment manager attaches the
        // returned view itself.
        return inflater.inflate(R.layout.activity_search_visitor,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
//        All declaration here

        tvPermission=view.findViewById(R.id.txt_visiting_permission);
        tvFlatno=view.findViewById(R.id.txt_flat);
        tvName=view.findViewById(R.id.txt_visitor_name);
        tvVisitorMobileno=view.findViewById(R.id.txt_mobileno);
        etSerach=view.findViewById(R.id.etSearch);
        btnSearch=view.findViewById(R.id.btnSearch);
        VisitorImage=view.findViewById(R.id.img_visitor);
        relativeLayout=view.findViewById(R.id.relative1);
        btnOutTime=view.findViewById(R.id.btnOuttime);
        tvVid=view.findViewById(R.id.tvVid);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String h_str_mobile_no = etSerach.getText().toString();
                if (h_str_mobile_no.isEmpty()){
                    Toast.makeText(getActivity(), "Please Enter your Mobile no", Toast.LENGTH_SHORT).show();
                }else {
                    new SearchVisitorAsynTask(getActivity()).execute(h_str_mobile_no);
                }
            }
        });

//            Here is Visitor OutTime Button eventAction
        btnOutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tvVid is written only by a "Data Found" search, so before any match this sends
                // whatever text the layout gives that view.
                vid=tvVid.getText().toString();

                // Unlike search, no empty check is made before the out-time request is sent.
                new VisitorOutTimeTask(getActivity()).execute(vid);
            }
        });

//        on RelativeLayout click pass the Visitor Details to the home page
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes whatever drawable the image view shows at tap time and turns it back into
                // a bitmap so it can travel as bytes.
                BitmapDrawable drawable = (BitmapDrawable)VisitorImage.getDrawable();
                Bitmap visitor_bitmap = drawable.getBitmap();
                ByteArrayOutputStream stream=new ByteArrayOutputStream();

                // PNG is lossless, so Android ignores the quality value of 100 here.
                visitor_bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
                byte[] imageinByte=stream.toByteArray();


                String v_name=tvName.getText().toString();
                String v_mob=tvVisitorMobileno.getText().toString();
                Intent intent= new Intent(getActivity(), Security_HomePage.class);
                intent.putExtra("visitorName",v_name);
                intent.putExtra("visitormobile",v_mob);
                // The receiving activity must read these same keys: "visitorName", "visitormobile"
                // and "picture".
                intent.putExtra("picture",imageinByte);
                startActivity(intent);
            }
        });
    }


//    Search Visitor task
    private class SearchVisitorAsynTask extends AsyncTask<String, Void, String> {
        /**
         * pd is created in onPreExecute and dismissed by whichever callback runs; mctx is the
         * hosting activity.
         */
        ProgressDialog pd;Context mctx;
        String reg_mob,res;
        public SearchVisitorAsynTask(FragmentActivity activity) {
            this.mctx=activity;
        }

        @Override
        protected String doInBackground(String... strings) {
            // reg_mob is the mobile number typed into the search field.
            reg_mob=strings[0];
            System.out.println("reg_mob ////"+strings[0]);
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);

            // The number is sent through the Api's SearchVisitor call, and the reply is parsed
            // into Visitor_Detail_pojo by the lenient Gson converter.
            Call<Visitor_Detail_pojo> call = api.SearchVisitor(reg_mob);


            call.enqueue(new Callback<Visitor_Detail_pojo>() {
                @Override
                public void onResponse(Call<Visitor_Detail_pojo> call, Response<Visitor_Detail_pojo> response) {
                    Visitor_Detail_pojo visitor_detail_pojo = response.body();
                    // Here the status code is not checked on its own: any reply without a body, a
                    // 500 included, gets the generic error from onFailure. The return stops the
                    // dialog from being dismissed a second time below.
                    if (visitor_detail_pojo == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    // The server's response text is always shown first, whatever it says.
                    Toast.makeText(getActivity(), visitor_detail_pojo.getResponse()+"", Toast.LENGTH_LONG).show();
                    System.out.println("response:-"+visitor_detail_pojo.getResponse());
                    String res = visitor_detail_pojo.getResponse();
                    if (res.equals("Data Found")) {
                        System.out.println("res:-" + res);
                        visitorclass = visitor_detail_pojo;
                        relativeLayout.setVisibility(View.VISIBLE);
                        // Spaces in the picture path are escaped so Glide gets a usable URL, for
                        // example "a b.jpg" becomes "a%20b.jpg".
                        image = visitor_detail_pojo.getVisitor_pic().replaceAll(" ", "%20");
                        // The placeholder shows until the photo loads, and stays if loading fails.
                        Glide.with(mctx).load(image)
                                .placeholder(R.drawable.visitor_pic_icon)
                                .into(VisitorImage);
                        tvName.setText(visitor_detail_pojo.getVisitor_name());
                        // Flat and block are joined with no separator, for example "12" and "B"
                        // show as "12B".
                        tvFlatno.setText(visitor_detail_pojo.getFlat_no() + visitor_detail_pojo.getBlock_no());
                        tvPermission.setText(visitor_detail_pojo.getPermission());
                        tvVisitorMobileno.setText(visitor_detail_pojo.getVisitor_mobile());
                        // Storing the id here is what links a search to the out-time button.
                        tvVid.setText(visitor_detail_pojo.getVisitor_id());
                    } else if (res.equals("Detail Not Found")) {
                        Toast.makeText(getActivity(), "Oops! Your  data not found on server ", Toast.LENGTH_LONG).show();
                    }
                    // The dialog closes after either result string is handled, and also after any
                    // other reply; a reply without a body closes it in onFailure.
                    pd.dismiss();
                }

                @Override
                public void onFailure(Call<Visitor_Detail_pojo> call, Throwable t) {
                    System.out.println("error :" + t.getMessage());
                    Toast.makeText(getActivity(), "Something went wrong! try again later", Toast.LENGTH_LONG).show();
                    pd.dismiss();
                }
            });
            return null;
        }

        @Override
        protected void onPreExecute() {
            pd=new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }

    //    visitor out time
    class VisitorOutTimeTask extends AsyncTask<String,Void,String>{
        /**
         * res here is a task field, written by the callback instead of a local.
         */
        Context mctx;ProgressDialog pd;String v_id,res;
        /**
         * The activity is stored as the context for the dialog, toasts and Glide.
         */
        public VisitorOutTimeTask(FragmentActivity activity) {
            this.mctx=activity;
        }

        @Override
        protected String doInBackground(String... strings) {
            v_id=strings[0];
            System.out.println("v_id ////"+strings[0]);
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);

            // The visitor id goes through the Api's VisitorOutTime call; the reply uses the same
            // Visitor_Detail_pojo shape as a search.
            Call<Visitor_Detail_pojo> call = api.VisitorOutTime(v_id);


            call.enqueue(new Callback<Visitor_Detail_pojo>() {
                @Override
                public void onResponse(Call<Visitor_Detail_pojo> call, Response<Visitor_Detail_pojo> response) {
                    Visitor_Detail_pojo visitor_detail_pojo = response.body();
                    // Same order as the vehicle search: 500 and 404 first, then a missing body,
                    // then the response text.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (visitor_detail_pojo == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        // response.body() is the same object already held in visitor_detail_pojo.
                        System.out.println("server response////////" + response.body().toString());
                        System.out.println("Response//" + visitor_detail_pojo.getResponse());
                        Toast.makeText(mctx, visitor_detail_pojo.getResponse() + "", Toast.LENGTH_LONG).show();
                        res = visitor_detail_pojo.getResponse();
                        if (res.equals("Data Found")) {
                            // The views are refilled from the visitorclass field, the last search's
                            // answer, not from this out-time response.
                            image = visitorclass.getVisitor_pic().replaceAll(" ", "%20");
                            // tvVid is not rewritten, so it keeps the id that was just sent.
                            Glide.with(mctx).load(image).placeholder(R.drawable.visitor_pic_icon).into(VisitorImage);
                            tvName.setText(visitorclass.getVisitor_name());
                            tvFlatno.setText(visitorclass.getFlat_no() + visitorclass.getBlock_no());
                            tvPermission.setText(visitorclass.getPermission());
                            tvVisitorMobileno.setText(visitorclass.getVisitor_mobile());
                        }
                    }
                    // Runs after every branch, so the dialog closes after an error status as well.
                    pd.dismiss();
                }

                @Override
                public void onFailure(Call<Visitor_Detail_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
            // The out-time request is still pending when this returns null to the empty
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Shown before doInBackground starts and closed only from a Retrofit callback.
            pd=new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String s) {

        }
    }
}
