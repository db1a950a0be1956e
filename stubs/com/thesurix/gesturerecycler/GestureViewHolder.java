package com.thesurix.gesturerecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for gesture-recycler's GestureViewHolder (the library is not served): a row that says
 * whether it may be dragged or swiped, and which view is its drag handle.
 */
public abstract class GestureViewHolder extends RecyclerView.ViewHolder {

    public GestureViewHolder(View itemView) {
        super(itemView);
    }

    public abstract boolean canDrag();

    public abstract boolean canSwipe();

    /**
     * The handle that starts a drag on touch while manual drag is enabled; null for none.
     */
    public View getDraggableView() {
        return null;
    }
}
