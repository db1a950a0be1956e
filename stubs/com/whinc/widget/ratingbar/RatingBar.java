package com.whinc.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Stand-in for the whinc RatingBar widget (the library is not served): a row of five stars, the
 * first {@code count} of them filled. A tap on star i (while the bar is enabled) sets the count
 * to i + 1.
 */
public class RatingBar extends LinearLayout {

    /**
     * Told each time the count changes, by a tap or by {@link #setCount(int)}.
     */
    public interface OnRatingChangeListener {
        void onChange(RatingBar ratingBar, int oldCount, int newCount);
    }

    private static final int MAX_COUNT = 5;

    private int count;
    private OnRatingChangeListener listener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_COUNT; i++) {
            final int value = i + 1;
            ImageView star = new ImageView(context);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled()) {
                        setCount(value);
                    }
                }
            });
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        showCount();
    }

    /**
     * Fills the first {@code count} stars (kept within 0..5) and tells the listener if it changed.
     */
    public void setCount(int count) {
        int newCount = Math.max(0, Math.min(MAX_COUNT, count));
        int oldCount = this.count;
        this.count = newCount;
        showCount();
        if (oldCount != newCount && listener != null) {
            listener.onChange(this, oldCount, newCount);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    private void showCount() {
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < count
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }
}
