/*
 * Binds owner-side permanent-visitor records to RecyclerView rows, showing only each record's
 * visitor value in the name text. The adapter holds the list it was given and reports its size as
 * the row count, so changes to that list need an adapter notification before they appear.
 */
package com.user.society_security_system.RecyclerView_Adapter_Class;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.user.society_security_system.R;
import com.user.society_security_system.Recycler_pojo_class.OwnwerPermantVisitor_pojo;

import java.util.ArrayList;

public class OwnerPermantVisitorAdapter extends RecyclerView.Adapter<OwnerPermantVisitorAdapter.OwnerPermantHolder> {
    Context mctx;
    ArrayList<OwnwerPermantVisitor_pojo> ownerPermantVisitorlist;

    public OwnerPermantVisitorAdapter(Context mctx, ArrayList<OwnwerPermantVisitor_pojo> ownerPermantVisitorlist) {
        this.mctx=mctx;
        this.ownerPermantVisitorlist=ownerPermantVisitorlist;
    }

    @NonNull
    @Override
    public OwnerPermantHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater=LayoutInflater.from(viewGroup.getContext());
        // Rows come from the ownerpermantvisitorlist layout. Attaching the row is left to the
        // RecyclerView, hence false for attachToRoot.
        View view=inflater.inflate(R.layout.ownerpermantvisitorlist,viewGroup,false);
        return new OwnerPermantHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OwnerPermantHolder ownerPermantHolder, int i) {
        OwnwerPermantVisitor_pojo visitor_pojoObj=ownerPermantVisitorlist.get(i);
        // Of the cached views, only the name text is set on each bind.
        ownerPermantHolder.tvName.setText(visitor_pojoObj.getVisitor());
    }

    @Override
    public int getItemCount() {
        return ownerPermantVisitorlist.size();
    }

    public class OwnerPermantHolder extends RecyclerView.ViewHolder {
        TextView tvName,tvIntime,tvOccupation,tvStatus,tvOutTime;
        ImageView imageView;
        public OwnerPermantHolder(@NonNull View itemView) {
            super(itemView);
            // The name view is found by the id txt_owner_name in this row layout. Each
            // findViewById runs once per holder, not once per bind.
            tvName=(TextView)itemView.findViewById(R.id.txt_owner_name);
            tvIntime=(TextView)itemView.findViewById(R.id.tvIntime);
            tvOccupation=(TextView)itemView.findViewById(R.id.tvOccupation);
            tvStatus=(TextView)itemView.findViewById(R.id.tvStatus);
            imageView=(ImageView)itemView.findViewById(R.id.img_owner);


        }
    }
}
