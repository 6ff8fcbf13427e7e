/*
 * Binds call records to chat_room_row rows: name, duration, format, call-type icon, start date and
 * a contact avatar. A checkmark shows each record's selection flag. The flag is stored on the
 * records themselves, so getListSelectedRecord reads the current selection straight from the list.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.lanvozo.callrecorder.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.makeramen.RoundedImageView;
import com.lanvozo.callrecorder.R;
import com.lanvozo.callrecorder.model.CallRecord;
import com.lanvozo.callrecorder.notify.OnLoadFileListner;
import com.lanvozo.callrecorder.ulti.ContachImageLoader;
import com.lanvozo.callrecorder.ulti.Utilities;
import com.lanvozo.callrecorder.view.TextViewPlus;

import java.util.ArrayList;

public class AllRecordAdapter extends ArrayAdapter<CallRecord> {
    /**
     * The same list given to the ArrayAdapter superclass. getCount, getView and
     * getListSelectedRecord all read it.
     */
    private ArrayList<CallRecord> mListRecord;
    private Context mContext;
    private String TAG = AllRecordAdapter.class.getSimpleName();
    /**
     * Shared loader obtained through getInstance; it fills the avatar views by phone number.
     */
    private ContachImageLoader mImageLoader;

    public AllRecordAdapter(Context context, int resource, ArrayList<CallRecord> list) {
        super(context, resource, list);
        this.mListRecord = list;
        this.mContext = context;
        mImageLoader = ContachImageLoader.getInstance(context);

    }

    @Override
    public int getCount() {

        return mListRecord.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        CallRecord cRecord = mListRecord.get(position);
        // Only a new row is inflated and has its views looked up. A recycled row gets its holder
        // back from the tag. Every field below is set again for a non-null record, so nothing left
        // over from the old record shows.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            rowView = inflater.inflate(R.layout.chat_room_row, parent, false);
            holder.mImvAvatar = (RoundedImageView) rowView.findViewById(R.id.imv_avatar);
            holder.mTxvName = (TextViewPlus) rowView.findViewById(R.id.txvName);
            holder.mImvSelected = (ImageView) rowView.findViewById(R.id.imv_selected);
            holder.mTxvStartTime = (TextViewPlus) rowView.findViewById(R.id.txvStartTime);
            holder.mTxvDuration = (TextViewPlus) rowView.findViewById(R.id.txvDuration);
            holder.mImvCallType = (ImageView) rowView.findViewById(R.id.imv_calltype);
            holder.mTxvFormat = (TextViewPlus) rowView.findViewById(R.id.txv_format);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        // For a null record nothing is bound, and the row keeps whatever the recycled view last
        // showed.
        if (cRecord != null) {

            if(cRecord.IsSelected()){
                holder.mImvSelected.setVisibility(View.VISIBLE);
                Log.v("debug","mImvSelected is VISIBLE");
            }else{
                // GONE rather than INVISIBLE, so the checkmark takes up no space when the record
                // is not selected.
                holder.mImvSelected.setVisibility(View.GONE);
                Log.v("debug","mImvSelected is gone");
            }


            holder.mTxvName.setText(cRecord.getDisplayName());
            holder.mTxvDuration.setText(Utilities.getTimeDisplayForAudioTime(Long.valueOf(cRecord.getDuration())));
            // A null format empties the text, so a recycled row never shows the previous record's
            // format.
            if (cRecord.getFormat() != null) {
                holder.mTxvFormat.setText(cRecord.getFormat());
            } else {
                holder.mTxvFormat.setText("");
            }
            // A call type of 0 shows the incoming icon, and any other value shows the outgoing
            // one. For example, 1 gives the outcoming drawable.
            if (cRecord.getCallType() == 0) {
                holder.mImvCallType.setImageResource(R.drawable.ic_oncoming);
            } else {
                holder.mImvCallType.setImageResource(R.drawable.outcoming);
            }
            // A start time of 0 shows no date and the default avatar, so a recycled row never keeps
            // the previous record's date and picture.
            if (cRecord.getStartTime() != 0) {
                holder.mTxvStartTime.setText(Utilities.getDateConvert(cRecord.getStartTime(), mContext));
                // The avatar is looked up by phone number, with default_avatar passed as the
                // fallback resource. All three listener callbacks are empty.
                mImageLoader.DisplayImage(cRecord.getPhoneNumber(), holder.mImvAvatar, new OnLoadFileListner() {
                    @Override
                    public void onFailed(ImageView b) {

                    }

                    @Override
                    public void onSuccess(boolean check) {

                    }

                    @Override
                    public void onStart() {

                    }
                }, R.drawable.default_avatar);
            } else {
                holder.mTxvStartTime.setText("");
                holder.mImvAvatar.setImageResource(R.drawable.default_avatar);
            }
        }
        return rowView;
    }


    /**
     * Walks the whole list in order and collects the selected records into a new list. The records
     * are the same objects as in the adapter. The result is empty when nothing is selected.
     */
    public ArrayList<CallRecord> getListSelectedRecord() {

        ArrayList< CallRecord > listSelected = new ArrayList<>();

        for(CallRecord record : mListRecord){

            if(record.IsSelected()){
                listSelected.add(record);
            }

        }


        return listSelected;
    }


    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        private RoundedImageView mImvAvatar;
        private TextViewPlus mTxvName;
        private TextViewPlus mTxvStartTime;
        private TextViewPlus mTxvDuration;
        private TextViewPlus mTxvFormat;
        private ImageView mImvCallType;
        private ImageView mImvSelected;
    }


}
