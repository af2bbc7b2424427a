/*
 * Lists permanent visitors with name, code, occupation and photo, filters them by name, and lets
 * each row delete its visitor by code. A delete tap removes the visitor from the local lists at
 * once and starts DeletePermantVisitor, which calls the server through Retrofit and shows its
 * reply in a Toast. list keeps every visitor and visitorfilterlist keeps the rows on screen. They
 * share one object until the Filter publishes a result, after which each delete must update both.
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

public class PermantVisitorlistAdapter extends RecyclerView.Adapter<PermantVisitorlistAdapter.VisitorHolder> implements Filterable {
    Context mctx;
    ArrayList<PermantVisitor_pojo> list =null;
    ArrayList<PermantVisitor_pojo> visitorfilterlist=null;
    private ItemFilter mFilter=new ItemFilter();
    LayoutInflater inflater;

    public PermantVisitorlistAdapter(Context mctx, ArrayList<PermantVisitor_pojo>  list) {
        this.mctx=mctx;
        this.list= list;
        this.visitorfilterlist=list;
        inflater=LayoutInflater.from(mctx);
    }

    @NonNull
    @Override
    public VisitorHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater=LayoutInflater.from(viewGroup.getContext());
        View view=inflater.inflate(R.layout.permant_visitor_list_items,viewGroup,false);
        return new VisitorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitorHolder visitorHolder, final int position) {
        PermantVisitor_pojo permantVisitorPojoObj =visitorfilterlist.get(position);
        visitorHolder.tvVisitorName.setText(permantVisitorPojoObj.getName());
        visitorHolder.tvVisitorCode.setText(permantVisitorPojoObj.getCode());
        visitorHolder.tvVisitorOccupation.setText(permantVisitorPojoObj.getOccupation());
        // Spaces in the picture path are encoded before loading, so "a b.jpg" becomes "a%20b.jpg";
        // a null path throws here.
        String img=permantVisitorPojoObj.getPic().replaceAll(" ","%20");
        // The bundled visitor icon shows while Glide loads the photo.
        Glide.with(mctx).load(img).placeholder(R.drawable.visitor_pic_icon).into(visitorHolder.visitorimage);
        // The listener keeps this bind's position. The refresh after a delete rebinds the rows, so
        // positions stay in step with the shown list.
        visitorHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing by object rather than by index lets the visitor leave the full list
                // even when the shown list is filtered.
                PermantVisitor_pojo deleted = visitorfilterlist.get(position);
                String visitorCode=deleted.getCode();
                new PermantVisitorlistAdapter.DeletePermantVisitor(mctx).execute(visitorCode);
                // position refers to the shown (possibly filtered) list
                list.remove(deleted);
                // Without a filter, both fields are one list, already changed by the remove above;
                // the reference check avoids removing from it twice.
                if (visitorfilterlist != list) {
                    visitorfilterlist.remove(deleted);
                }
                // A full refresh is needed because both the count and the positions may have
                // moved.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return visitorfilterlist.size();
    }
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public class VisitorHolder extends RecyclerView.ViewHolder {
        TextView tvVisitorName,tvVisitorCode,tvVisitorOccupation;
        ImageView deleteImg,visitorimage;
        public VisitorHolder(@NonNull View itemView) {
            super(itemView);
            tvVisitorName=(TextView)itemView.findViewById(R.id.tvVisitorName);
            tvVisitorCode=(TextView)itemView.findViewById(R.id.tvVisitorCode);
            tvVisitorOccupation=(TextView)itemView.findViewById(R.id.tvOccupation);
            deleteImg=(ImageView)itemView.findViewById(R.id.deletImage);
            visitorimage=(ImageView)itemView.findViewById(R.id.img_visitor);
        }
    }
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on Filter's worker thread, and a null constraint throws. Matching is a
            // lowercase substring test, so "ab" matches a name "xAB".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // The qualified this is needed because the local variable shares the field's name.
            final ArrayList<PermantVisitor_pojo> list = PermantVisitorlistAdapter.this.list;
            int count = list.size();
            final ArrayList<PermantVisitor_pojo> nlist =
                    new ArrayList<>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                final PermantVisitor_pojo userPojoObj=list.get(i);
                // A visitor with a null name throws on toLowerCase below.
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
            // Runs on the UI thread and swaps only the shown list, leaving the full list for later
            // searches.
            visitorfilterlist = (ArrayList<PermantVisitor_pojo>) results.values;
            notifyDataSetChanged();
        }

    }
    class DeletePermantVisitor extends AsyncTask<String, Void, String> {
        String visitorCode;
        Context mctx;


        public DeletePermantVisitor(Context mctx) {
            this.mctx=mctx;
        }

        @Override
        protected String doInBackground(String... strings) {
            // The visitor code must be the first execute argument.
            visitorCode = strings[0];
            System.out.println("reg_mob ////" + strings[0]);
            // A lenient Gson tolerates loosely formed JSON replies, and a new Retrofit client is
            // built on each delete.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL1)
                    .addConverterFactory(GsonConverterFactory.create(gson)).build();
            Api api = retrofit.create(Api.class);
            Call<ArrayList<PermantVisitor_pojo>> call = api.deletePermantVisitor(visitorCode);

            // enqueue does not block, so the task returns null immediately; the callbacks arrive
            // later on the main thread, where the Toasts run.
            call.enqueue(new Callback<ArrayList<PermantVisitor_pojo>>() {
                @Override
                public void onResponse(Call<ArrayList<PermantVisitor_pojo>> call, Response<ArrayList<PermantVisitor_pojo>> response) {
                    ArrayList<PermantVisitor_pojo> resp=response.body();
                    // A null or empty body goes to onFailure with the HTTP status code, so the
                    // first element is read only when one exists.
                    if (resp == null || resp.isEmpty()) {
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    System.out.println("Response//"+resp.get(0).getResponse());
                    Toast.makeText(mctx, ""+ resp.get(0).getResponse(), Toast.LENGTH_LONG).show();
                }
                @Override
                public void onFailure(Call<ArrayList<PermantVisitor_pojo>> call, Throwable t) {
                    // The row is already gone from the list, so the user is told the delete failed.
                    Toast.makeText(mctx, "something went wrong!", Toast.LENGTH_SHORT).show();
                }


            });
            return null;
        }
    }

}
