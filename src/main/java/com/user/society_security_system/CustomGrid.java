/*
 * Supplies grid cells from two parallel arrays, a label and an image resource id per position. The
 * cell count comes from labels, while getItem and getItemId return placeholders, so callers
 * identify a cell only by its position.
 */
package com.user.society_security_system;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomGrid extends BaseAdapter {
    private Context mcontext;
    private final String[] labels;
    private final int[] imageId;
    public CustomGrid(Context mcontext, String[] labels, int[] imageId){
        this.mcontext = mcontext;
        this.imageId = imageId;
        this.labels = labels;
    }
    @Override
    public int getCount() {
        // imageId must have at least as many entries as labels, or getView fails with an
        // out-of-bounds index.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled cell is reused and a new one is inflated only when none is given; inflating
        // with a null parent ignores the grid's layout parameters for the root view.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.grid_single,null);
        }
        // bind on every call so recycled cells show the current item
        TextView textView = (TextView)convertView.findViewById(R.id.grid_text);
        ImageView imageView = (ImageView)convertView.findViewById(R.id.grid_image);
        textView.setText(labels[position]);
        imageView.setImageResource(imageId[position]);
        return convertView;
    }
}
