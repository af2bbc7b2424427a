/*
 * Feeds a RecyclerView one card per Visitor_Detail_pojo. onCreateViewHolder inflates the
 * security_visitor_list_items layout, and the VisitorHolder looks up its child views once.
 * onBindViewHolder then fills those views from the list entry at the bound position. The list is
 * kept by reference and its size is read on every getItemCount call, so whoever changes it must
 * notify the adapter afterwards.
 */
package com.user.society_security_system.RecyclerView_Adapter_Class;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.user.society_security_system.R;
import com.user.society_security_system.Recycler_pojo_class.Visitor_Detail_pojo;

import java.util.ArrayList;

public class VisitorDetailAdapter extends RecyclerView.Adapter<VisitorDetailAdapter.VisitorHolder> {
    Context mctx;
    /**
     * Stored exactly as passed to the constructor, not copied; a null list makes getItemCount
     * throw.
     */
    ArrayList<Visitor_Detail_pojo> visitorlist;

    public VisitorDetailAdapter(Context mctx, ArrayList visitorlist) {
        this.mctx = mctx;
        this.visitorlist = visitorlist;
    }

    @NonNull
    @Override
    public VisitorHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View vv = LayoutInflater.from(parent.getContext()).inflate(R.layout.security_visitor_list_items, parent, false);
        return new VisitorHolder(vv);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitorHolder visitorHolder, int i) {
        Visitor_Detail_pojo pojo = visitorlist.get(i);
        // The picture path must be non-null here. Every space becomes %20 so the URL can load,
        // e.g. "a b.jpg" becomes "a%20b.jpg". replaceAll takes a regex, but a single space matches
        // only itself.
        String url = pojo.getVisitor_pic().replaceAll(" ", "%20");
        // Glide shows the placeholder until the image arrives. Because into() targets a recycled
        // ImageView, a load still pending for the earlier row is replaced.
        Glide.with(mctx).load(url).placeholder(R.drawable.visitor_pic_icon).into(visitorHolder.img_visitor);
        // Each text gets a fixed Hindi label prefix. Date, permission, flat and block are not set
        // by the pojo's constructor, so each prints as "null" unless its setter ran first.
        visitorHolder.txt_visitor_name.setText("मुलाक़ाती नाम : " + pojo.getVisitor_name());
        visitorHolder.txt_visiting_date_time.setText("प्रवेश की तारीख  : "+pojo.getDate_time() );
        visitorHolder.txt_visiting_permission.setText("मालिक की अनुमति : " + pojo.getPermission());
        visitorHolder.txt_flat.setText("फ्लैट नंबर : " + pojo.getFlat_no() + " | " + "ब्लॉक  नंबर : "+pojo.getBlock_no());
        visitorHolder.tvMobileno.setText(pojo.getVisitor_mobile());

    }

    @Override
    public int getItemCount() {
        return visitorlist.size();
    }

    public class VisitorHolder extends RecyclerView.ViewHolder {
        ImageView img_visitor;
        TextView txt_visitor_name, txt_visiting_date_time, txt_visiting_permission;
        TextView tvMobileno, txt_flat;

        Button btn_resend;

        /**
         * Resolves every child view once per holder, so binding a recycled row does no further
         * lookups.
         */
        public VisitorHolder(@NonNull View itemView) {
            super(itemView);
            img_visitor = (ImageView) itemView.findViewById(R.id.img_visitor);
            txt_visiting_permission = (TextView) itemView.findViewById(R.id.txt_visiting_permission);
            txt_visitor_name = (TextView) itemView.findViewById(R.id.txt_visitor_name);
            txt_visiting_date_time = (TextView) itemView.findViewById(R.id.txt_visiting_date_time);
            txt_flat = (TextView) itemView.findViewById(R.id.txt_flat);
            tvMobileno=itemView.findViewById(R.id.txt_mobileno);

            btn_resend= (Button) itemView.findViewById(R.id.btn_resend);
        }
    }
}
