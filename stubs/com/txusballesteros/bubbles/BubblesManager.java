// Stand-in for the Bubbles library (com.txusballesteros.bubbles), which no registry here serves:
// bubbles are shown through the window manager as overlays; recycle takes them off again.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class BubblesManager {
    private final WindowManager mWindowManager;
    private final List<BubbleLayout> mBubbles = new ArrayList<>();
    private OnInitializedCallback mInitializedCallback;

    private BubblesManager(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * This stub calls the callback at once; the Bubbles library calls it only after binding its
     * bubbles service.
     */
    public void initialize() {
        if (mInitializedCallback != null) {
            mInitializedCallback.onInitialized();
        }
    }

    public void addBubble(BubbleLayout bubble, int x, int y) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        mWindowManager.addView(bubble, params);
        mBubbles.add(bubble);
    }

    public void recycle() {
        for (BubbleLayout bubble : mBubbles) {
            mWindowManager.removeView(bubble);
            bubble.notifyBubbleRemoved();
        }
        mBubbles.clear();
    }

    public static class Builder {
        private final BubblesManager mManager;

        public Builder(Context context) {
            mManager = new BubblesManager(context);
        }

        /**
         * This stub ignores the layout id; the Bubbles library shows it as a trash area that
         * removes bubbles dropped on it.
         */
        public Builder setTrashLayout(int trashLayoutResourceId) {
            return this;
        }

        public Builder setInitializationCallback(OnInitializedCallback callback) {
            mManager.mInitializedCallback = callback;
            return this;
        }

        public BubblesManager build() {
            return mManager;
        }
    }
}
