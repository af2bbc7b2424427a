/*
 * Lists visitors from Visitor_pojo entries in the visitor_list_item layout. Binding loads the
 * photo with Glide and writes the name, in and out dates, mobile and visitor id, then sets the
 * permission text and its colour. Rows are recycled, so every value a row shows, the permission
 * colour included, is written on each bind rather than left over from a previous visitor. The list
 * is read live by position and size, so it should change only together with a notify call.
 */
package com.user.society_security_system.RecyclerView_Adapter_Class;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.user.society_security_system.R;
import com.user.society_security_system.Recycler_pojo_class.Visitor_pojo;

import java.util.ArrayList;

public class Visitor_Adapter extends RecyclerView.Adapter<Visitor_Adapter.Visitor_Holder> {
    Context mctx;
    /**
     * Kept by reference from the constructor. Entries must really be Visitor_pojo objects, or the
     * implicit cast in onBindViewHolder fails at run time.
     */
    ArrayList<Visitor_pojo> visitorlist;

    public Visitor_Adapter(Context mctx, ArrayList visitorlist) {
        this.mctx = mctx;
        this.visitorlist = visitorlist;
    }

    @NonNull
    @Override
    public Visitor_Holder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View vv = LayoutInflater.from(parent.getContext()).inflate(R.layout.visitor_list_item, parent, false);
        return new Visitor_Holder(vv);
    }

    @Override
    public void onBindViewHolder(@NonNull Visitor_Holder visitorHolder, int i) {
        Visitor_pojo pojo = visitorlist.get(i);
        // Every space becomes %20, e.g. "john doe.jpg" becomes "john%20doe.jpg". A null picture
        // URL would throw here.
        String url = pojo.getPic_url().replaceAll(" ","%20");
        // Prints the encoded URL to standard output, which Android routes to logcat.
        System.out.println("url image : " + url);
        Glide.with(mctx).load(url).placeholder(R.drawable.visitor_pic_icon).into(visitorHolder.img_visitor);

        visitorHolder.txt_visitor_name.setText(pojo.getName());
        visitorHolder.txt_visiting_date_time.setText("In Date : " + pojo.getDate_time());
        // Out time and v_id are filled only by setters, not by the constructor; if out time is
        // unset, this row reads "Out Date : null".
        visitorHolder.tvOutime.setText("Out Date : " + pojo.getOut_time());
        visitorHolder.tvMobileno.setText(pojo.getMobile());
        visitorHolder.txt_visitor_id.setText(pojo.getV_id());

        // A null or empty permission clears the label, so a recycled row does not keep the
        // previous visitor's text. The colour starts from the plain one of the id text beside
        // it, so a recycled row does not keep the previous visitor's red either.
        visitorHolder.txt_visiting_permission.setTextColor(visitorHolder.txt_visitor_id.getTextColors());
        if(pojo.getPermission() == null || pojo.getPermission().isEmpty()){
            visitorHolder.txt_visiting_permission.setText("");

        } else if(pojo.getPermission().equals("Not Allow")){
            // Only the exact, case-sensitive text "Not Allow" turns red. "not allow" or a value
            // with trailing spaces keeps the default colour.
            visitorHolder.txt_visiting_permission.setTextColor(Color.parseColor("#CE0303"));
            visitorHolder.txt_visiting_permission.setText(pojo.getPermission());
       }else{
            visitorHolder.txt_visiting_permission.setText(pojo.getPermission());
        }
    }

    @Override
    public int getItemCount() {
        return visitorlist.size();
    }

    public class Visitor_Holder extends RecyclerView.ViewHolder {
        ImageView img_visitor;
        TextView txt_visitor_name, txt_visiting_date_time, txt_visiting_permission,txt_visitor_id;
        TextView tvMobileno,tvOutime,tvIntime,tvOuttime;

        public Visitor_Holder(@NonNull View itemView) {
            super(itemView);
            img_visitor = (ImageView) itemView.findViewById(R.id.img_visitor);
            txt_visitor_name = (TextView) itemView.findViewById(R.id.txt_visitor_name);
            txt_visiting_date_time = (TextView) itemView.findViewById(R.id.txt_visiting_date_time);
            txt_visiting_permission = (TextView) itemView.findViewById(R.id.txt_visiting_permission);
            txt_visitor_id=(TextView)itemView.findViewById(R.id.txt_visitor_id);
            tvMobileno=itemView.findViewById(R.id.txt_mobileno);
            tvOutime=itemView.findViewById(R.id.txt_visiting_date_outtime);
            tvIntime=itemView.findViewById(R.id.inimage);
            tvOuttime=itemView.findViewById(R.id.outmage);


        }
    }
}
