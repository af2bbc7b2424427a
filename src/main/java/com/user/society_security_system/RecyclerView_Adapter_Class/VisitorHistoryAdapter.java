/*
 * Shows a visitor history list in which each VisitorHistory_Pojo becomes one row of the
 * permantvisitorhistorylist layout. A row holds a photo, name, in time, out time and occupation.
 * Holders cache their views when created, and onBindViewHolder copies the entry's values into them
 * each time a row is bound. The list is read live by position and size, so changes to it must be
 * followed by a notify call.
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

import com.bumptech.glide.Glide;
import com.user.society_security_system.R;
import com.user.society_security_system.Recycler_pojo_class.VisitorHistory_Pojo;

import java.util.ArrayList;

public class VisitorHistoryAdapter extends RecyclerView.Adapter<VisitorHistoryAdapter.VisitorHolder> {

    Context mctx;
    /**
     * Kept by reference from the constructor, not copied.
     */
    ArrayList<VisitorHistory_Pojo> visitorhistorylist;

    public VisitorHistoryAdapter(Context mctx, ArrayList<VisitorHistory_Pojo> visitorhistorylist) {
        this.mctx = mctx;
        this.visitorhistorylist = visitorhistorylist;
    }

    @NonNull
    @Override
    public VisitorHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.permantvisitorhistorylist,parent,false);
        return new VisitorHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull VisitorHolder visitorHolder, int i) {
        VisitorHistory_Pojo pojo=visitorhistorylist.get(i);
        // Spaces in the picture URL become %20 before loading, e.g. "my pic.png" becomes
        // "my%20pic.png". The URL must not be null.
        String url=pojo.getPic_url().replaceAll(" ","%20");
        // The placeholder drawable shows until Glide finishes, and a new load into a recycled
        // ImageView replaces the previous row's request.
        Glide.with(mctx).load(url).placeholder(R.drawable.visitor_pic_icon).into(visitorHolder.imageView);
        // Values are set as they come, with no label prefix added.
        visitorHolder.tvName.setText(pojo.getName());
        visitorHolder.tvIntime.setText(pojo.getDate_time());
        visitorHolder.tvOuttime.setText(pojo.getOut_time());
        visitorHolder.tvOccupation.setText(pojo.getVisitor_occup());
    }

    @Override
    public int getItemCount() {
        return visitorhistorylist.size();
    }

    public class VisitorHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView tvName,tvIntime,tvOccupation,tvOuttime;

        public VisitorHolder(@NonNull View itemView) {
            super(itemView);
            imageView=itemView.findViewById(R.id.visitorImage);
            tvName=itemView.findViewById(R.id.tvVisitorName);
            tvIntime=itemView.findViewById(R.id.tvIntime);
            tvOuttime=itemView.findViewById(R.id.tvOuttime);
            tvOccupation=itemView.findViewById(R.id.tvOccupation);
        }
    }
}
