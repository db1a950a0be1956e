/*
 * Shows the interests a user has chosen, with the primary one set apart from a four-column grid of
 * the rest. On create it fetches the standard categories with the stored auth token and keeps
 * those whose ids appear in the "interest_list" intent extra, copying each one's primary flag. The
 * Edit header button sends the current selection to InterestNewActivity. A RESULT_OK reply with
 * request code 1000 rebuilds the lists from the returned extra without another network call. In
 * both paths selectedInterests keeps the full selection, and displayedInterests holds the same
 * items without the primary one.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.InterestsAdapter;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.responseModel.GetInterestListResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShowInterestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the last fetched category list; it is reset to empty when the edit screen returns.
     */
    public ArrayList<InterestModel> interestList = new ArrayList<>();
    ArrayList<InterestModel> displayedInterests = new ArrayList<>();
    ArrayList<InterestModel> selectedInterests = new ArrayList<>();
    RelativeLayout primaryItemBackground;
    ImageView primaryItemPic;
    TextView primaryItemName;
    TextView rightText;
    RecyclerView interestsRecyclerView;
    InterestsAdapter interestsAdapter;
    /**
     * onActivityResult matches the literal 1000, so the two values must change together.
     */
    final int requestCode = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_interest);
        // The header title comes from the "username" extra.
        setHeaderTitle(getIntent().getStringExtra("username"));
        // Calls this class's no-argument helper, not the View lookup; it must run before rightText
        // is used.
        findViewById();
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(R.string.edit);
        rightText.setOnClickListener(this);
        if (InternetUtils.checkAndShowAlert(hostActivity)) {
            callInterestListAPI();
        }
    }

    private void findViewById() {
        interestsRecyclerView = (RecyclerView) findViewById(R.id.recyleview_interest);
        primaryItemBackground = (RelativeLayout) findViewById(R.id.rl_primary_itembg);
        primaryItemPic = (ImageView) findViewById(R.id.img_primary_itempic);
        primaryItemName = (TextView) findViewById(R.id.txt_primary_itemname);
        rightText = (TextView) findViewById(R.id.txt_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txt_right:
                Intent editInterestIntent = new Intent(hostActivity,InterestNewActivity.class);
                editInterestIntent.putExtra("interest_list", selectedInterests);
                editInterestIntent.putExtra("interest_editable","true");
                startActivityForResult(editInterestIntent,requestCode);
                break;
        }
    }

    public void callInterestListAPI() {
        // New lists on each call, so a repeated load does not append to earlier results.
        interestList = new ArrayList<>();
        displayedInterests = new ArrayList<>();
        selectedInterests = new ArrayList<>();

        progressUtils.showProgressDialog("Please wait...");
        final String accessToken = Pref.getValue(hostActivity, "auth_token","");
        final Call<GetInterestListResponse> myCall = ApiClient.getClient().getStandardCategories(accessToken);
        myCall.enqueue(new Callback<GetInterestListResponse>() {
            @Override
            public void onResponse(Call<GetInterestListResponse> call, Response<GetInterestListResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    final InterestModel moreItem = new InterestModel();
                    moreItem.setCategory_name(getString(R.string.intrest_other));
                    moreItem.setCategory_id("-1");
                    interestList = response.body().getData();

                    // Without this extra no category is marked, and the grid and header stay
                    // empty.
                    if(getIntent().hasExtra("interest_list")){
                        ArrayList<InterestModel> selectedIntList = (ArrayList<InterestModel>) getIntent().getSerializableExtra("interest_list");
                        // Matches by category_id and keeps the server's order. The inner break
                        // adds each category at most once; for example, server [A,B,C] with extra
                        // [C,A] gives [A,C].
                        for(int i=0;i<interestList.size();i++){
                            for(InterestModel intModel:selectedIntList){
                                if(interestList.get(i).getCategory_id().equals(intModel.getCategory_id())){
                                    interestList.get(i).setSelected(true);
                                    // The primary flag is copied from the intent's entry onto the
                                    // server's object.
                                    interestList.get(i).setPrimary_category(intModel.getPrimary_category());
                                    displayedInterests.add(interestList.get(i));
                                    selectedInterests.add(interestList.get(i));
                                    break;
                                }
                            }
                        }
                    }

                    // Only the first primary item moves to the header. Removing at i is fine
                    // because the loop breaks at once. The item stays in selectedInterests, so the
                    // edit screen still receives it.
                    for(int i=0;i<displayedInterests.size();i++){
                        if(displayedInterests.get(i).getPrimary_category()){
                            primaryItemName.setText(displayedInterests.get(i).getCategory_name());
                            // The thumbnail gets an "https:" prefix, so it is expected to begin
                            // with "//".
                            Picasso.with(hostActivity).load("https:"+displayedInterests.get(i).getThumbnail()).into(primaryItemPic);
                            displayedInterests.remove(i);
                            break;
                        }
                    }
                    interestsAdapter = new InterestsAdapter(displayedInterests, false,true, hostActivity);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(hostActivity, 4, GridLayoutManager.VERTICAL, false);
                    interestsRecyclerView.setLayoutManager(gridLayoutManager);
                    interestsRecyclerView.setAdapter(interestsAdapter);
                }
            }

            @Override
            public void onFailure(Call<GetInterestListResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(hostActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns leave the screen unchanged and also skip imageSelectUtils.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode){
            case 1000:
                interestList = new ArrayList<>();
                displayedInterests = new ArrayList<>();
                selectedInterests = new ArrayList<>();

                // The returned list fills both lists. The primary item is then removed only from
                // displayedInterests, the same way as in callInterestListAPI.
                displayedInterests.addAll((ArrayList<InterestModel>) data.getSerializableExtra("interest_list"));
                selectedInterests.addAll((ArrayList<InterestModel>) data.getSerializableExtra("interest_list"));
                for(int i=0;i<displayedInterests.size();i++){
                    if(displayedInterests.get(i).getPrimary_category()){
                        primaryItemName.setText(displayedInterests.get(i).getCategory_name());
                        Picasso.with(hostActivity).load("https:"+displayedInterests.get(i).getThumbnail()).into(primaryItemPic);
                        displayedInterests.remove(i);
                        break;
                    }
                }
                // Creates the adapter here if no successful list load has made one yet.
                if (interestsAdapter == null) {
                    interestsAdapter = new InterestsAdapter(displayedInterests, false,true, hostActivity);
                    interestsRecyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 4, GridLayoutManager.VERTICAL, false));
                    interestsRecyclerView.setAdapter(interestsAdapter);
                } else {
                    // An existing adapter is given the new list instead of being replaced.
                    interestsAdapter.updateList(displayedInterests);
                }
                break;
        }
        // Runs for every RESULT_OK return, whatever the request code.
        imageSelectUtils.onActivityResult(requestCode, resultCode, data, hostActivity);

    }
}
