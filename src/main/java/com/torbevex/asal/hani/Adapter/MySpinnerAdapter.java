/*
 * Backs a spinner with a list of colleges and shows each college's name in spinner_layout, reusing
 * the recycled view when the spinner passes one in.
 */
package com.torbevex.asal.hani.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbevex.asal.hani.List.College_list;
import com.torbevex.asal.hani.R;

import java.util.ArrayList;

public class MySpinnerAdapter extends BaseAdapter {

    ArrayList<College_list> college_lists ;
    private LayoutInflater inflater;
    private Activity parentActivity;

    public MySpinnerAdapter(Activity activity,  ArrayList<College_list> college_lists){
        parentActivity = activity;
        this.college_lists = college_lists;
        inflater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return college_lists.size();
    }

    @Override
    public Object getItem(int position) {
        return college_lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The list index doubles as the item id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        // Only a missing recycled view is inflated, and since no parent is passed, the layout's
        // root parameters are not applied.
        if(vi == null)
            vi = inflater.inflate(R.layout.spinner_layout, null);

        TextView collegeName = vi.findViewById(R.id.sp_name);
        collegeName.setText(college_lists.get(position).getName());

        return vi;
    }
}
