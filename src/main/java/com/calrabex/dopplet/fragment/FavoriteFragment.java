/*
 * Shows the signed-in user's favorite answers, fetched from the server, in a list that a search
 * box narrows by question text. The server result is kept in favouriteQuestionsList, and
 * filteredList is the copy that the adapter shows and the search rewrites. Removing a favorite by
 * swiping sends an unfavorite request and then reloads the whole list. A broadcast receiver for
 * the "favorite" action updates viewer counts and like state, or drops a post, in place. It is
 * registered when the view is created and unregistered when the view is destroyed.
 */
package com.calrabex.dopplet.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.adapter.FavoriteAnswerAdapter;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.FavoriteResponse;
import com.calrabex.dopplet.responseModel.RatingResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.StringUtils;
import com.calrabex.dopplet.utils.SwipeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's favorite answers.
 */
public class FavoriteFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private TextView textViewNodataSearch;
    FavoriteAnswerAdapter answerAdapter;
    private EditText edtStarSearch;
    private RecyclerView rvFavorite;
    /**
     * Full list as last returned by the server; the search filter reads from it and never writes
     * to it.
     */
    private ArrayList<PostModel> favouriteQuestionsList = new ArrayList<>();
    /**
     * List given to the adapter. It is cleared and refilled in place rather than replaced, so the
     * adapter keeps pointing at the same object across searches.
     */
    private ArrayList<PostModel> filteredList = new ArrayList<>();
    private View rootview;
    /**
     * Used both as the broadcast action this fragment listens for and as the action code handed to
     * the adapter.
     */
    private String actionCode = "favorite";
    private String mParam1;
    private String mParam2;
    private View llNoData;
    private View llData;
    private TextView txtDataHint;

    public FavoriteFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FavoriteFragment.
     */
    public static FavoriteFragment newInstance(String param1, String param2) {
        // Stores both values in the arguments bundle, which the framework keeps when it recreates
        // the fragment; onCreate reads them back from there.
        FavoriteFragment fragment = new FavoriteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor, so the two
        // fields stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_star, container, false);
        // initView must run first, because the response callbacks of favoritePostAPI use the views
        // it looks up.
        initView();
        favoritePostAPI();

        // Registered each time the view is created and paired with unregistering in onDestroyView,
        // so one registration is active per view lifetime.
        IntentFilter filter = new IntentFilter();
        filter.addAction(actionCode);
        parentActivity.registerReceiver(receiver, filter);
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Reapplies the current search text to rebuild filteredList from the full list. The
        // adapter check skips this when no response has arrived yet.
        if (answerAdapter != null) {
            setFilterList(edtStarSearch.getText().toString());
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws if the receiver is not currently registered, so the exception
        // is caught and only logged.
        if (receiver != null) {
            try {
                parentActivity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        edtStarSearch = (EditText) rootview.findViewById(R.id.edt_star_search);
        rvFavorite = (RecyclerView) rootview.findViewById(R.id.rv_star_fragment);
        rvFavorite.setLayoutManager(new LinearLayoutManager(parentActivity));
        // This runs before the text watcher is attached, so clearing the field here does not
        // trigger filtering.
        edtStarSearch.setText("");
        llData = rootview.findViewById(R.id.ll_data);
        llNoData = rootview.findViewById(R.id.ll_no_data);

        txtDataHint = (TextView) rootview.findViewById(R.id.txt_no_data_text_hint);
        textViewNodataSearch = (TextView) rootview.findViewById(R.id.textViewNodataSearch);
        // Html.fromHtml turns the br tags into line breaks and the b tag into bold, and the "$"
        // marker comes before any tag. Its index is therefore the same as in the raw string.
        SpannableString txtSpannable = new SpannableString(Html.fromHtml("To save an answer, click $ in the top right <br/>corner of the answer video <br/>and select <b>Favorite.</b>"));
        Drawable drawable = getResources().getDrawable(R.drawable.ic_dot);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Replace the "$" placeholder with the dot icon
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // Counting from zero, "To save an answer, click " is 25 characters long, so the "$" sits
        // at index 25 and the span 25 to 26 covers exactly that one character.
        txtSpannable.setSpan(span, 25, 26, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        txtDataHint.setText(txtSpannable);
        final ImageView clearButton = (ImageView) rootview.findViewById(R.id.clear_edt);

        // Clearing the text fires onTextChanged with an empty value, which hides this button and
        // restores the full list.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtStarSearch.setText("");
            }
        });

        edtStarSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, with no delay. An empty query shows all favorites.
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                setFilterList(s.toString());
            }

            // Not used
            private Timer timer = new Timer();
            private final long DELAY = 500;

            @Override
            public void afterTextChanged(final Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int start, int count, int after) {
            }
        });

        // Adds one "Remove" underlay button to each swiped row. The helper reports the row
        // position to the click listener.
        SwipeHelper swipeHelper = new SwipeHelper(parentActivity, rvFavorite) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new SwipeHelper.UnderlayButton(
                                parentActivity,
                                "Remove",
                                0,
                                getResources().getColor(R.color.themecolor),
                                new SwipeHelper.UnderlayButtonClickListener() {
                                    @Override
                                    public void onClick(final int pos) {
                                        // Asks for confirmation first; only the Yes button sends
                                        // the request. Errors while building the dialog are caught
                                        // and logged.
                                        final Dialog dialog = new Dialog(parentActivity);
                                        try {
                                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog.setContentView(R.layout.dialog_alert);

                                            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                                            TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
                                            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                                            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                                            tvTitle.setText(parentActivity.getString(R.string.app_name));
                                            tvMessage.setText(R.string.search_unfav);
                                            dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
                                            btnOk.setText(parentActivity.getResources().getString(R.string.yes));
                                            btnCancel.setText(parentActivity.getResources().getString(R.string.no));

                                            btnOk.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The position refers to filteredList, the list on
                                                    // screen, not to the full list. The request sends
                                                    // false to unfavorite the post.
                                                    callFavoriteAPI(false, pos, filteredList.get(pos).getId(), filteredList.get(pos).getQuestion().getId());
                                                    dialog.dismiss();
                                                }
                                            });

                                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        )
                );
            }
        };
    }

    /**
     * Sends the post id, question id and favorite flag with the stored auth token. On any HTTP
     * response it reloads the full list from the server instead of editing the local lists. On a
     * network failure it shows an error alert, but only while the fragment is attached.
     */
    public void callFavoriteAPI(final Boolean favFlag, final int pos, String postId, String quest_id) {
        String token = Pref.getValue(parentActivity, "auth_token", "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("post_id", postId);
        params.put("question_id", quest_id);
        // String concatenation turns the Boolean into "true" or "false"; the swipe removal always
        // passes false.
        params.put("is_favourite", "" + favFlag);
        ApiClient.getClient().markPost(token, params).enqueue(new Callback<RatingResponse>() {
            @Override
            public void onResponse(Call<RatingResponse> call, Response<RatingResponse> response) {
                progressUtils.dismissProgressDialog();
                // The response body is not inspected; the reload re-reads the server's current
                // list, so a removed item disappears only if the server dropped it.
                favoritePostAPI();

            }

            @Override
            public void onFailure(Call<RatingResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }

            }
        });
        // enqueue returns immediately and Retrofit runs the callback later on the main thread, so
        // the dialog is shown before either callback dismisses it.
        progressUtils.showProgressDialog(parentActivity.getString(R.string.please_wait));

    }

    /**
     * The position here indexes favouriteQuestionsList, not filteredList. Local lists change only
     * when the response is valid and its status is 1.
     */
    public void deleteQuestion(final int pos) {
        progressUtils.showProgressDialog("Please wait...");
        final String token = Pref.getValue(parentActivity, "auth_token", "");
        ApiClient.getClient().delete_question(token, null, "" + favouriteQuestionsList.get(pos).getQuestion().getId(), true).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {
                    Log.i("Response", "" + response);
                    if (response.body().getRstatus() == 1) {
                        // The removed object is then looked up in filteredList, because its
                        // position there can differ from its position in the full list. If the
                        // current search excluded it, only the full list changes.
                        PostModel removed = favouriteQuestionsList.remove(pos);
                        int index = filteredList.indexOf(removed);
                        if (index >= 0) {
                            filteredList.remove(index);
                            answerAdapter.notifyItemRemoved(index);
                        }
                        AlertUtils.showSimpleAlert(parentActivity, false, "", "Question Deleted Successfully.");
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded())
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
            }
        });
    }

    /**
     * Rebuilds filteredList from the full list. For example, a query "cat" keeps posts whose
     * question text contains "Cat" or "CAT", and an empty query keeps every post.
     */
    public void setFilterList(String searchQuay) {
        // Filter Logic
        filteredList.clear();

        // Only an empty string takes this branch; a query of spaces goes through the matching
        // loop.
        if (searchQuay.equals("")) {
            filteredList.addAll(favouriteQuestionsList);
            rvFavorite.setVisibility(View.VISIBLE);
        } else {
            for (PostModel question : favouriteQuestionsList) {
                // Matches on the text of the post's question, ignoring case.
                if (StringUtils.containsIgnoreCase(question.getQuestion().getQuestion(), searchQuay)) {
                    filteredList.add(question);
                }
            }
        }
        if (answerAdapter != null) {
            answerAdapter.notifyDataSetChanged();
        }
        // This "no search results" view is separate from llNoData. That view is chosen by the
        // unfiltered count when data loads.
        if (filteredList.size() == 0) {
            textViewNodataSearch.setVisibility(View.VISIBLE);
            rvFavorite.setVisibility(View.GONE);
        } else {
            textViewNodataSearch.setVisibility(View.GONE);
            rvFavorite.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the favorites with the stored auth token and an empty parameter map. It is called on
     * view creation and after every unfavorite request. Each successful load builds a new adapter.
     */
    public void favoritePostAPI() {
        progressUtils.showProgressDialog("Please wait...");
        HashMap<String, String> params = new HashMap<String, String>();
        final String token = Pref.getValue(parentActivity, "auth_token", "");
        ApiClient.getClient().favoritePostList(token, params).enqueue(new Callback<FavoriteResponse>() {
            @Override
            public void onResponse(Call<FavoriteResponse> call, Response<FavoriteResponse> response) {
                LogM.v("response " + response);
                progressUtils.dismissProgressDialog();
                if (isValidResp(response, true)) {

                    // Both lists are cleared and refilled from the same response, so before the
                    // search is reapplied the filtered list holds every post.
                    favouriteQuestionsList.clear();
                    filteredList.clear();
                    favouriteQuestionsList.addAll(response.body().getData().getFavouriteQuestions());
                    filteredList.addAll(response.body().getData().getFavouriteQuestions());
                    // Decided on the full result, so an empty server list shows the save-an-answer
                    // hint while a list emptied only by searching does not.
                    if (filteredList.size() == 0) {
                        llNoData.setVisibility(View.VISIBLE);
                        llData.setVisibility(View.GONE);
                    } else {
                        llNoData.setVisibility(View.GONE);
                        llData.setVisibility(View.VISIBLE);
                    }
                    rvFavorite.setVisibility(View.VISIBLE);
                    // The adapter is handed filteredList itself, so later changes to that list by
                    // setFilterList show up after the notify call. Tapping a user in a row opens
                    // that user's profile through showProfileFragment.
                    answerAdapter = new FavoriteAnswerAdapter(filteredList, parentActivity, actionCode, rvFavorite, new FavoriteAnswerAdapter.ChangeFragmnent() {
                        @Override
                        public void onChange(String userId, String accessToken) {
                            showProfileFragment(userId, accessToken);
                        }
                    });
                    rvFavorite.setAdapter(answerAdapter);
                    // Applies any text already in the search box to the fresh data, for example
                    // after returning from a profile with a query still typed.
                    setFilterList(edtStarSearch.getText().toString());

                }
            }

            @Override
            public void onFailure(Call<FavoriteResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                if (isAdded()) {
                    AlertUtils.showSimpleAlert(parentActivity, true, "Error", getString(R.string.response_error));
                }
            }
        });
    }

    /**
     * Opens the profile in place of this fragment.
     */
    void showProfileFragment(String userId, String accessToken) {
        ProfileFragmentnew fragmentnew = ProfileFragmentnew.newInstance(userId, accessToken);
        FragmentTransaction ft = parentActivity.getSupportFragmentManager().beginTransaction();
// Replace the contents of the container with the new fragment
        ft.replace(R.id.container, fragmentnew);
// Complete the changes added above
        ft.addToBackStack(null);
        // Because the transaction is on the back stack, pressing back returns here. The view is
        // then created again, which re-registers the receiver and reloads the favorites.
        ft.commit();
    }

    /**
     * Expects extras "id" (the post id) and optionally "favorite_flag" or "like_flag". Only the
     * presence of favorite_flag matters, not its value.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(actionCode)) {
                String postId = intent.getStringExtra("id");
                String favorite_flag = intent.getStringExtra("favorite_flag");
                String like_flag = intent.getStringExtra("like_flag");
                LogM.v("favorite_flag:" + favorite_flag);
                // Broadcasts that arrive before the first successful load are ignored, since there
                // is no list to update yet.
                if (answerAdapter == null) {
                    return;
                }
                // Works on the adapter's own list, so positions match the rows on screen.
                List<PostModel> postModels = answerAdapter.getList();
                for (int i = 0; i < postModels.size(); i++) {
                    PostModel postModel = postModels.get(i);
                    if (postModel.getId().equals(postId)) {
                        QuestionModel questionModel = postModel.getQuestion();
                        // The viewer count is stored as a string and must parse as an int, or
                        // parseInt throws. For example, "41" becomes "42".
                        long numberofViews = Integer.parseInt(questionModel.getNumber_of_viewers());
                        questionModel.setNumber_of_viewers(numberofViews + 1 + "");

                        // Any non-null favorite_flag removes the post from the full list and from
                        // the adapter's list.
                        if (favorite_flag != null) {
                            favouriteQuestionsList.remove(postModel);
                            postModels.remove(i);
                            answerAdapter.notifyItemRemoved(i);
                            if (favouriteQuestionsList.size() == 0) {
                                llNoData.setVisibility(View.VISIBLE);
                                llData.setVisibility(View.GONE);
                            } else {
                                llNoData.setVisibility(View.GONE);
                                llData.setVisibility(View.VISIBLE);
                            }
                            // Returning here matters because the list has just shrunk, so
                            // continuing the loop with the same index would skip the next post.
                            return;
                        } else if (like_flag != null) {
                            // A like_flag of "0" means not liked; any other value means liked.
                            if (like_flag.equals("0")) {
                                postModel.setIs_like("false");
                            } else {
                                postModel.setIs_like("true");
                            }
                            answerAdapter.notifyItemChanged(i);
                        }
                        answerAdapter.notifyItemChanged(i);
                    }
                }
            }
        }
    };
}
