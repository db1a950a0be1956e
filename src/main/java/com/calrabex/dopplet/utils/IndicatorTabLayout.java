package com.calrabex.dopplet.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.R;

/**
 * A TabLayout whose tabs can carry an unread indicator beside their title: a dot, or a small
 * badge with a count. The indicator is added as the last child of the tab's own view, so the
 * icon and title stay its children 0 and 1, which the screens restyle on selection.
 */
public class IndicatorTabLayout extends TabLayout {

    public IndicatorTabLayout(Context context) {
        super(context);
    }

    public IndicatorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The indicator of the tab at index, or null when there is no such tab.
     */
    public IndicatorTab getIndicatorTabAt(int index) {
        ViewGroup strip = (ViewGroup) getChildAt(0);
        if (strip == null || index < 0 || index >= strip.getChildCount()) {
            return null;
        }
        LinearLayout tabView = (LinearLayout) strip.getChildAt(index);
        TextView badge = tabView.findViewWithTag(IndicatorTab.TAG);
        if (badge == null) {
            badge = createBadge();
            // Title and indicator side by side instead of stacked.
            tabView.setOrientation(LinearLayout.HORIZONTAL);
            tabView.addView(badge);
        }
        return new IndicatorTab(badge);
    }

    private TextView createBadge() {
        float density = getResources().getDisplayMetrics().density;
        TextView badge = new TextView(getContext());
        badge.setTag(IndicatorTab.TAG);
        badge.setGravity(Gravity.CENTER);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(8 * density);
        background.setColor(ContextCompat.getColor(getContext(), R.color.app_color));
        badge.setBackground(background);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) (4 * density);
        params.gravity = Gravity.CENTER_VERTICAL;
        badge.setLayoutParams(params);
        badge.setVisibility(View.GONE);
        return badge;
    }

    /**
     * The indicator of one tab.
     */
    public static class IndicatorTab {
        static final String TAG = "tab_indicator";
        private final TextView badge;

        IndicatorTab(TextView badge) {
            this.badge = badge;
        }

        /**
         * Shows the indicator: an empty text gives a plain dot, any other text a badge holding it.
         */
        public void setIndicatorText(String text) {
            float density = badge.getResources().getDisplayMetrics().density;
            int dotSize = (int) (8 * density);
            int padding = (int) (4 * density);
            boolean dot = TextUtils.isEmpty(text);
            ViewGroup.LayoutParams params = badge.getLayoutParams();
            params.width = dot ? dotSize : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = dot ? dotSize : ViewGroup.LayoutParams.WRAP_CONTENT;
            badge.setLayoutParams(params);
            badge.setMinWidth(dot ? 0 : 2 * dotSize);
            badge.setPadding(dot ? 0 : padding, 0, dot ? 0 : padding, 0);
            badge.setText(text);
            badge.setVisibility(View.VISIBLE);
        }

        public void setIndicatorVisible(boolean visible) {
            badge.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
