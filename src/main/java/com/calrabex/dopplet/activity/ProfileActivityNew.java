/*
 * Hosts a single profile fragment in R.id.container, chosen by the isHelpFrag extra:
 * HelpProfileFragment when it is true, ProfileFragmentnew otherwise, each built from the userId
 * and userName extras. On first creation the fragment is added with its simple class name as its
 * tag. On recreation that tag is used to find the restored fragment and set its first-time flag
 * again.
 */
package com.calrabex.dopplet.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fragment.HelpProfileFragment;
import com.calrabex.dopplet.fragment.ProfileFragmentnew;
import com.calrabex.dopplet.utils.LogM;

public class ProfileActivityNew extends BaseActivity {




    boolean isHelpFrag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_profilenew);
        // getExtras() must return a bundle, so the starting intent has to carry extras; a missing
        // key only gives a null string.
        String userId = getIntent().getExtras().getString("userId");
        String userName = getIntent().getExtras().getString("userName");
        isHelpFrag = getIntent().getBooleanExtra("isHelpFrag", false);
        LogM.e("isHelpFrag", ""+isHelpFrag);
        FragmentTransaction fragmentTransaction;

        // savedInstanceState is null only on first creation; after recreation the fragment manager
        // restores the fragment itself, so adding it again would put a second copy in the
        // container.
        if (savedInstanceState == null && !isHelpFrag) {
            ProfileFragmentnew fragment = ProfileFragmentnew.newInstance(userId, userName);
            fragment.setFirstTimeflag(true);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, fragment, fragment.getClass().getSimpleName());
            fragmentTransaction.commit();
        } else if (savedInstanceState == null) {
            HelpProfileFragment fragment = HelpProfileFragment.newInstance(userId, userName);
            fragment.setFirstTimeflag(true);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, fragment, fragment.getClass().getSimpleName());
            fragmentTransaction.commit();
        } else if (isHelpFrag) {
            // The restored fragment does not keep the flag, so it is set again.
            ((HelpProfileFragment) getSupportFragmentManager().findFragmentByTag(HelpProfileFragment.class.getSimpleName())).setFirstTimeflag(true);
        } else {
            ((ProfileFragmentnew) getSupportFragmentManager().findFragmentByTag(ProfileFragmentnew.class.getSimpleName())).setFirstTimeflag(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish without calling super, so the back key closes this activity directly
        // instead of going through the base back handling.
        finish();

    }
}
