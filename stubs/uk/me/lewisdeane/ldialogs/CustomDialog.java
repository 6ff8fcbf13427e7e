// Stand-in for L Dialogs (uk.me.lewisdeane.ldialogs), which no registry here serves: a plain
// dialog with the title, content and two buttons, in the colours, sizes and alignments given.
package uk.me.lewisdeane.ldialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomDialog extends Dialog {
    private ClickListener mClickListener;

    public interface ClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    private CustomDialog(final Builder builder) {
        super(builder.mContext);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int textColor = builder.mDarkTheme ? Color.WHITE : Color.BLACK;
        LinearLayout root = new LinearLayout(builder.mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(builder.mDarkTheme ? Color.DKGRAY : Color.WHITE);
        root.setPadding(48, 48, 48, 24);
        root.addView(text(builder, builder.mTitle, textColor, builder.mTitleTextSize, builder.mTitleAlignment));
        if (builder.mContent != null) {
            root.addView(text(builder, builder.mContent, textColor, builder.mContentTextSize, contentAlignment(builder)));
        }
        LinearLayout buttons = new LinearLayout(builder.mContext);
        buttons.setOrientation(builder.mButtonStacking ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        buttons.setGravity(builder.mButtonAlignment.gravity);
        Button positive = button(builder, builder.mPositiveText, builder.mPositiveColor, builder.mPositiveButtonTextSize);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onConfirmClick();
                }
            }
        });
        if (builder.mNegativeText != null) {
            Button negative = button(builder, builder.mNegativeText, builder.mNegativeColor, builder.mNegativeButtonTextSize);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mClickListener != null) {
                        mClickListener.onCancelClick();
                    }
                }
            });
            buttons.addView(builder.mRightToLeft ? positive : negative);
            buttons.addView(builder.mRightToLeft ? negative : positive);
        } else {
            buttons.addView(positive);
        }
        root.addView(buttons);
        setContentView(root);
    }

    private static BaseDialog.Alignment contentAlignment(Builder builder) {
        return builder.mRightToLeft ? BaseDialog.Alignment.RIGHT : BaseDialog.Alignment.LEFT;
    }

    private static TextView text(Builder builder, String text, int color, int size, BaseDialog.Alignment alignment) {
        TextView view = new TextView(builder.mContext);
        view.setText(text);
        view.setTextColor(color);
        view.setGravity(alignment.gravity);
        view.setPadding(0, 0, 0, 24);
        if (builder.mTypeface != null) {
            view.setTypeface(builder.mTypeface);
        }
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return view;
    }

    private static Button button(Builder builder, String text, int color, int size) {
        Button button = new Button(builder.mContext);
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(Color.TRANSPARENT);
        if (builder.mTypeface != null) {
            button.setTypeface(builder.mTypeface);
        }
        if (size > 0) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return button;
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    public static class Builder {
        private final Context mContext;
        private final String mTitle, mPositiveText;
        private String mContent, mNegativeText;
        private boolean mDarkTheme, mRightToLeft, mButtonStacking;
        private Typeface mTypeface;
        private int mPositiveColor = Color.BLACK, mNegativeColor = Color.BLACK;
        private int mTitleTextSize, mContentTextSize, mPositiveButtonTextSize, mNegativeButtonTextSize;
        private BaseDialog.Alignment mTitleAlignment = BaseDialog.Alignment.LEFT;
        private BaseDialog.Alignment mButtonAlignment = BaseDialog.Alignment.RIGHT;

        public Builder(Context context, String title, String positiveText) {
            mContext = context;
            mTitle = title;
            mPositiveText = positiveText;
        }

        public Builder content(String content) {
            mContent = content;
            return this;
        }

        public Builder negativeText(String negativeText) {
            mNegativeText = negativeText;
            return this;
        }

        public Builder darkTheme(boolean darkTheme) {
            mDarkTheme = darkTheme;
            return this;
        }

        public Builder typeface(Typeface typeface) {
            mTypeface = typeface;
            return this;
        }

        public Builder positiveColor(int color) {
            mPositiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            mNegativeColor = color;
            return this;
        }

        public Builder rightToLeft(boolean rightToLeft) {
            mRightToLeft = rightToLeft;
            return this;
        }

        public Builder titleAlignment(BaseDialog.Alignment alignment) {
            mTitleAlignment = alignment;
            return this;
        }

        public Builder buttonAlignment(BaseDialog.Alignment alignment) {
            mButtonAlignment = alignment;
            return this;
        }

        public Builder setButtonStacking(boolean stacking) {
            mButtonStacking = stacking;
            return this;
        }

        public Builder titleTextSize(int size) {
            mTitleTextSize = size;
            return this;
        }

        public Builder contentTextSize(int size) {
            mContentTextSize = size;
            return this;
        }

        public Builder positiveButtonTextSize(int size) {
            mPositiveButtonTextSize = size;
            return this;
        }

        public Builder negativeButtonTextSize(int size) {
            mNegativeButtonTextSize = size;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
