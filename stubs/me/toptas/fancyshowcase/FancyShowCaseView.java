/*
 * Shows a coach mark as a full-window dimmed overlay added to the activity's decor view. Drawing
 * fills everything outside a rectangular or rounded hole around the focused view, using an
 * inverse-filled path. The Builder collects the settings, and the private constructor copies them.
 * A tap, when closeOnTouch is set, calls hide, which detaches the view and then tells the dismiss
 * listener and any queue listener.
 */
package me.toptas.fancyshowcase;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for FancyShowCase's FancyShowCaseView (the library is not served): a coach mark. It is
 * a dimmed overlay over the activity's window, with a hole around the focused view and the title;
 * a tap removes it and tells the dismiss listener.
 */
public class FancyShowCaseView extends FrameLayout {

    private final Activity activity;
    private final View focusView;
    private final FocusShape focusShape;
    private final boolean closeOnTouch;
    private final DismissListener dismissListener;
    private final long delay;
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set by a {@link FancyShowCaseQueue} to show its next coach mark.
     */
    DismissListener queueListener;

    private FancyShowCaseView(Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        focusView = builder.focusView;
        focusShape = builder.focusShape;
        closeOnTouch = builder.closeOnTouch;
        dismissListener = builder.dismissListener;
        delay = builder.delay;
        dimPaint.setColor(0xB3000000);

        TextView titleView = new TextView(activity);
        titleView.setText(builder.title);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        if (builder.titleSize > 0) {
            titleView.setTextSize(builder.titleSizeUnit, builder.titleSize);
        }
        int padding = dp(24);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                builder.titleGravity));

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeOnTouch) {
                    hide();
                }
            }
        });
    }

    /**
     * Adds the overlay to the activity's decor view, after the builder's delay if one was set.
     */
    public void show() {
        Runnable attach = new Runnable() {
            @Override
            public void run() {
                if (getParent() == null && !activity.isFinishing()) {
                    ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                    decor.addView(FancyShowCaseView.this,
                            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
            }
        };
        if (delay > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(attach, delay);
        } else {
            attach.run();
        }
    }

    /**
     * Removes the overlay and calls onDismiss; does nothing when it is not on screen.
     */
    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(this);
        if (dismissListener != null) {
            // The id is always null here because this stub keeps no id for a coach mark, whereas
            // the library reports the id the coach mark was given.
            dismissListener.onDismiss(null);
        }
        if (queueListener != null) {
            queueListener.onDismiss(null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Path dim = new Path();
        if (focusView != null && focusView.isShown()) {
            int[] focusAt = new int[2];
            int[] selfAt = new int[2];
            focusView.getLocationInWindow(focusAt);
            getLocationInWindow(selfAt);
            float left = focusAt[0] - selfAt[0];
            float top = focusAt[1] - selfAt[1];
            RectF hole = new RectF(left, top, left + focusView.getWidth(), top + focusView.getHeight());
            if (focusShape == FocusShape.ROUNDED_RECTANGLE) {
                dim.addRoundRect(hole, dp(8), dp(8), Path.Direction.CW);
            } else {
                dim.addRect(hole, Path.Direction.CW);
            }
        }
        dim.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(dim, dimPaint);
        super.dispatchDraw(canvas);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Collects a coach mark's settings.
     */
    public static class Builder {
        private final Activity activity;
        private String title;
        private View focusView;
        private FocusShape focusShape = FocusShape.RECTANGLE;
        private int titleSize;
        private int titleSizeUnit = TypedValue.COMPLEX_UNIT_SP;
        private int titleGravity = Gravity.CENTER;
        private boolean closeOnTouch = true;
        private DismissListener dismissListener;
        private long delay;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder focusOn(View view) {
            this.focusView = view;
            return this;
        }

        public Builder focusShape(FocusShape shape) {
            this.focusShape = shape;
            return this;
        }

        /**
         * Kept for the callers; this stand-in never animates the focus.
         */
        public Builder disableFocusAnimation() {
            return this;
        }

        /**
         * Title text size in the given {@link TypedValue} unit.
         */
        public Builder titleSize(int size, int unit) {
            this.titleSize = size;
            this.titleSizeUnit = unit;
            return this;
        }

        public Builder titleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        /**
         * Whether a tap dismisses the coach mark (the default).
         */
        public Builder closeOnTouch(boolean closeOnTouch) {
            this.closeOnTouch = closeOnTouch;
            return this;
        }

        public Builder dismissListener(DismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        /**
         * Milliseconds between {@link FancyShowCaseView#show()} and the overlay appearing.
         */
        public Builder delay(int millis) {
            this.delay = millis;
            return this;
        }

        public FancyShowCaseView build() {
            return new FancyShowCaseView(this);
        }
    }
}
