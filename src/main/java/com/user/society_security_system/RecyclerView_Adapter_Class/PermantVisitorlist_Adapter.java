/*
 * Shows permanent visitors as rows with name, code, occupation and photo, lets the user narrow
 * them by name, and sends a visitor's code to an out-time endpoint when the row's button is
 * tapped. Two lists are shared: list holds every visitor, and filterlist holds what the rows show,
 * so binding and item counts read filterlist. A row tap starts PermantVisitorOuttime, which shows
 * a progress dialog, enqueues a Retrofit call, and closes the dialog from the response or failure
 * callback. ItemFilter builds a new filterlist from list and triggers a redraw.
 */
package com.user.society_security_system.RecyclerView_Adapter_Class;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import com.user.society_security_system.Recycler_pojo_class.PermantVisitor_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PermantVisitorlist_Adapter extends RecyclerView.Adapter<PermantVisitorlist_Adapter.VisitorHolder> implements Filterable {
    Context mctx;
    /**
     * The filter never changes list; it only swaps in a new filterlist, so the full set stays
     * available for later searches.
     */
    public ArrayList<PermantVisitor_pojo> list = null, filterlist = null;

    public PermantVisitorlist_Adapter(Context mctx, ArrayList<PermantVisitor_pojo> list) {
        this.mctx = mctx;
        this.list = list;
        // Both fields start as the same list, so every row shows until a filter publishes a
        // narrower one.
        this.filterlist = list;
    }

    @NonNull
    @Override
    public VisitorHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_permant_visitor_list_items, parent, false);
        return new VisitorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitorHolder holder, final int position) {


        // Reading from filterlist keeps positions consistent with getItemCount after a search.
        PermantVisitor_pojo item = filterlist.get(position);
        holder.tvVisitorName.setText(item.getName());
        holder.tvVisitorCode.setText(item.getCode());
        holder.tvVisitorOccupation.setText(item.getOccupation());

        // Spaces in the picture path are encoded so Glide gets a usable URL, e.g. "visitor
        // photo.jpg" becomes "visitor%20photo.jpg"; the placeholder shows while the image loads.
        String s = item.getPic().replaceAll(" ", "%20");
        Glide.with(mctx).load(s).placeholder(R.drawable.visitor_pic_icon).into(holder.visitorImg);

        holder.btnOutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is looked up when the button is tapped, using the position bound when
                // this row was set up.
                String code = filterlist.get(position).getCode();
                new PermantVisitorOuttime(mctx).execute(code);
            }
        });


    }

    @Override
    public int getItemCount() {
        return filterlist.size();
    }

    /**
     * Sends one visitor code per execute; pd is created in onPreExecute and closed from the
     * Retrofit callbacks.
     */
    class PermantVisitorOuttime extends AsyncTask<String, Void, String> {
        Context mctx;
        ProgressDialog pd;
        String visitor_code;
        String res;

        public PermantVisitorOuttime(Context mctx) {
            this.mctx = mctx;
        }

        @Override
        protected String doInBackground(String... Code) {
            visitor_code = Code[0];
            System.out.println("visitor_code ////" + Code[0]);

            Gson gson = new GsonBuilder().setLenient().create();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            Api api = retrofit.create(Api.class);

            Call<PermantVisitor_pojo> call = api.permantvisitorOutTime(visitor_code);

            // enqueue returns at once and runs the request on Retrofit's own thread, so
            // doInBackground returns null and onPostExecute gets nothing; the dialog stays up
            // until a callback below dismisses it.
            call.enqueue(new Callback<PermantVisitor_pojo>() {
                @Override
                public void onResponse(Call<PermantVisitor_pojo> call, Response<PermantVisitor_pojo> response) {

                    PermantVisitor_pojo visitor = response.body();
                    // error responses carry no body
                    if (visitor != null) {
                        System.out.println("server response////////" + visitor.toString());
                        System.out.println("Response//" + visitor.getResponse());
                        Toast.makeText(mctx, visitor.getResponse() + "", Toast.LENGTH_LONG).show();
                    }

                    // The status is checked apart from the body, so a server message toast can
                    // appear first; 500 and 404 get fixed messages, and any other code with a body
                    // stores the server's response text in res.
                    int code = response.code();
                    if (code == 500) {
                        System.out.println("Internal server Error");
                        Toast.makeText(mctx, "Internal Server error, Please try After some time", Toast.LENGTH_LONG).show();
                    } else if (code == 404) {
                        Toast.makeText(mctx, "404 Resource not found", Toast.LENGTH_LONG).show();
                    } else if (visitor != null) {

                        res = visitor.getResponse();
                        if (res.equals("Data Found")) {
                        }
                    }
                    // onResponse and onFailure both dismiss the dialog; onPreExecute always runs
                    // before doInBackground, so pd is already set when either callback runs.
                    pd.dismiss();
                }

                @Override
                public void onFailure(Call<PermantVisitor_pojo> call, Throwable t) {
                    System.out.println("Error :" + t.getMessage());
                    Toast.makeText(mctx, "something went wrong", Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            });
            return null;
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(mctx);
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected void onPostExecute(String finalResponse) {
        }
    }

    /**
     * Row views are looked up once when the row is inflated, so each bind reuses these references.
     */
    public class VisitorHolder extends RecyclerView.ViewHolder {
        TextView tvVisitorName, tvVisitorCode, tvVisitorOccupation;
        ImageView visitorImg;
        Button btnOutTime;
        LinearLayout linearLayout;

        public VisitorHolder(@NonNull View itemView) {
            super(itemView);
            tvVisitorName = itemView.findViewById(R.id.tvVisitorName);
            tvVisitorCode = itemView.findViewById(R.id.tvVisitorCode);
            tvVisitorOccupation = itemView.findViewById(R.id.tvOccupation);
            visitorImg = itemView.findViewById(R.id.img_visitor);
            btnOutTime = itemView.findViewById(R.id.btnOutTime);
            linearLayout = itemView.findViewById(R.id.relativelayout);

        }
    }


    /**
     * A single filter instance is handed out by every getFilter call.
     */
    private ItemFilter mFilter = new ItemFilter();

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on the name, e.g. "ra" keeps "Rahul"
            // and "Kiran"; empty text keeps every visitor because any string contains "".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // The scan always runs over the full list rather than filterlist, so shortening the
            // search text widens the results again.
            final int count = list.size();
            final ArrayList<PermantVisitor_pojo> nlist = new ArrayList<PermantVisitor_pojo>(count);

            PermantVisitor_pojo filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i);
                if (filterableString.getName().toLowerCase().contains(filterString)) {
                    nlist.add(filterableString);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replacing filterlist and then calling notifyDataSetChanged makes every row rebind
            // against the new matches.
            filterlist = (ArrayList<PermantVisitor_pojo>) results.values;
            notifyDataSetChanged();
        }

    }
}
