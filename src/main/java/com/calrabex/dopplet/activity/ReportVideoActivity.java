/*
 * Lists reasons for reporting a video and sends the one the user taps. The report type, user,
 * question and post ids come from intent extras. Each of the first six reason rows calls
 * callReportAPI with its own code string, and the request posts those values together with the
 * stored auth token. A progress dialog stays up until the reply arrives. On a valid reply, a
 * thank-you alert appears whose OK button closes both the alert and this screen. On failure, an
 * error alert is shown and the screen stays open so the user can try again. The seventh row opens
 * the terms of use instead of sending a report.
 */
package com.calrabex.dopplet.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportVideoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled from intent extras and sent unchanged with every report.
     */
    private String report_type, question_id, post_id;
    private String userId;
    private String userName;
    private TextView txt_report_1, txt_report_2, txt_report_3, txt_report_4, txt_report_5, txt_report_6, txt_report_7;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_report);
        initView();
    }

    private void initView() {
        // If the extras bundle is missing, the first read throws and is caught, so all five fields
        // stay null and are put into the report as null values.
        try {
            userId = getIntent().getExtras().getString("userId");
            userName = getIntent().getExtras().getString("userName");
            report_type = getIntent().getExtras().getString("report_type");
            question_id = getIntent().getExtras().getString("question_id");
            post_id = getIntent().getExtras().getString("post_id");

        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.img_back).setOnClickListener(this);

        txt_report_1 = (TextView) findViewById(R.id.txt_report_1);
        txt_report_2 = (TextView) findViewById(R.id.txt_report_2);
        txt_report_3 = (TextView) findViewById(R.id.txt_report_3);
        txt_report_4 = (TextView) findViewById(R.id.txt_report_4);
        txt_report_5 = (TextView) findViewById(R.id.txt_report_5);
        txt_report_6 = (TextView) findViewById(R.id.txt_report_6);
        txt_report_7 = (TextView) findViewById(R.id.txt_report_7);

        txt_report_1.setOnClickListener(this);
        txt_report_2.setOnClickListener(this);
        txt_report_3.setOnClickListener(this);
        txt_report_4.setOnClickListener(this);
        txt_report_5.setOnClickListener(this);
        txt_report_6.setOnClickListener(this);
        txt_report_7.setOnClickListener(this);

    }

    public void callReportAPI(String reason) {

        // The progress dialog is dismissed in both onResponse and onFailure, so it never outlives
        // the request.
        progressUtils.showProgressDialog("Please wait...");
        String authKey = Pref.getValue(hostActivity, "auth_token", "");
        HashMap<String, String> data = new HashMap<>();
        data.put("report_type", report_type);
        data.put("user_id", userId);
        data.put("question_id", question_id);
        data.put("post_id", post_id);
        // reason is the code string chosen in onClick; the remaining values come from the extras
        // read in initView.
        data.put("reason", reason);

        Call<CommonResponse> call = ApiClient.getClient().report_functionality(authKey, data);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                progressUtils.dismissProgressDialog();

                // The thank-you alert and closing the screen happen only for a response that
                // isValidResp accepts.
                if (isValidResp(response, false)) {
                    final Dialog dialog = AlertUtils.showSimpleAlert(hostActivity, hostActivity.getString(R.string.app_name), hostActivity.getResources().getString(R.string.thank_you_message));
                    Button btnOk = dialog.findViewById(R.id.btnOk);
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Closes the report screen only after the user acknowledges the
                            // thank-you alert.
                            hostActivity.finish();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                LogM.e("adsa    " + call.isCanceled());
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;

            // Each reason row maps to one fixed code string, from "3" to "8" in row order.
            case R.id.txt_report_1:
                callReportAPI("3");
                break;
            case R.id.txt_report_2:
                callReportAPI("4");
                break;
            case R.id.txt_report_3:
                callReportAPI("5");
                break;
            case R.id.txt_report_4:
                callReportAPI("6");
                break;
            case R.id.txt_report_5:
                callReportAPI("7");
                break;
            case R.id.txt_report_6:
                callReportAPI("8");
                break;
            case R.id.txt_report_7:
                // The seventh row sends no report; it shows the terms of use in WebActivity, with
                // a header taken from resources.
                Intent intent = new Intent(hostActivity, WebActivity.class);
                intent.putExtra("header_text", getString(R.string.terms_of_use));
                intent.putExtra("url", "http://api.service.example/v1.0/term");
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
