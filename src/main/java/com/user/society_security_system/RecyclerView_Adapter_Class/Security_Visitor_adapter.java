/*
 * Binds a list of visitors to rows of a RecyclerView and lets the guard act on each visitor
 * through network calls. Each row shows the visitor's photo and details, and its buttons start
 * small AsyncTask subclasses. Those tasks mark the visitor's out time, message the flat owner, set
 * the visitor's allow status, or resend the owner notification. Each task builds its own Retrofit
 * client and enqueues one call, and it reports the outcome with Toasts, dialogs and progress
 * dialogs in the callback. The adapter also filters rows by visitor name, keeping the full list
 * apart from the list that is shown.
 */
package com.user.society_security_system.RecyclerView_Adapter_Class;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.R;
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;
import com.user.society_security_system.Recycler_pojo_class.Visitor_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * RecyclerView adapter that also acts as a Filterable. All row data is read from
 * visitorFilterlist, so a published filter result changes what is counted, bound and clicked.
 */
public class Security_Visitor_adapter extends RecyclerView.Adapter<Security_Visitor_adapter.Security_Visitor_Holder> implements Filterable {

    /**
     * Full source list. ItemFilter always scans this list, never the filtered one.
     */
    ArrayList<Visitor_pojo> visitorlist = null;
    /**
     * List currently on screen. getItemCount, onBindViewHolder and every click handler index into
     * it by adapter position.
     */
    private ArrayList<Visitor_pojo> visitorFilterlist = null;

    /**
     * One filter instance is created per adapter, and getFilter hands out that same instance each
     * time.
     */
    private ItemFilter mFilter = new ItemFilter();

    Context mctx;
    LayoutInflater inflater;

    /**
     * Both list fields start as the same list object, so until a filter result is published the
     * rows show every visitor passed in.
     */
    public Security_Visitor_adapter(Context mctx, ArrayList<Visitor_pojo> visitorlist) {
        this.mctx = mctx;
        this.visitorlist = visitorlist;
        this.visitorFilterlist=visitorlist;
        this.inflater = LayoutInflater.from(mctx);
    }


    @NonNull
    @Override
    public Security_Visitor_Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView attaches the row view itself; the parent is
        // still passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.security_visitor_list_items, viewGroup, false);
        return new Security_Visitor_Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Security_Visitor_Holder holder, final int position) {

        Visitor_pojo visitor_pojo = visitorFilterlist.get(position);

        // Spaces in the picture URL are percent-encoded before loading, e.g. "uploads/a b.jpg"
        // becomes "uploads/a%20b.jpg". getPic_url must not be null here.
        String link = visitor_pojo.getPic_url().replaceAll(" ", "%20");

        // Glide shows the visitor icon placeholder until the image is loaded into img_visitor.
        Glide.with(mctx).load(link).placeholder(R.drawable.visitor_pic_icon).into(holder.img_visitor);
        // Each text field gets a fixed Hindi label prefix followed by the value from the visitor
        // record.
        holder.txt_visitor_name.setText("मुलाक़ाती नाम : " + visitor_pojo.getName());
        holder.txt_visiting_date_time.setText("प्रवेश की तारीख  : "+visitor_pojo.getDate_time());
        holder.txt_visiting_permission.setText("मालिक की अनुमति : "+visitor_pojo.getPermission());
        holder.txt_flat.setText("फ्लैट नंबर : "+visitor_pojo.getFlat_no() + " | ब्लॉक  नंबर : "+visitor_pojo.getBlock_no());
        // The visitor id and flat id are shown as plain text in the row.
        holder.tvVisitorId.setText(visitor_pojo.getV_id());
        holder.tvfid.setText(visitor_pojo.getF_id());

        //for visitor OutTime
        holder.btnOutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String v_id = visitorFilterlist.get(position).getV_id();
                new VisitorOutTime(mctx).execute(v_id);

            }
        });

        //for initial state
        new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                holder.btnSendMessage.setVisibility(View.VISIBLE);

            }
        }.start();

//Visitor Send Message
        holder.btnSendMessage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                holder.linearLayout.setVisibility(View.VISIBLE);
                String f_id = visitorFilterlist.get(position).getF_id();
                String v_id = visitorFilterlist.get(position).getV_id();

                new VisitorSendMessage(mctx).execute(f_id,v_id);

            }
        });

        //Allow Visitor manual
        holder.btnAllow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String v_id = visitorFilterlist.get(position).getV_id();
                new ManualAllow(mctx).execute(v_id);
                holder.btnSendMessage.setVisibility(View.GONE);
                holder.linearLayout.setVisibility(View.GONE);

            }
        });

        //not Allow Visitor manual
        holder.btnNotAllow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String v_id = visitorFilterlist.get(position).getV_id();
                new ManualNotAllow(mctx).execute(v_id);
                holder.btnSendMessage.setVisibility(View.GONE);
                holder.linearLayout.setVisibility(View.GONE);

            }
        });


        //resend notification to flat of owner
        holder.btn_resend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final String vid = visitorFilterlist.get(position).getV_id();

                //Dialog box to get conformation
                AlertDialog.Builder builder = new AlertDialog.Builder(mctx);
                builder.setMessage("फिर से सूचना भेजें?")
                        // फिर से सूचना भेजें?
                        .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                new ResendNotificationTask(mctx).execute(vid);

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

            }
        });


    }

    @Override
    public int getItemCount() {
        // The count comes from the filtered list, so after a filter publishes, only matching rows
        // exist for RecyclerView.
        return visitorFilterlist.size();
    }


    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Name filter: performFiltering builds the matching list, and publishResults swaps it in and
     * redraws the rows.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Both sides are lowercased, so matching ignores case: the constraint "ra" keeps a
            // visitor named "Ram". An empty constraint is contained in every name, so it restores
            // the whole list.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // The search always starts from the full list, so a shorter query widens the results
            // again instead of searching the already-narrowed rows.
            ArrayList<Visitor_pojo> list = visitorlist;

            int count = list.size();
            // The capacity is the full size because at most every visitor can match.
            final ArrayList<Visitor_pojo> nlist = new ArrayList<Visitor_pojo>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                final Visitor_pojo pojo = list.get(i);
                // Every visitor's name must be non-null, or the toLowerCase call below throws.
                filterableString = pojo.getName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(pojo);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            visitorFilterlist = (ArrayList<Visitor_pojo>) results.values;
            notifyDataSetChanged();
        }
    }



    //Visitor Viewholder
    public class Security_Visitor_Holder extends RecyclerView.ViewHolder {
        ImageView img_visitor;
        TextView txt_visiting_permission, txt_visitor_name, txt_visiting_date_time, txt_flat,tvfid;
        TextView tvVisitorId;
        Button btn_resend, btnOutTime,btnSendMessage,btnAllow,btnNotAllow;
        LinearLayout linearLayout;

        public Security_Visitor_Holder(@NonNull final View itemView) {
            super(itemView);

            img_visitor = itemView.findViewById(R.id.img_visitor);
            txt_visiting_permission = itemView.findViewById(R.id.txt_visiting_permission);
            txt_visitor_name = itemView.findViewById(R.id.txt_visitor_name);
            txt_visiting_date_time = itemView.findViewById(R.id.txt_visiting_date_time);
            txt_flat = itemView.findViewById(R.id.txt_flat);
            tvVisitorId=itemView.findViewById(R.id.tvVisitorId);
            btn_resend = itemView.findViewById(R.id.btn_resend);
            btnOutTime=itemView.findViewById(R.id.btnOutTime);
            tvfid=itemView.findViewById(R.id.tvfid);
            btnSendMessage=itemView.findViewById(R.id.btnSendMessage);
            btnAllow=itemView.findViewById(R.id.btnAllow);
            btnNotAllow=itemView.findViewById(R.id.btnNotAllow);
            linearLayout=itemView.findViewById(R.id.linearlayout);

        }

    }



    //ResendNotificationTask
    private class ResendNotificationTask extends AsyncTask<String, Void, String> {
        ProgressDialog pd;
        String res;
        String v_id;
        Context mctx;
        public ResendNotificationTask(Context mctx) {
            this.mctx=mctx;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please Wait..");
            pd.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            v_id = strings[0];
            System.out.println("V_id for selected owner : " + v_id);

            // A lenient Gson accepts slightly malformed JSON from the server instead of failing
            // the parse.
            Gson gson = new GsonBuilder().setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);
            Call<FlatOwner_pojo> listCall = api.resendNotification(v_id);
            // Retrofit delivers these callbacks on Android's main thread, which is why Toasts,
            // dialogs and pd.dismiss can be called directly inside them.
            listCall.enqueue(new Callback<FlatOwner_pojo>() {
                @Override
                public void onResponse(Call<FlatOwner_pojo> call, Response<FlatOwner_pojo> response) {

                    FlatOwner_pojo flat = response.body();

                    // The status code is checked before the body: 500 and 404 get their own
                    // Toasts, a missing body on any other code is sent to onFailure, and only a
                    // parsed body reaches the success branch.
                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (flat == null) {
                        // A reply with no body is reported through the same path as a network
                        // failure, with the HTTP code as the message.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        System.out.println("server response////////" + response.body().toString());
                        System.out.println("Response//" + flat.getResponse());
                        Toast.makeText(mctx, "" + flat.getResponse(), Toast.LENGTH_LONG).show();
                        res = flat.getResponse();
                        // Only the exact reply "Send" shows the sent dialog; any other reply text
                        // shows the not-sent dialog. getResponse must be non-null here.
                        if (res.equals("Send")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mctx);
                            builder.setMessage("सूचना भेज दिया")  //सूचना भेज दिया
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {


                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();

                        } else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(mctx);
                            builder.setMessage("नहीं भेजा गया")   // नहीं भेजा गया
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {


                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();

                        }
                    }
                    // Runs after every branch above, so the progress dialog from onPreExecute is
                    // closed whatever the status code.
                    pd.dismiss();

                }
                @Override
                public void onFailure(Call<FlatOwner_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
            return null;

        }

        @Override
        protected void onPostExecute(String a) {

        }
    }



    //for visitor out time
    private class VisitorOutTime extends AsyncTask<String, Void, String> {

        String v_id, res;
        Context mctx;

        ProgressDialog pd;
        public VisitorOutTime(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {

            v_id = params[0];
            System.out.println("v_id ////" + params[0]);

            Gson gson = new GsonBuilder().setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);
            // Same client setup as the other tasks: base URL BASE_URL1, lenient Gson, and one
            // enqueued call whose reply is parsed into Visitor_pojo.
            Call<Visitor_pojo> listCall = api.visitorOutTime(v_id);
            listCall.enqueue(new Callback<Visitor_pojo>() {
                @Override
                public void onResponse(Call<Visitor_pojo> call, Response<Visitor_pojo> response) {

                    Visitor_pojo flat = response.body();

                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (flat == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        System.out.println("server response////////" + response.body().toString());
                        System.out.println("Response//" + flat.getResponse());
                        // For any parsed reply, the Toast shows the server's response text as it
                        // is.
                        Toast.makeText(mctx, "" + flat.getResponse(), Toast.LENGTH_LONG).show();
                        res = flat.getResponse();
                        if (res.equals("Data Found")) {

                        }
                    }
                    pd.dismiss();

                }

                @Override
                public void onFailure(Call<Visitor_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
            return null;

        }

        @Override
        protected void onPostExecute(String aVoid) {

        }
    }



    //VisitorSendMessage
    private class VisitorSendMessage extends AsyncTask<String, Void, String> {
        String f_id,v_id,res;
        String primaryNo,GuardMobileno,secondaryno,visitorName,ownerNumbers;
        String message,type,userid,password;

        Context mctx;
        ProgressDialog pd;
        public VisitorSendMessage(Context mctx) {
            this.mctx = mctx;
        }
        @Override
        protected String doInBackground(String... params) {

            // Reads f_id from params[0] and v_id from params[1], matching the order used by the
            // send-message button.
            f_id = params[0];
            v_id=params[1];
            System.out.println("f_id ////" + params[0]+"v_id"+params[1]);

            Gson gson = new GsonBuilder().setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);
            Call<Visitor_pojo> listCall = api.visitorSendMessage(f_id,v_id);
            listCall.enqueue(new Callback<Visitor_pojo>() {
                @Override
                public void onResponse(Call<Visitor_pojo> call, Response<Visitor_pojo> response) {

                    Visitor_pojo flat = response.body();

                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (flat == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        System.out.println("server response////////" + response.body().toString());
                        System.out.println("Response//" + flat.getResponse());
                        Toast.makeText(mctx, "" + flat.getResponse(), Toast.LENGTH_LONG).show();
                        res = flat.getResponse();
                        // Only the reply "Data Found" carries the numbers and names needed for the
                        // SMS. Any other reply stops after the Toast.
                        if (res.equals("Data Found")) {

                            primaryNo = flat.getPrimaryNo();
                            secondaryno = flat.getSecondaryno();
                              // Both owner numbers are joined with a comma into one recipient
                              // string, e.g. "111" and "222" become "111,222".
                              ownerNumbers =primaryNo+","+secondaryno;
                              visitorName= flat.getVname();
                              GuardMobileno=flat.getGmob();
                              // The SMS text names the visitor and gives the guard's mobile
                              // number, taken from the same reply.
                              message="Your Visitor is Waiting\n Visitor Name: "+visitorName+"\nPlease Call Guard :"+GuardMobileno;
                              type="1";
                              password="YOUR_SMS_PASSWORD";
                              userid="YOUR_SMS_USER_ID";

                            //SMS to the flat owner's numbers
                              SMSTask smsTask=new SMSTask(mctx);
                              // The five arguments must stay in this order, since SMSTask reads
                              // them by index as recipients, text, type, user id and password.
                              smsTask.execute(ownerNumbers,message,type,userid,password);


                            }


                    }

                }

                @Override
                public void onFailure(Call<Visitor_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                }
            });
            return null;

        }

    }
    //SMSTask Task
    private class SMSTask extends AsyncTask<String, Void, String> {

        /**
         * Sends the SMS through a separate SMS service base URL. The reply body is declared Void
         * and ignored; a successful HTTP status shows the "Check Your sms box" Toast, an error
         * status is handled as a failure.
         */
        String userid,password,mobileno,message,type;
        Context mctx;
        ProgressDialog pd;
        public SMSTask(Context mctx) {
            this.mctx = mctx;
        }

        /**
         * Unpacks params by fixed index: 0 recipients, 1 message, 2 type, 3 user id, 4 password.
         * It then enqueues one call on the SMS base URL instead of BASE_URL1.
         */
        @Override

        protected String doInBackground(String... params) {


            mobileno = params[0];
            message=params[1];
            type=params[2];
            userid=params[3];
            password=params[4];
            Gson gson = new GsonBuilder().setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URLSMS)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            Api api = retrofit.create(Api.class);
            // The call is typed Void, so only the HTTP status decides which Toast the guard sees.
            Call<Void> listCall = api.passwordSMS(mobileno, message,type,userid,password);
            listCall.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    System.out.println("server response///////////////////" + response.code());
                    System.out.println("server response///////////////////" + response.isSuccessful());

                    // isSuccessful covers every 2xx status; anything else is reported through
                    // onFailure with the code in the message.
                    if (response.isSuccessful()) {
                        Toast.makeText(mctx, "Check Your sms box ", Toast.LENGTH_SHORT).show();
                    } else {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    }
                }
                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    System.out.println("error :" + t.getMessage());
                    Toast.makeText(mctx, "Error:server error", Toast.LENGTH_SHORT).show();
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            });

            return null;

        }

    }





    //Allow Manual
    private class ManualAllow extends AsyncTask<String, Void, String> {

        String v_id,res;
        Context mctx;
        /**
         * The fixed status value that this task sends with the visitor id.
         */
        String vstatus="Allow";
        ProgressDialog pd;

        public ManualAllow(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {
            v_id = params[0];
            Gson gson = new GsonBuilder().setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);
            // The arguments are the visitor id and the fixed status. ManualNotAllow calls the same
            // endpoint and only changes the status.
            Call<Visitor_pojo> listCall = api.VisitorAllow(v_id,vstatus);
            listCall.enqueue(new Callback<Visitor_pojo>() {
                @Override
                public void onResponse(Call<Visitor_pojo> call, Response<Visitor_pojo> response) {

                    Visitor_pojo flat = response.body();

                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (flat == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        System.out.println("server response////////" + response.body().toString());
                        System.out.println("Response//" + flat.getResponse());
                        Toast.makeText(mctx, "" + flat.getResponse(), Toast.LENGTH_LONG).show();
                        res = flat.getResponse();
                        if (res.equals("Status Updated")) {

                        }
                    }
                    // The progress dialog is closed after whichever branch ran above.
                    pd.dismiss();

                }

                @Override
                public void onFailure(Call<Visitor_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });

            return null;
        }
    }

    //Not Allow Manual
    private class ManualNotAllow extends AsyncTask<String, Void, String> {

        String v_id,res;
        Context mctx;
        /**
         * The status string is sent as it is. It differs from ManualAllow's value only by the "Not
         * " prefix.
         */
        String vstatus="Not Allow";
        ProgressDialog pd;

        public ManualNotAllow(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected void onPreExecute() {

            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();

        }

        @Override
        protected String doInBackground(String... params) {
            v_id = params[0];
            Gson gson = new GsonBuilder().setLenient()
                    .create();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);
            // VisitorAllow is also used for the refusal. The vstatus field decides which decision
            // the server stores.
            Call<Visitor_pojo> listCall = api.VisitorAllow(v_id,vstatus);
            listCall.enqueue(new Callback<Visitor_pojo>() {
                @Override
                public void onResponse(Call<Visitor_pojo> call, Response<Visitor_pojo> response) {

                    Visitor_pojo flat = response.body();

                    if (response.code() == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (response.code() == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (flat == null) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                    } else {
                        System.out.println("server response////////" + response.body().toString());
                        System.out.println("Response//" + flat.getResponse());
                        // For any parsed reply, the guard sees the server's response text as a
                        // long Toast.
                        Toast.makeText(mctx, "" + flat.getResponse(), Toast.LENGTH_LONG).show();
                        res = flat.getResponse();
                        if (res.equals("Status Not Updated")) {

                        }
                    }
                    // Always closes the progress dialog opened in onPreExecute once a reply has
                    // been handled.
                    pd.dismiss();

                }

                @Override
                public void onFailure(Call<Visitor_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });

            return null;
        }
    }

}
