/*
 * Lists guards with name, username, password and id, filters them by name, and lets each row
 * delete its guard. A tap removes the guard locally right away and starts DeleteGuardListTask,
 * which sends the id to the server through Retrofit and reports the server's answer in a Toast.
 * guardList holds every guard and guardFilterList holds the rows on screen; they are the same
 * object until a filter result is published.
 */
package com.user.society_security_system.RecyclerView_Adapter_Class;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.user.society_security_system.Interface.Api;
import com.user.society_security_system.R;
import com.user.society_security_system.Recycler_pojo_class.Guard_pojo;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Guards_Adapter extends RecyclerView.Adapter<Guards_Adapter.Guards_Holder> implements Filterable {
    Context mctx;
    ArrayList<Guard_pojo> guardList=null;
    ArrayList<Guard_pojo> guardFilterList=null;
    private ItemFilter mFilter=new ItemFilter();
    LayoutInflater inflater;

    public Guards_Adapter(Context mctx, ArrayList<Guard_pojo> guardList) {
        this.mctx=mctx;
        this.guardList=guardList;
        this.guardFilterList = guardList;
        inflater=LayoutInflater.from(mctx);
    }


    @NonNull
    @Override
    public Guards_Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater=LayoutInflater.from(viewGroup.getContext());
        View view=inflater.inflate(R.layout.guard_list_items,viewGroup,false);
        return new Guards_Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Guards_Holder guards_holder, final int position) {
        Guard_pojo guard_pojoobj=guardFilterList.get(position);
        guards_holder.txt_guard_name.setText(guard_pojoobj.getName());
        guards_holder.txt_username.setText(guard_pojoobj.getUsername());
        guards_holder.txt_password.setText(guard_pojoobj.getPassword());
        guards_holder.tvGid.setText(guard_pojoobj.getG_id());
        // The listener captures the position from this bind. notifyDataSetChanged after a delete
        // rebinds the rows, so each listener gets the fresh position.
        guards_holder.deleteGuard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard is taken by object and removed by object, so it leaves the full list
                // even when its index there differs from the shown index.
                Guard_pojo deleted = guardFilterList.get(position);
                String g_id =deleted.getG_id();
                // The request starts before the local removal, and the row disappears without
                // waiting for the server.
                new DeleteGuardListTask(mctx).execute(g_id);
                // position refers to the shown (possibly filtered) list
                guardList.remove(deleted);
                // With no filter applied, both fields point to one list, which the first remove
                // already changed; the reference check skips a second remove on the same list.
                if (guardFilterList != guardList) {
                    guardFilterList.remove(deleted);
                }
                // A full refresh is used because both the shown list and the positions may have
                // shifted.
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return guardFilterList.size();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public class Guards_Holder extends RecyclerView.ViewHolder {
        TextView txt_guard_name,txt_username,txt_password,tvGid;
        ImageView deleteGuard;
        public Guards_Holder(@NonNull View itemView) {
            super(itemView);
            txt_guard_name=itemView.findViewById(R.id.txt_guard_name);
            txt_username=itemView.findViewById(R.id.txt_username);
            txt_password=itemView.findViewById(R.id.txt_password);
            tvGid = (TextView) itemView.findViewById(R.id.tvGid);
            deleteGuard=(ImageView)itemView.findViewById(R.id.deletImage);
        }
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint throws here. Matching lowercases both sides, so "ab" matches a
            // name "xAB".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Reading guardList rather than guardFilterList lets a shorter search widen the
            // results again.
            final ArrayList<Guard_pojo> list = guardList;
            int count = list.size();
            final ArrayList<Guard_pojo> nlist =
                    new ArrayList<>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                final Guard_pojo userPojoObj=list.get(i);
                filterableString = userPojoObj.getName();
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(userPojoObj);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The new list replaces only the shown reference; from here on, deletes must touch
            // both lists.
            guardFilterList = (ArrayList<Guard_pojo>) results.values;
            notifyDataSetChanged();
        }

    }

   /**
    * Holds its own context for the Toasts; the task body only builds the client and enqueues the
    * call.
    */
   class DeleteGuardListTask extends AsyncTask<String, Void, String> {
        Context mctx;
        String g_id;

        public DeleteGuardListTask(Context mctx) {
            this.mctx=mctx;

        }

        @Override
        protected String doInBackground(String... strings) {
            // Expects the guard id as the first execute argument; with none, an
            // ArrayIndexOutOfBoundsException is thrown.
            g_id = strings[0];
            System.out.println("g_id ////" + strings[0]);
            // A lenient Gson accepts JSON that strict parsing would reject, and a new Retrofit
            // client is built for every delete.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build();
            Api api = retrofit.create(Api.class);
            Call<ArrayList<Guard_pojo>> call = api.deleteGuard(g_id);
            // enqueue returns at once, so doInBackground returns null without waiting. Retrofit
            // delivers the callbacks on the Android main thread, where a Toast may be shown.
            call.enqueue(new Callback<ArrayList<Guard_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<Guard_pojo>> call, Response<ArrayList<Guard_pojo>> response) {
                    ArrayList<Guard_pojo> resp=response.body();
                    // A missing or empty body is treated as a failure, with the HTTP status code
                    // as the message, before the first element is read.
                    if (resp == null || resp.isEmpty()) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    System.out.println("Response//"+resp.get(0).getResponse());
                    Toast.makeText(mctx, ""+ resp.get(0).getResponse(), Toast.LENGTH_LONG).show();
                }
                @Override
                public void onFailure(Call<ArrayList<Guard_pojo>> call, Throwable t) {
                    // The row is already gone from the list, so the user is told the delete failed.
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        }
    }
}
