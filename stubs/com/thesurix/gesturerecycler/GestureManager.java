package com.thesurix.gesturerecycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for gesture-recycler's GestureManager (the library is not served): drag and swipe on a
 * RecyclerView of a {@link GestureAdapter}, handed on to the support library's ItemTouchHelper.
 * A new manager for the same RecyclerView replaces the one before.
 */
public class GestureManager {

    private static final Map<RecyclerView, GestureManager> MANAGERS = new WeakHashMap<>();

    private final RecyclerView recyclerView;
    private final ItemTouchHelper touchHelper;
    private final boolean swipeEnabled;
    private final boolean longPressDragEnabled;
    private final int swipeFlags;
    private final int dragFlags;
    private boolean manualDragEnabled;

    private GestureManager(Builder builder) {
        recyclerView = builder.recyclerView;
        swipeEnabled = builder.swipeEnabled;
        longPressDragEnabled = builder.longPressDragEnabled;
        swipeFlags = builder.swipeFlags;
        dragFlags = builder.dragFlags;
        touchHelper = new ItemTouchHelper(new TouchCallback());
        GestureManager old = MANAGERS.put(recyclerView, this);
        if (old != null) {
            old.touchHelper.attachToRecyclerView(null);
        }
        touchHelper.attachToRecyclerView(recyclerView);
    }

    static GestureManager of(RecyclerView recyclerView) {
        return recyclerView == null ? null : MANAGERS.get(recyclerView);
    }

    /**
     * Whether touching a row's drag handle starts a drag.
     */
    public void setManualDragEnabled(boolean enabled) {
        this.manualDragEnabled = enabled;
    }

    boolean startManualDrag(RecyclerView.ViewHolder holder) {
        if (!manualDragEnabled) {
            return false;
        }
        touchHelper.startDrag(holder);
        return true;
    }

    private GestureAdapter<?, ?> adapter() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        return adapter instanceof GestureAdapter ? (GestureAdapter<?, ?>) adapter : null;
    }

    /**
     * Moves the adapter's items while a row is dragged and tells the listener once it is dropped.
     */
    private class TouchCallback extends ItemTouchHelper.Callback {
        private int dragFrom = -1;
        private int dragTo = -1;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            if (!(holder instanceof GestureViewHolder)) {
                return 0;
            }
            GestureViewHolder row = (GestureViewHolder) holder;
            return makeMovementFlags(row.canDrag() ? dragFlags : 0, row.canSwipe() ? swipeFlags : 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return swipeEnabled;
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                                   RecyclerView.ViewHolder target) {
            return target instanceof GestureViewHolder && ((GestureViewHolder) target).canDrag();
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                              RecyclerView.ViewHolder target) {
            GestureAdapter<?, ?> adapter = adapter();
            int from = holder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (adapter == null || from < 0 || to < 0 || from >= adapter.getData().size()
                    || to >= adapter.getData().size()) {
                return false;
            }
            adapter.moveItem(from, to);
            if (dragFrom < 0) {
                dragFrom = from;
            }
            dragTo = to;
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            GestureAdapter<?, ?> adapter = adapter();
            int position = holder.getAdapterPosition();
            if (adapter != null && position >= 0 && position < adapter.getData().size()) {
                adapter.removeItem(position);
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            super.clearView(recyclerView, holder);
            GestureAdapter<?, ?> adapter = adapter();
            if (adapter != null && dragFrom >= 0 && dragFrom != dragTo) {
                adapter.dropItem(dragFrom, dragTo);
            }
            dragFrom = -1;
            dragTo = -1;
        }
    }

    /**
     * Collects the gestures to allow on a RecyclerView.
     */
    public static class Builder {
        private final RecyclerView recyclerView;
        private boolean swipeEnabled = true;
        private boolean longPressDragEnabled = true;
        private int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        private int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder setSwipeEnabled(boolean enabled) {
            this.swipeEnabled = enabled;
            return this;
        }

        public Builder setLongPressDragEnabled(boolean enabled) {
            this.longPressDragEnabled = enabled;
            return this;
        }

        public Builder setSwipeFlags(int flags) {
            this.swipeFlags = flags;
            return this;
        }

        public Builder setDragFlags(int flags) {
            this.dragFlags = flags;
            return this;
        }

        public GestureManager build() {
            return new GestureManager(this);
        }
    }
}
