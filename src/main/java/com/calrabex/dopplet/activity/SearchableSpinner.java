package com.calrabex.dopplet.activity;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * A category field that works as a searchable spinner: tapping it drops down the whole list,
 * typing narrows the list to the names containing the text, and picking a name puts it in the
 * field and reports it to the OnSelectionListener.
 */
public class SearchableSpinner extends AppCompatAutoCompleteTextView {

    /**
     * The value passed as "dialog" to onSelect: the name was picked from the drop-down list.
     */
    public static final int FROM_LIST = 0;

    /**
     * Told of each name picked from the list, with its position in the data given to setData.
     */
    public interface OnSelectionListener {
        void onSelect(int dialog, int position, String value);
    }

    private final List<String> data = new ArrayList<>();
    private OnSelectionListener selectionListener;

    public SearchableSpinner(Context context) {
        this(context, null);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThreshold(1);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() != null) {
                    showDropDown();
                }
            }
        });
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String value = (String) parent.getItemAtPosition(position);
                if (selectionListener != null) {
                    selectionListener.onSelect(FROM_LIST, data.indexOf(value), value);
                }
            }
        });
    }

    /**
     * Replaces the names offered. The list is copied, so the caller may reuse its own.
     */
    public void setData(List<String> names) {
        data.clear();
        data.addAll(names);
        setAdapter(new ContainsFilterAdapter(getContext(), data));
    }

    /**
     * Sets the hint shown while the field is empty. The same hint again changes nothing, so a
     * caller may set it on every layout pass without asking for another one.
     */
    public void setDefaultText(int resId) {
        CharSequence hint = getContext().getText(resId);
        if (!TextUtils.equals(hint, getHint())) {
            setHint(hint);
        }
    }

    public void setSelectionListener(OnSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * An empty field may show every name, not only after the threshold.
     */
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    /**
     * Filters on any part of the name, ignoring case, rather than on its start only.
     */
    private static class ContainsFilterAdapter extends ArrayAdapter<String> {
        private final List<String> all;
        private final List<String> shown = new ArrayList<>();

        ContainsFilterAdapter(Context context, List<String> names) {
            super(context, android.R.layout.simple_dropdown_item_1line);
            all = new ArrayList<>(names);
            shown.addAll(all);
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public String getItem(int position) {
            return shown.get(position);
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence text) {
                    List<String> matches = new ArrayList<>();
                    String query = text == null ? "" : text.toString().toLowerCase();
                    for (String name : all) {
                        if (name.toLowerCase().contains(query)) {
                            matches.add(name);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = matches;
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence text, FilterResults results) {
                    shown.clear();
                    shown.addAll((List<String>) results.values);
                    notifyDataSetChanged();
                }
            };
        }
    }
}
