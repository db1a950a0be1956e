/*
 * Builds a multiple-choice list from the launching intent's string list, ticks every row, and on
 * Done walks the same positions to collect the rows still ticked into a new list for the caller.
 * The keywords field is both the adapter's data and the index range read back from the checked
 * positions, so the two must stay the same list.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrabex.dopplet.R;

import java.util.ArrayList;

/**
 * PostVideoActivity's keyword settings: the suggested keywords of the "keywords" extra, all ticked
 * at first. "Done" returns the ticked ones as the "keyword_list" extra with RESULT_OK; back
 * returns nothing and leaves the keywords as they were.
 */
public class Keyword_List_Activity extends BaseActivity implements View.OnClickListener {

    ListView keywordListView;
    TextView emptyText;
    Button doneButton;
    ArrayList<String> keywords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_list);
        keywords = getIntent().getStringArrayListExtra("keywords");
        // A missing extra becomes an empty list, so the adapter and both loops never see null; the
        // empty view then shows instead of rows.
        if (keywords == null) {
            keywords = new ArrayList<>();
        }
        bindViews();
        setHeaderTitle(getString(R.string.keyword_list_title));
    }

    void bindViews() {
        keywordListView = (ListView) findViewById(R.id.list_keywords);
        emptyText = (TextView) findViewById(R.id.txt_keywords_empty);
        doneButton = (Button) findViewById(R.id.btn_keywords_done);
        keywordListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        keywordListView.setAdapter(new ArrayAdapter<>(hostActivity, android.R.layout.simple_list_item_multiple_choice, keywords));
        keywordListView.setEmptyView(emptyText);
        // Runs after the choice mode and adapter are set; with three keywords, positions 0, 1 and
        // 2 all start ticked.
        for (int i = 0; i < keywords.size(); i++) {
            keywordListView.setItemChecked(i, true);
        }
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_keywords_done:
                ArrayList<String> selected = new ArrayList<>();
                // get returns false for any position without a recorded state, so unticked rows
                // are skipped. For keywords [a, b, c] with b unticked, selected is [a, c]; with
                // every row unticked an empty list is still returned with RESULT_OK.
                SparseBooleanArray checked = keywordListView.getCheckedItemPositions();
                for (int i = 0; i < keywords.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(keywords.get(i));
                    }
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("keyword_list", selected);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
