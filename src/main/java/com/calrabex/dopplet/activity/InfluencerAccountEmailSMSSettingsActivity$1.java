package com.calrabex.dopplet.activity;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the result of a settings call. The response only passes through isValidResp, and the
 * progress dialog closes on success and failure alike.
 */
class InfluencerAccountEmailSMSSettingsActivity$1 implements Callback<CommonResponse> {
    InfluencerAccountEmailSMSSettingsActivity activity;

    @Override
    public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
        activity.isValidResp(response, true);
        activity.progressUtils.dismissProgressDialog();
    }

    @Override
    public void onFailure(Call<CommonResponse> call, Throwable t) {
        activity.progressUtils.dismissProgressDialog();
        AlertUtils.showSimpleAlert(activity, true, "Error", activity.getString(R.string.response_error));
    }
}
