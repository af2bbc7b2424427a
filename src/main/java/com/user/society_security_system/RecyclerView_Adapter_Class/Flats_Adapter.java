/*
 * Shows flat rows (owner, block, flat) and narrows them by owner name through a Filter. Two list
 * fields are kept: the full list from the constructor and the list currently shown, which start as
 * the same object. Binding and the item count read only the shown list. Filtering always scans the
 * full list and swaps in a new shown list when results are published.
 */
package com.user.society_security_system.RecyclerView_Adapter_Class;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.user.society_security_system.R;
import com.user.society_security_system.Recycler_pojo_class.FlatOwner_pojo;

import java.util.ArrayList;

public class Flats_Adapter extends RecyclerView.Adapter<Flats_Adapter.Flat_Holder> implements Filterable {
    Context mctx;
    ArrayList<FlatOwner_pojo> flatownerlist=null;
    /**
     * Public so callers can read the rows now on screen; after any filter it is a new list,
     * distinct from flatownerlist.
     */
    public ArrayList<FlatOwner_pojo> flatownerfilterlist=null;
    private ItemFilter mFilter=new ItemFilter();
    LayoutInflater inflater;

    public Flats_Adapter(Context mctx, ArrayList<FlatOwner_pojo> flatownerlist) {
        this.mctx=mctx;
        this.flatownerlist=flatownerlist;
        this.flatownerfilterlist = flatownerlist;
        inflater=LayoutInflater.from(mctx);
    }

    @NonNull
    @Override
    public Flat_Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater=LayoutInflater.from(viewGroup.getContext());
        View view=inflater.inflate(R.layout.flat_list_items,viewGroup,false);
        return new Flat_Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Flat_Holder flat_holder, int i) {
        FlatOwner_pojo userpojoobj=flatownerfilterlist.get(i);
        flat_holder.txt_owner_name.setText(userpojoobj.getOwner_name());
        flat_holder.txt_blockNo.setText(userpojoobj.getBlock_no());
        flat_holder.txt_FlatNo.setText(userpojoobj.getFlat_no());

    }

    @Override
    public int getItemCount() {
        return flatownerfilterlist.size();
    }
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    public class Flat_Holder extends RecyclerView.ViewHolder {
        TextView txt_owner_name,txt_blockNo,txt_FlatNo;
        public Flat_Holder(@NonNull View itemView) {
            super(itemView);
            txt_owner_name=itemView.findViewById(R.id.txt_owner_name);
            txt_blockNo=itemView.findViewById(R.id.txt_blockNo);
            txt_FlatNo=itemView.findViewById(R.id.txt_FlatNo);
        }
    }
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on Filter's worker thread, and a null constraint throws here. Matching is a
            // case-insensitive substring test on the owner name, so for input "bc" the names "AbC"
            // and "xBcd" both match after lowering.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Scanning the full list each time means that typing more and deleting characters both
            // work from every row, not from the last result.
            final ArrayList<FlatOwner_pojo> list = flatownerlist;
            int count = list.size();
            final ArrayList<FlatOwner_pojo> nlist =
                    new ArrayList<>(count);
            String filterableString;
            for (int i = 0; i < count; i++) {
                final FlatOwner_pojo userPojoObj=list.get(i);
                // An owner with a null name throws on toLowerCase below.
                filterableString = userPojoObj.getOwner_name();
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
            // Called on the UI thread; only the shown reference changes, so the full list stays
            // intact for the next search.
            flatownerfilterlist = (ArrayList<FlatOwner_pojo>) results.values;
            notifyDataSetChanged();
        }

    }
}
