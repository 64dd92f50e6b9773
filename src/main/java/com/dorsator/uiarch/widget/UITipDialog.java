/*
 * Builds a small centred tip dialog in code. Builder collects an icon type and a text. create lays
 * out a vertical LinearLayout on a rounded translucent black background and adds a white spinner
 * or an IconDrawable mark, then a white label. It sets that layout as the content of a dialog
 * whose window is transparent and undimmed. IconDrawable draws its marks with plain canvas strokes
 * scaled to its bounds.
 */
package com.dorsator.uiarch.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorsator.uiarch.utils.UIUtils;

/**
 * Small dark rounded tip in the middle of the screen: an icon (a spinner while loading, or a
 * success, fail or info mark) above a short text. Built with {@link Builder}.
 */
public class UITipDialog extends Dialog {

    /**
     * Icon choices read by Builder.create; any other value shows no icon, the same as
     * ICON_TYPE_NOTHING.
     */
    public static final int ICON_TYPE_NOTHING = 0;
    public static final int ICON_TYPE_LOADING = 1;
    public static final int ICON_TYPE_SUCCESS = 2;
    public static final int ICON_TYPE_FAIL = 3;
    public static final int ICON_TYPE_INFO = 4;

    public UITipDialog(Context context) {
        super(context);
        // The title feature must be requested before content is set, which create does later;
        // dropping the title leaves only the content box.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background with no dimming leaves only the rounded box visible
            // and the screen behind it unchanged.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Each create call builds a new dialog from the current settings.
     */
    public static class Builder {

        private final Context mContext;
        private int mIconType = ICON_TYPE_NOTHING;
        private CharSequence mTipWord;

        public Builder(Context context) {
            mContext = context;
        }

        /** One of the ICON_TYPE_ constants. */
        public Builder setIconType(int iconType) {
            mIconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            mTipWord = tipWord;
            return this;
        }

        public UITipDialog create(boolean cancelable) {
            UITipDialog dialog = new UITipDialog(mContext);
            // One flag drives both back-key and outside-touch cancelling.
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);

            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = UIUtils.dp2px(mContext, 16);
            content.setPadding(padding, padding, padding, padding);
            // Keeps a short tip from shrinking to the size of its icon.
            content.setMinimumWidth(UIUtils.dp2px(mContext, 120));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#c0000000"));
            background.setCornerRadius(UIUtils.dp2px(mContext, 12));
            content.setBackground(background);

            int iconSize = UIUtils.dp2px(mContext, 32);
            View icon = null;
            if (mIconType == ICON_TYPE_LOADING) {
                // An indeterminate spinner; its white tint is applied only from Lollipop on, and
                // before that it keeps the theme's colour.
                ProgressBar progressBar = new ProgressBar(mContext);
                progressBar.setIndeterminate(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
                }
                icon = progressBar;
            } else if (mIconType == ICON_TYPE_SUCCESS || mIconType == ICON_TYPE_FAIL || mIconType == ICON_TYPE_INFO) {
                ImageView imageView = new ImageView(mContext);
                // The drawable's intrinsic size equals the 32dp slot it is placed in.
                imageView.setImageDrawable(new IconDrawable(mIconType, iconSize));
                icon = imageView;
            }
            if (icon != null) {
                content.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            }
            // Null or empty text adds no label, so the box can hold only an icon, or nothing at
            // all.
            if (!TextUtils.isEmpty(mTipWord)) {
                TextView textView = new TextView(mContext);
                textView.setText(mTipWord);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setGravity(Gravity.CENTER);
                // Long text wraps at 200dp.
                textView.setMaxWidth(UIUtils.dp2px(mContext, 200));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 12dp gap appears only when an icon sits above the text.
                params.topMargin = icon != null ? UIUtils.dp2px(mContext, 12) : 0;
                content.addView(textView, params);
            }
            dialog.setContentView(content);
            return dialog;
        }
    }

    /** White outline mark: a tick (success), a cross (fail) or an "i" in a circle (info). */
    private static class IconDrawable extends Drawable {

        private final int mType;
        private final int mSize;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IconDrawable(int type, int size) {
            mType = type;
            mSize = size;
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            // Stroke width scales with the size; e.g. 32 px gives a stroke of about 2.67 px.
            mPaint.setStrokeWidth(size / 12f);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // Draws in the largest centred square of the bounds, so a non-square slot still gets
            // an undistorted mark.
            float s = Math.min(bounds.width(), bounds.height());
            float x = bounds.left + (bounds.width() - s) / 2;
            float y = bounds.top + (bounds.height() - s) / 2;
            if (mType == ICON_TYPE_SUCCESS) {
                // Coordinates are fractions of the square's side; the tick's two strokes meet at
                // the shared point (0.4, 0.78).
                canvas.drawLine(x + s * 0.12f, y + s * 0.52f, x + s * 0.4f, y + s * 0.78f, mPaint);
                canvas.drawLine(x + s * 0.4f, y + s * 0.78f, x + s * 0.88f, y + s * 0.24f, mPaint);
            } else if (mType == ICON_TYPE_FAIL) {
                canvas.drawLine(x + s * 0.2f, y + s * 0.2f, x + s * 0.8f, y + s * 0.8f, mPaint);
                canvas.drawLine(x + s * 0.8f, y + s * 0.2f, x + s * 0.2f, y + s * 0.8f, mPaint);
            } else {
                // Any type other than success or fail, including an unknown one, gets the info
                // mark; the circle is shrunk by one stroke width so its stroke stays inside the
                // square.
                canvas.drawCircle(x + s / 2, y + s / 2, s / 2 - mPaint.getStrokeWidth(), mPaint);
                canvas.drawLine(x + s / 2, y + s * 0.44f, x + s / 2, y + s * 0.72f, mPaint);
                // With the round stroke cap, this point is drawn as the dot of the "i".
                canvas.drawPoint(x + s / 2, y + s * 0.28f, mPaint);
            }
        }

        /**
         * The intrinsic size lets the ImageView measure the drawable at the size it was given.
         */
        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter act through the single paint used for every stroke.
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because only thin strokes are painted and the rest of the
            // bounds stays clear.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
