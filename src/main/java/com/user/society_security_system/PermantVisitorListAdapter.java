/*
 * RecyclerView adapter that shows each Society_pojo by name next to a checkbox. Each checkbox's
 * state is stored on its item through isSelected and setSelected. Because the selection lives on
 * the list objects themselves, a caller reads the user's choices by walking
 * getPermantVisitorlist() after boxes have been ticked.
 */
package com.user.society_security_system;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.user.society_security_system.Recycler_pojo_class.Society_pojo;

import java.util.ArrayList;

public class PermantVisitorListAdapter extends RecyclerView.Adapter<PermantVisitorListAdapter.ViewHolder> {
    Context mctx;
    LayoutInflater inflater;
    /**
     * Held by reference from the constructor; item selection flags are written into these same
     * objects.
     */
    ArrayList<Society_pojo>  permantVisitorlist;

    public PermantVisitorListAdapter(Context mctx, ArrayList<Society_pojo> permantVisitorlist) {
        this.mctx = mctx;
        this.permantVisitorlist = permantVisitorlist;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       // Inflated with the parent for layout params but not attached, because the RecyclerView
       // attaches item views itself.
       View   view= LayoutInflater.from(parent.getContext()).inflate(R.layout.permantvisitorlistitem,parent,false);
       return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
         Society_pojo society=permantVisitorlist.get(position);
         holder.tvName.setText(society.getVname());

        /******** Set On Selected ArrayList if List is Selected and define Holder Single Checkbox ********/
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(society.isSelected());


        /******** Set Listener On CheckBox ********/
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked)
                {
                    society.setSelected(true);
                }else{
                    society.setSelected(false);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return permantVisitorlist.size();
    }

    /**
     * Returns the adapter's own list, so it reflects every selection made through the checkboxes.
     */
    public ArrayList<Society_pojo> getPermantVisitorlist() {
        return permantVisitorlist;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView tvFid,tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName=itemView.findViewById(R.id.tvName);
            checkBox=itemView.findViewById(R.id.checkbox);

        }
    }
}
