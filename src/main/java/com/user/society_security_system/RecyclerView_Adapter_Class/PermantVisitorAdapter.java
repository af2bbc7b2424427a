/*
 * A read-only adapter that shows each permanent visitor's name, code and occupation in a
 * RecyclerView row. It uses the same row layout as PermantVisitorlistAdapter but sets only the
 * three text views, with no image, filtering or delete. The row count follows the size of the list
 * passed in, read each time it is asked for.
 */
package com.user.society_security_system.RecyclerView_Adapter_Class;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.user.society_security_system.R;
import com.user.society_security_system.Recycler_pojo_class.PermantVisitor_pojo;

import java.util.ArrayList;

public class PermantVisitorAdapter extends RecyclerView.Adapter<PermantVisitorAdapter.VisitorHolder> {
    Context mctx;
    ArrayList<PermantVisitor_pojo> permantvisitorlist;

    public PermantVisitorAdapter(Context mctx, ArrayList<PermantVisitor_pojo> permantvisitorlist) {
        this.mctx=mctx;
        this.permantvisitorlist=permantvisitorlist;
    }

    @NonNull
    @Override
    public VisitorHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater=LayoutInflater.from(viewGroup.getContext());
        View view=inflater.inflate(R.layout.permant_visitor_list_items,viewGroup,false);
        return new VisitorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VisitorHolder visitorHolder, int i) {
        // Position i indexes the list directly, with no filtered copy in between.
        PermantVisitor_pojo userpojoobj=permantvisitorlist.get(i);
        visitorHolder.txt_visitor_name.setText(userpojoobj.getName());
        visitorHolder.txt_visitorcode.setText(userpojoobj.getCode());
        visitorHolder.txt_occupation.setText(userpojoobj.getOccupation());
    }

    @Override
    public int getItemCount() {
        return permantvisitorlist.size();
    }

    public class VisitorHolder extends RecyclerView.ViewHolder {
        TextView txt_visitor_name,txt_visitorcode,txt_occupation;
        public VisitorHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder by the ids tvVisitorName, tvVisitorCode and
            // tvOccupation, then reused on every bind.
            txt_visitor_name=itemView.findViewById(R.id.tvVisitorName);
            txt_visitorcode=itemView.findViewById(R.id.tvVisitorCode);
            txt_occupation=itemView.findViewById(R.id.tvOccupation);
        }
    }
}
