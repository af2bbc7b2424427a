/*
 * Binds flat-owner records to RecyclerView rows, one row per list element. The adapter keeps the
 * list and context it was given. onCreateViewHolder inflates a row, and its holder caches the
 * views; onBindViewHolder then fills them by position. The row count always tracks the current
 * list size, so the caller must notify the adapter after changing the list.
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
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;

import java.util.ArrayList;

public class FlatOwnerAdapter extends RecyclerView.Adapter<FlatOwnerAdapter.FlatOwnerHolder> {

    ArrayList<FlatOwner_pojo> flatownerlist;
    Context mctx;

    /**
     * Takes a raw ArrayList, so the element type is not checked here; an element that is not a
     * FlatOwner_pojo fails with ClassCastException only when its row is bound.
     */
    public FlatOwnerAdapter(Context mctx, ArrayList flatownerlist) {
        this.mctx=mctx;
        this.flatownerlist=flatownerlist;

    }

    @NonNull
    @Override
    public FlatOwnerHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater=LayoutInflater.from(viewGroup.getContext());
        View view=inflater.inflate(R.layout.flat_owner_list_item,viewGroup,false);
        return new FlatOwnerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FlatOwnerHolder flatownderHolder, int i) {
        FlatOwner_pojo userpojoobj = flatownerlist.get(i);
        // Every row gets the same bundled owner icon, and the Glide request is tied to the
        // adapter's context rather than to the row.
        Glide.with(mctx).load(R.drawable.owner_icon).into(flatownderHolder.img_owner);
        flatownderHolder.txt_owner_name.setText(userpojoobj.getOwner_name());
        flatownderHolder.txt_block_no.setText(userpojoobj.getBlock_no());
        flatownderHolder.txt_flat_no.setText(userpojoobj.getFlat_no());
        // An empty mobile string shows the registration-status label and any other value hides it,
        // while a null mobile throws here. Both branches set the mobile text the same way.
        if (userpojoobj.getMobile().equals("")){
            flatownderHolder.txt_registration_status.setVisibility(View.VISIBLE);
            flatownderHolder.txt_mobile.setText(userpojoobj.getMobile());

        }
        else{
            flatownderHolder.txt_registration_status.setVisibility(View.GONE);
            flatownderHolder.txt_mobile.setText(userpojoobj.getMobile());
        }

    }

    @Override
    public int getItemCount() {
        return flatownerlist.size();
    }

    public class FlatOwnerHolder extends RecyclerView.ViewHolder {
        ImageView img_owner;
        TextView txt_owner_name,txt_block_no,txt_flat_no,txt_mobile,txt_registration_status;
        public FlatOwnerHolder(@NonNull View itemView) {
            super(itemView);
            img_owner=itemView.findViewById(R.id.img_owner);
            txt_owner_name=itemView.findViewById(R.id.txt_owner_name);
            txt_block_no=itemView.findViewById(R.id.txt_block_no);
            txt_flat_no=itemView.findViewById(R.id.txt_flat_no);
            txt_mobile=itemView.findViewById(R.id.txt_mobile);
            txt_registration_status=itemView.findViewById(R.id.txt_registration_status);
        }
    }

}
