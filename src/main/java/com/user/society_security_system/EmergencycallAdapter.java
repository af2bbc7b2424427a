/*
 * Binds each Notification_pojo to an emergency_list_item row, showing its name, flat number, block
 * number and date. The list is held by reference, so the caller's changes show in the count and
 * binding once a new adapter is set or the view is notified.
 */
package com.user.society_security_system;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.user.society_security_system.FirebaseUtility.Notification_pojo;

import java.util.ArrayList;

public class EmergencycallAdapter extends RecyclerView.Adapter<EmergencycallAdapter.Emergency_Holder> {
    Context mctx;
   ArrayList<Notification_pojo> emergencylist;
   public EmergencycallAdapter(Context mctx,ArrayList<Notification_pojo> emergencylist){
       this.mctx = mctx;
       this.emergencylist = emergencylist;
   }

    @NonNull
    @Override
    public Emergency_Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_list_item,parent,false);

      return new Emergency_Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Emergency_Holder holder, int position) {
       Notification_pojo noti = emergencylist.get(position);
       holder.tvName.setText(noti.getName());
       holder.tvFlatNo.setText(noti.getFno());
       holder.tvBlockNo.setText(noti.getBno());
       holder.tvDate.setText(noti.getDate());

    }

    @Override
    public int getItemCount() {
        // The count follows the current size of the shared list.
        return emergencylist.size();
    }

    /**
     * The four TextViews are looked up once for each inflated row, so binding only has to set
     * text.
     */
    public class Emergency_Holder extends RecyclerView.ViewHolder{
        TextView tvName,tvFlatNo,tvBlockNo,tvDate;
        public Emergency_Holder(@NonNull View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.tvName);
            tvFlatNo = (TextView)itemView.findViewById(R.id.tvFlatno);
            tvBlockNo = (TextView)itemView.findViewById(R.id.tvBlockno);
            tvDate = (TextView)itemView.findViewById(R.id.tvDate);
        }
    }
}
