/*
 * Hosts an AddPostFragment built from the question data passed in the intent, shown with a back
 * arrow.
 */
package com.calrabex.dopplet.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fragment.AddPostFragment;
import com.calrabex.dopplet.responseModel.NotificationAskedYouModel;

public class AddPostActivity2 extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_post_2);


        String SelectedQue = getIntent().getStringExtra("SelectedQue");
        String SelectedQueID = getIntent().getStringExtra("SelectedQueID");
        String getClicked = getIntent().getStringExtra("getclicked");
        String datafrom = getIntent().getStringExtra("datafrom");
        NotificationAskedYouModel.DataBean.QuestionBean taggedQuestion = (NotificationAskedYouModel.DataBean.QuestionBean) getIntent().getSerializableExtra("questionModel");

        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, and adding another would stack a duplicate in the same container.
        if (savedInstanceState == null) {
            AddPostFragment fragment = AddPostFragment.newInstance(SelectedQue, SelectedQueID, taggedQuestion, getClicked, "0");
            FragmentManager frag = getSupportFragmentManager();
            // setBackArrow is a plain field rather than a fragment argument, so it must be set on
            // the instance before the transaction commits.
            fragment.setBackArrow = true;
            FragmentTransaction transaction = frag.beginTransaction();
            // Tagged with the class's simple name so the else branch can find the restored
            // instance by that same tag.
            transaction.add(R.id.addpostFragment, fragment, fragment.getClass().getSimpleName());
            transaction.commit();
        } else {
            // The restored fragment comes back without the flag; it is set again before its view
            // is built.
            ((AddPostFragment) getSupportFragmentManager().findFragmentByTag(AddPostFragment.class.getSimpleName())).setBackArrow = true;
        }


    }
}
