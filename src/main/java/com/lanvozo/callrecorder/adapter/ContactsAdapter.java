/*
 * Fills contact_row rows with each contact's name from the given list, and recycles rows through a
 * ViewHolder kept in the view's tag. The count and every row come from the list reference kept in
 * the constructor, which is the same list handed to the superclass.
 */
package com.lanvozo.callrecorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.makeramen.RoundedImageView;
import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.model.Contacts;
import com.lanvozo.callrecorder.ulti.ContachImageLoader;
import com.lanvozo.callrecorder.view.TextViewPlus;

import java.util.ArrayList;

public class ContactsAdapter extends ArrayAdapter< Contacts > {
    private ArrayList< Contacts > mListContacts;
    private Context mContext;
    private String TAG = ContactsAdapter.class.getSimpleName();
    private ContachImageLoader mImageLoader;

    public ContactsAdapter(Context context, int resource, ArrayList<Contacts> list) {
        super(context, resource, list);
        this.mListContacts = list;
        this.mContext = context;
        mImageLoader = ContachImageLoader.getInstance(context);

    }

    @Override
    public int getCount() {

        return mListContacts.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        Contacts contact = mListContacts.get(position);
        // A new row is inflated and its two views looked up. A recycled row gets its holder back
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.contact_row, parent, false);
            holder.mImvAvatar = (RoundedImageView) rowView.findViewById(R.id.imv_avatar);
            holder.mTxvName = (TextViewPlus) rowView.findViewById(R.id.txvName);


            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // Only the name is bound. For a null contact the recycled row keeps its previous name.
        if(contact!=null){

            holder.mTxvName.setText(contact.getName());

        }

        return rowView;
    }

    /**
     * getView fills only the avatar and name fields of this holder.
     */
    private static class ViewHolder {
        private RoundedImageView mImvAvatar;
        private TextViewPlus mTxvName;
        private TextViewPlus mTxvStartTime;
        private TextViewPlus mTxvDuration;
        private TextViewPlus mTxvFormat;
        private ImageView mImvCallType;
    }


}
