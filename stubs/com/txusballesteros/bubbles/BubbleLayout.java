// Stand-in for the Bubbles library (com.txusballesteros.bubbles), which no registry here serves:
// the bubble view keeps its listeners and wall setting; a tap calls the click listener.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private OnBubbleRemoveListener mOnBubbleRemoveListener;
    private OnBubbleClickListener mOnBubbleClickListener;
    private boolean mShouldStickToWall;

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBubbleClickListener != null) {
                    mOnBubbleClickListener.onBubbleClick(BubbleLayout.this);
                }
            }
        });
    }

    public void setOnBubbleRemoveListener(OnBubbleRemoveListener listener) {
        mOnBubbleRemoveListener = listener;
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        mOnBubbleClickListener = listener;
    }

    /**
     * This stub only stores the flag; in the Bubbles library a released bubble is also moved to
     * the nearest screen edge when it is set.
     */
    public void setShouldStickToWall(boolean shouldStick) {
        mShouldStickToWall = shouldStick;
    }

    public boolean shouldStickToWall() {
        return mShouldStickToWall;
    }

    void notifyBubbleRemoved() {
        if (mOnBubbleRemoveListener != null) {
            mOnBubbleRemoveListener.onBubbleRemoved(this);
        }
    }

    public interface OnBubbleRemoveListener {
        void onBubbleRemoved(BubbleLayout bubble);
    }

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }
}
