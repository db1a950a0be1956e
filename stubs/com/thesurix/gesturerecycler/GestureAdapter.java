package com.thesurix.gesturerecycler;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for gesture-recycler's GestureAdapter (the library is not served): a RecyclerView
 * adapter with its own copy of the data, which drags and swipes (made by {@link GestureManager})
 * reorder and remove, telling the {@link OnDataChangeListener}.
 */
public abstract class GestureAdapter<T, VH extends GestureViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Told when a swipe removed an item and when a drag, once dropped, moved one.
     */
    public interface OnDataChangeListener<T> {
        void onItemRemoved(T item, int position);

        void onItemReorder(T item, int fromPos, int toPos);
    }

    private final List<T> data = new ArrayList<>();
    private OnDataChangeListener<T> dataChangeListener;
    private RecyclerView recyclerView;

    /**
     * Replaces the adapter's data with a copy of the given list.
     */
    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * The adapter's own list (changes to it show after a notify call).
     */
    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setDataChangeListener(OnDataChangeListener<T> listener) {
        this.dataChangeListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Makes the holder's drag handle start a drag when touched, if the recycler's
     * {@link GestureManager} has manual drag enabled.
     */
    @Override
    public void onBindViewHolder(final VH holder, int position) {
        View handle = holder.getDraggableView();
        if (handle == null) {
            return;
        }
        handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GestureManager manager = GestureManager.of(recyclerView);
                return event.getActionMasked() == MotionEvent.ACTION_DOWN
                        && manager != null && manager.startManualDrag(holder);
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    void moveItem(int from, int to) {
        data.add(to, data.remove(from));
        notifyItemMoved(from, to);
    }

    void dropItem(int from, int to) {
        if (dataChangeListener != null) {
            dataChangeListener.onItemReorder(data.get(to), from, to);
        }
    }

    void removeItem(int position) {
        T item = data.remove(position);
        notifyItemRemoved(position);
        if (dataChangeListener != null) {
            dataChangeListener.onItemRemoved(item, position);
        }
    }
}
