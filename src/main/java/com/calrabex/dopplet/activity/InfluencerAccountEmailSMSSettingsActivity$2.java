package com.calrabex.dopplet.activity;

import android.view.View;
import android.widget.Switch;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.model.GetNotificationFlag;
import com.calrabex.dopplet.utils.AlertUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Copies the five notification flags into their switches only when isValidResp accepts the
 * response; otherwise the switches keep their state. The progress dialog is dismissed in every
 * case, after any switches are set.
 */
class InfluencerAccountEmailSMSSettingsActivity$2 implements Callback<GetNotificationFlag> {
    InfluencerAccountEmailSMSSettingsActivity activity;

    @Override
    public void onResponse(Call<GetNotificationFlag> call, Response<GetNotificationFlag> response) {
        if (activity.isValidResp(response, true)) {
            activity.swt_notify_answered_questions.setChecked(response.body().getData().isNotify_answered_questions());
            activity.swt_notify_asked_questions.setChecked(response.body().getData().isNotify_asked_questions());
            activity.swt_notify_unanswered_questions.setChecked(response.body().getData().isNotify_unanswered_questions());
            activity.swt_notify_followings_posts.setChecked(response.body().getData().isNotify_followings_posts());
            activity.swt_notify_recommendations.setChecked(response.body().getData().isNotify_recommendations());
        }
        activity.progressUtils.dismissProgressDialog();
    }

    @Override
    public void onFailure(Call<GetNotificationFlag> call, Throwable t) {
        activity.progressUtils.dismissProgressDialog();
        // The saved flags are unknown, so the rows are shut: a sheet would save the layout
        // defaults over them.
        for (Switch swt : new Switch[]{activity.swt_notify_answered_questions, activity.swt_notify_asked_questions,
                activity.swt_notify_recommendations, activity.swt_notify_unanswered_questions, activity.swt_notify_followings_posts}) {
            ((View) swt.getParent()).setEnabled(false);
        }
        AlertUtils.showSimpleAlert(activity, true, "Error", activity.getString(R.string.response_error));
    }
}
