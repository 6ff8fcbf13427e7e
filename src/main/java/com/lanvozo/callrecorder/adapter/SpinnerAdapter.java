/*
 * Spinner adapter over name/value pairs that shows only the name. getView draws the closed spinner
 * and getDropDownView draws each row of the open list, both from spinner_layout. Drop-down rows
 * get vertical padding and white text once, when first inflated. Recycled drop-down rows keep
 * these settings because their views are reused.
 */
package com.lanvozo.callrecorder.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.view.TextViewPlus;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class SpinnerAdapter extends ArrayAdapter< BasicNameValuePair > {
    private Context mContext;
    ArrayList< BasicNameValuePair > mListFormat;

    public SpinnerAdapter(Context context, int resource, ArrayList< BasicNameValuePair > list) {
        super(context, resource, list);
        this.mListFormat = list;
        this.mContext = context;
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        ViewHolder holder;
        View rowView = cnvtView;
        if (cnvtView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.spinner_layout, prnt, false);
            // The text view's id is spinner_layout, the same as the layout's name.
            holder.mTxvFormat = (TextViewPlus)rowView.findViewById(R.id.spinner_layout);
            // setPadding takes pixels: 20 above and 20 below, no side padding. It is applied only
            // when the row is inflated.
            holder.mTxvFormat.setPadding(0,20,0,20);
            holder.mTxvFormat.setTextColor(Color.WHITE);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // Only the pair's name is shown. The value plays no part in display.
        holder.mTxvFormat.setText(mListFormat.get(position).getName().toString());

        return rowView;
    }

    @Override
    public View getView(int i, View cnvtView, ViewGroup prnt) {
        ViewHolder holder;
        View rowView = cnvtView;
        // The closed view keeps the layout's own padding and text color; no styling is applied
        // here.
        if (cnvtView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.spinner_layout, prnt, false);
            holder.mTxvFormat = (TextViewPlus)rowView.findViewById(R.id.spinner_layout);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        holder.mTxvFormat.setText(mListFormat.get(i).getName().toString());

        return rowView;
    }


    @Override
    public int getCount() {
        // The size comes from the kept list, which is the same list handed to the superclass.
        return mListFormat.size();
    }

    private static class ViewHolder {
        private TextViewPlus mTxvFormat;
    }
}
