/*
 * Fills menu_rows rows with each Menu's name and icon from the given list. Rows are recycled
 * through a ViewHolder held in the view's tag. The count and the row contents come from the list
 * kept in the constructor.
 */
package com.lanvozo.callrecorder.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.model.Menu;
import com.lanvozo.callrecorder.view.TextViewPlus;

import java.util.ArrayList;

public class ListMenusAdapter extends ArrayAdapter< Menu > {
    private ArrayList< Menu > mListMenus;
    private Context mContext;
    private Handler mHandler = new Handler();

    /**
     * Despite its name, the third argument is the list of menus. It is passed to the superclass
     * and also kept for getView and getCount.
     */
    public ListMenusAdapter(Context context, int resource, ArrayList<Menu> textViewResourceId) {
        super(context, resource, textViewResourceId);
        this.mListMenus = textViewResourceId;
        this.mContext = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // Only a new row is inflated. A recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.menu_rows, parent, false);
            holder.mTxvName = (TextViewPlus) rowView.findViewById(R.id.txv_name);
            holder.mImvIcon = (ImageView)rowView.findViewById(R.id.imv_icon);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        Menu m = mListMenus.get(position);
        // Both name and icon are set on every bind, so a recycled row never keeps the previous
        // menu's icon. For a null entry the row is left as it was.
        if (m != null) {
            holder.mTxvName.setText(m.getName());
            holder.mImvIcon.setImageResource(m.getResuourceIcon());
        }
        return rowView;
    }

    public static class ViewHolder {

        private TextViewPlus mTxvName;
        private ImageView mImvIcon;
    }

    @Override
    public int getCount() {
        return mListMenus.size();
    }
}
