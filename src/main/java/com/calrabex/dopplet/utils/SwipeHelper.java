package com.calrabex.dopplet.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Swipe a row of a RecyclerView to the left to reveal buttons behind it. The subclass says which
 * buttons a row gets in instantiateUnderlayButton; a tap on a revealed button closes the row and
 * calls the button's listener with the row's adapter position. A touch anywhere else closes the
 * open row. Building the helper attaches it to the list.
 */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {
    private static final int BUTTON_WIDTH_DP = 80;

    private final RecyclerView swipeList;
    private final int buttonWidthPx;
    private final GestureDetector tapDetector;
    /**
     * Buttons of each row being swiped, made once per swipe so that their drawn areas are the
     * ones a tap is matched against.
     */
    private final Map<Integer, List<UnderlayButton>> buttonsByPosition = new HashMap<>();
    private int swipedPosition = -1;

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.swipeList = recyclerView;
        this.buttonWidthPx = (int) (BUTTON_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        this.tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }
        });
        // Added before the ItemTouchHelper, so it sees every touch; it never takes the gesture.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                onListTouch(e);
                return false;
            }
        });
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    /**
     * Adds the buttons for this row to underlayButtons, the first one drawn leftmost.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * The row stays open; an earlier open row closes.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (swipedPosition != position) {
            closeSwipedRow();
        }
        swipedPosition = position;
    }

    /**
     * The row moves by its buttons' total width at most (a full swipe is scaled down to it), and
     * the buttons are drawn in the space it leaves.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        int position = viewHolder.getAdapterPosition();
        View itemView = viewHolder.itemView;
        float translationX = dX;
        if (position >= 0 && actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && itemView.getWidth() > 0) {
            List<UnderlayButton> buttons = buttonsByPosition.get(position);
            if (buttons == null) {
                buttons = new ArrayList<>();
                instantiateUnderlayButton(viewHolder, buttons);
                buttonsByPosition.put(position, buttons);
            }
            translationX = dX * buttons.size() * buttonWidthPx / itemView.getWidth();
            float right = itemView.getRight();
            float width = -translationX / Math.max(1, buttons.size());
            for (int i = buttons.size() - 1; i >= 0; i--) {
                float left = right - width;
                buttons.get(i).draw(c, new RectF(left, itemView.getTop(), right, itemView.getBottom()));
                right = left;
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    private void onListTouch(MotionEvent e) {
        if (swipedPosition < 0) {
            return;
        }
        RecyclerView.ViewHolder holder = swipeList.findViewHolderForAdapterPosition(swipedPosition);
        if (holder == null) {
            closeSwipedRow();
            return;
        }
        View row = holder.itemView;
        if (e.getY() >= row.getTop() && e.getY() <= row.getBottom()) {
            tapDetector.onTouchEvent(e);
        } else if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            closeSwipedRow();
        }
    }

    private boolean onTap(float x, float y) {
        int position = swipedPosition;
        List<UnderlayButton> buttons = buttonsByPosition.get(position);
        if (buttons == null) {
            return false;
        }
        for (UnderlayButton button : buttons) {
            if (button.contains(x, y)) {
                closeSwipedRow();
                button.listener.onClick(position);
                return true;
            }
        }
        return false;
    }

    /**
     * Redraws the open row in place, which puts it back over its buttons.
     */
    private void closeSwipedRow() {
        int position = swipedPosition;
        swipedPosition = -1;
        buttonsByPosition.clear();
        RecyclerView.Adapter adapter = swipeList.getAdapter();
        if (position >= 0 && adapter != null && position < adapter.getItemCount()) {
            adapter.notifyItemChanged(position);
        }
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    /**
     * One button behind a row: its text (lines split at '\n'), an optional image (0 for none)
     * above the text, and its background colour.
     */
    public static class UnderlayButton {
        private final Context context;
        private final String text;
        private final int imageResId;
        private final int color;
        private final UnderlayButtonClickListener listener;
        private RectF drawnArea;

        public UnderlayButton(Context context, String text, int imageResId, int color, UnderlayButtonClickListener listener) {
            this.context = context;
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.listener = listener;
        }

        boolean contains(float x, float y) {
            return drawnArea != null && drawnArea.contains(x, y);
        }

        void draw(Canvas c, RectF area) {
            float density = context.getResources().getDisplayMetrics().density;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(area, paint);

            paint.setColor(Color.WHITE);
            paint.setTextSize(13 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            String[] lines = text == null ? new String[0] : text.split("\n");
            Drawable image = imageResId != 0 ? ContextCompat.getDrawable(context, imageResId) : null;
            int imageSize = (int) (24 * density);
            float lineHeight = paint.getFontSpacing();
            float top = area.centerY() - (lines.length * lineHeight + (image != null ? imageSize : 0)) / 2;
            if (image != null) {
                int left = (int) (area.centerX() - imageSize / 2f);
                image.setBounds(left, (int) top, left + imageSize, (int) top + imageSize);
                image.draw(c);
                top += imageSize;
            }
            for (String line : lines) {
                c.drawText(line, area.centerX(), top - paint.ascent(), paint);
                top += lineHeight;
            }
            drawnArea = area;
        }
    }
}
