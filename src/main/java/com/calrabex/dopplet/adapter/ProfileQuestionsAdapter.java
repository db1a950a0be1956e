/*
 * Shows a profile's answered posts in a RecyclerView, where a null list entry stands for a loading
 * spinner row. Both constructors attach a scroll listener that asks the OnLoadMoreListener for
 * more rows near the end of the list, and the caller must call setLoaded after each page arrives.
 * onBindViewHolder fills each row and sets its click handlers: a row opens the answer player, the
 * name and thumbnail open another profile through ChangeFragmnent, and on the user's own profile a
 * bottom sheet offers edit, share and delete. Delete confirms with the user, then goes through
 * deleteQuestion and isValidResp, which removes the row or shows the server's error or the
 * session-expired flow. The list passed in is kept by reference and changed in place by updateList
 * and deleteQuestion.
 */
package com.calrabex.dopplet.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.activity.LoginActivity;
import com.calrabex.dopplet.activity.PostVideoActivity;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.calrabex.dopplet.utils.ShareUtil;
import com.calrabex.dopplet.utils.StringUtils;
import com.squareup.picasso.Picasso;
import com.whinc.widget.ratingbar.RatingBar;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileQuestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row type codes. getItemViewType returns them, and onCreateViewHolder uses them to pick which
     * layout to inflate; a null list entry maps to VIEWTYPE_PROGRESSBAR.
     */
    private static final int VIEW_ITEM = 1;
    public static int VIEWTYPE_PROGRESSBAR = 2;
    /**
     * Kept as the caller's own list object, not a copy, so removals and updates here are visible
     * to whoever holds it, including through getModifyList.
     */
    private  ArrayList< PostModel> profileQuestionsModelList;
    private Activity context;
    private OnItemClick mCallback;
    /**
     * Overwritten on every scroll event and read right away by the same listener to decide whether
     * to page.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * How close to the end, in rows, the last visible row must get before the next page is
     * requested.
     */
    private int visibleThreshold = 3;
    /**
     * When true, reaching the end calls noDataAvailable on the listener instead of onLoadMore.
     */
    private boolean isLastpage = false;
    /**
     * Blocks repeated load-more triggers. The scroll listener sets it after each trigger, and only
     * setLoaded (or a caller writing it directly) clears it again.
     */
    public boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Owner of the profile being shown. It is compared with the stored "username" preference to
     * tell the user's own profile from another's, and it is shown with any "@" removed.
     */
    String userName;
    /**
     * Only the first constructor sets this. With the second constructor it stays null, so taps on
     * the name and thumbnail do nothing.
     */
    private ChangeFragmnent changeFragmnent;
    ProgressUtils progressUtils;
    /**
     * Text that onBindViewHolder passes to StringUtils.setFontBold so that matches in the question
     * text are shown in bold.
     */
    String searchText;
    /**
     * Passed on unchanged to AnswerVideoActivity as the "actionCode" extra when a row is opened.
     */
    String actionCode;


    /**
     * Callback used to switch to another user's profile, given that user's id as a string and
     * their user name.
     */
    public interface ChangeFragmnent {
        public void onChange(String userId, String userName);
    }

    /**
     * Constructor for screens that switch to another profile on tap. It keeps the list by
     * reference and sets up paging on the given RecyclerView.
     */
    public ProfileQuestionsAdapter(final RecyclerView recyclerView, String actionCode, ArrayList<PostModel> profileQuestionsModelList, String userName, Activity context, ChangeFragmnent changeFragmnent) {
        this.profileQuestionsModelList = profileQuestionsModelList;
        this.context = context;
        this.userName = userName;
        this.actionCode = actionCode;
        this.changeFragmnent = changeFragmnent;
        progressUtils = new ProgressUtils(context);

        // Paging is only set up when the RecyclerView already has a LinearLayoutManager; with any
        // other layout manager the listener is never added and onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            LogM.e("loadmore_check", lastVisibleItem + "total" + totalItemCount + " X " + dx + "_" + dy);
                            LogM.e("loadmore_check_loading", loading + "");
                            // For example, with 20 rows and row 17 the last one visible, 20 <= 17
                            // + 3 holds and a page is requested; with row 16 visible, 20 <= 19
                            // fails and nothing happens.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener != null && !isLastpage) {
                                    onLoadMoreListener.onLoadMore();
                                } else if (onLoadMoreListener != null) {
                                    onLoadMoreListener.noDataAvailable();
                                }
                                // Set even when no listener is registered, so no further trigger
                                // fires until setLoaded is called.
                                loading = true;
                            }
                        }
                    });

        }

    }

    /**
     * Only stores the text. Rows pick it up the next time they are bound, so the caller must
     * refresh the adapter to see the new highlighting.
     */
    public void setSearchText(String text) {
        searchText = text;
    }

    /**
     * Constructor for screens that want to know which post was tapped. It takes an OnItemClick in
     * place of ChangeFragmnent and adds the same paging listener.
     */
    public ProfileQuestionsAdapter(final RecyclerView recyclerView, String actionCode, ArrayList<PostModel> profileQuestionsModelList, String userName, Activity context, OnItemClick callback) {
        this.profileQuestionsModelList = profileQuestionsModelList;
        this.context = context;
        this.userName = userName;
        this.mCallback = callback;
        this.actionCode = actionCode;
        progressUtils = new ProgressUtils(context);

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            LogM.e("loadmore_check", "loadmore_CHECKING");
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener != null && !isLastpage) {
                                    onLoadMoreListener.onLoadMore();
                                } else if (onLoadMoreListener != null) {
                                    onLoadMoreListener.noDataAvailable();
                                }
                                loading = true;
                            }
                        }
                    });

        }

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // For spinner rows this is null, but it is only dereferenced inside the
        // ProfileQuestionsViewHolder branch, which null entries never reach.
        final PostModel postModel = profileQuestionsModelList.get(position);

        LogM.v("log=>" + searchText);
        // Any exception while binding is printed and swallowed, leaving that row partly filled
        // instead of crashing the list.
        try {
            if (viewHolder instanceof ProfileQuestionsViewHolder) {
                ProfileQuestionsViewHolder profileQuestionsViewHolder = (ProfileQuestionsViewHolder) viewHolder;

                // SPANNABLE keeps the bold spans made for the search matches.
                profileQuestionsViewHolder.tvProfileQuestionsQuestion.setText(StringUtils.setFontBold(postModel.getQuestion().getQuestion(), searchText),
                        TextView.BufferType.SPANNABLE);
                profileQuestionsViewHolder.tvUserName.setText(userName.replace("@", "") + " answered:");
                profileQuestionsViewHolder.tvViews.setText(postModel.getQuestion().getNumber_of_viewers());
                profileQuestionsViewHolder.tvTimestamp.setText(postModel.getQuestion().getUploaded_time());
                // The thumbnail is stored without a scheme, so "https:" is put in front of it;
                // with no thumbnail, the default user icon is loaded instead.
                if (postModel.getThumbnail() != null) {
                    Picasso.with(context).load("https:" + Uri.parse(postModel.getThumbnail())).placeholder(R.mipmap.ic_user).into(profileQuestionsViewHolder.imgQuesionsImg);
                } else {
                    Picasso.with(context).load(R.mipmap.ic_user).placeholder(R.mipmap.ic_user).into(profileQuestionsViewHolder.imgQuesionsImg);
                }


                // Exactly 1 gives "1 review"; any other count, including 0, gives the plural, such
                // as "0 reviews" or "5 reviews".
                if (postModel.getRatings_count() == 1) {
                    profileQuestionsViewHolder.textViewNoOfRating.setText(postModel.getRatings_count() + " review");
                } else {
                    profileQuestionsViewHolder.textViewNoOfRating.setText(postModel.getRatings_count() + " reviews");
                }

                // The star bar is hidden when the average is zero or less, so unrated posts show
                // only the review count.
                if (postModel.getAverage_ratings() > 0) {
                    profileQuestionsViewHolder.ratingBar.setVisibility(View.VISIBLE);
                    profileQuestionsViewHolder.ratingBar.setCount(postModel.getAverage_ratings());
                } else {
                    profileQuestionsViewHolder.ratingBar.setVisibility(View.GONE);
                }
                // Only the first matched word is used. If the question text, lowercased and with
                // "?" removed, already contains it, no tag line is shown; otherwise it reads like
                // "anna tagged this: guitar".
                if (postModel.getQuestion().getMatched_words() != null && postModel.getQuestion().getMatched_words().size() > 0) {
                    if (postModel.getQuestion().getQuestion().toLowerCase().replace("?", "").contains(postModel.getQuestion().getMatched_words().get(0).toLowerCase())) {
                        profileQuestionsViewHolder.tvTags.setVisibility(View.GONE);
                    } else {
                        String s = postModel.getQuestion().getUser_name() + " tagged this: " + postModel.getQuestion().getMatched_words().get(0);
                        profileQuestionsViewHolder.tvTags.setVisibility(View.VISIBLE);
                        profileQuestionsViewHolder.tvTags.setText(s);
                    }
                } else {
                    profileQuestionsViewHolder.tvTags.setVisibility(View.GONE);
                }

                ((ProfileQuestionsViewHolder) viewHolder).llAskMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)

                    {
                        // The OnItemClick callback, if any, runs first; the answer player is then
                        // opened either way.
                        if (mCallback != null)
                            mCallback.onClick(postModel);
                        ArrayList<PostModel> list = new ArrayList<>();
                        list.add(postModel);
                        // The single tapped post goes in as "postList", with position 0, so the
                        // player opens on that post.
                        Intent intent = new Intent(context, AnswerVideoActivity.class);
                        intent.putExtra("postList", postModel);
                        intent.putExtra("post_position", 0);
                        intent.putExtra("actionCode", actionCode);
                        context.startActivity(intent);
                    }
                });

                // The options menu is only offered on the logged-in user's own profile
                if (userName.equals(Pref.getValue(context, "username", ""))) {
                    profileQuestionsViewHolder.llMore.setVisibility(View.VISIBLE);
                } else {
                    // On someone else's profile, the more menu is hidden and taps on the name or
                    // thumbnail send the question's ask_to_id and user name to ChangeFragmnent.
                    profileQuestionsViewHolder.llMore.setVisibility(View.GONE);
                    profileQuestionsViewHolder.tvUserName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if (changeFragmnent != null) {

                                LogM.e("userID::-", "--" + postModel.getQuestion().getAsk_to_id() + "-" + postModel.getQuestion().getUser_name());
                                changeFragmnent.onChange(postModel.getQuestion().getAsk_to_id() + "", postModel.getQuestion().getUser_name());
                            }
                        }
                    });

                    profileQuestionsViewHolder.imgQuesionsImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if (changeFragmnent != null) {
                                LogM.e("userID::->", "--" + postModel.getQuestion().getAsk_to_id() + "-" + postModel.getQuestion().getUser_name());
                                changeFragmnent.onChange(postModel.getQuestion().getAsk_to_id() + "", postModel.getQuestion().getUser_name());
                            }
                        }
                    });


                }


                // The options sheet opens only for posts with a non-empty file URL; for others,
                // the tap does nothing.
                profileQuestionsViewHolder.llMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!TextUtils.isEmpty(postModel.getFile_url())) {
                            View view = context.getLayoutInflater().inflate(R.layout.dialog_profile_list_options, null);
                            final BottomSheetDialog dialog = new BottomSheetDialog(context);
                            dialog.setContentView(view);

                            TextView txt_LM_profile_list_options_edit = (TextView) dialog.findViewById(R.id.txt_profile_list_options_edit);
                            TextView txt_LM_profile_list_options_share = (TextView) dialog.findViewById(R.id.txt_profile_list_options_share);
                            TextView txt_LM_profile_list_options_delete = (TextView) dialog.findViewById(R.id.txt_profile_list_options_delete);
                            TextView txt_LM_profile_list_options_cancel = (TextView) dialog.findViewById(R.id.txt_profile_list_options_cancel);
                            txt_LM_profile_list_options_edit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Editing is allowed only while the stored "can_create" flag
                                    // is true; otherwise the video-limit alert is shown and the
                                    // sheet stays open.
                                    if (Pref.getValueboolean(context, "can_create", false)) {
                                        Intent intent = new Intent(context, PostVideoActivity.class);
                                        intent.putExtra("question", postModel.getQuestion().getQuestion());

                                        // Missing suggested questions or keywords are sent as
                                        // empty lists, so PostVideoActivity always gets a list for
                                        // these extras.
                                        if (postModel.getQuestion().getSuggested_questions() != null) {
                                            ArrayList questionsList = new ArrayList<>();
                                            questionsList.addAll(postModel.getQuestion().getSuggested_questions());
                                            intent.putExtra("otherAskQuestion", questionsList);
                                        } else {
                                            intent.putExtra("otherAskQuestion", new ArrayList());
                                        }


                                        if (postModel.getQuestion().getKeywords() != null) {
                                            ArrayList keywordList = new ArrayList<>();
                                            keywordList.addAll(postModel.getQuestion().getKeywords());
                                            intent.putExtra("alternateKeywords", keywordList);
                                        } else {
                                            intent.putExtra("alternateKeywords", new ArrayList());
                                        }
                                        ArrayList categoryList = new ArrayList<>();
                                        categoryList.addAll(postModel.getQuestion().getCategories());
                                        // Sent with putParcelableArrayListExtra, so each category
                                        // object must be Parcelable.
                                        intent.putParcelableArrayListExtra("questionCategoryId", categoryList);
                                        intent.putExtra("questionCategoryName", postModel.getQuestion().getCategory_name());
                                        intent.putExtra("externalLink", postModel.getQuestion().getExternal_link());
                                        intent.putExtra("is_locked", postModel.getIs_locked());
                                        // An uploaded video uses its remote URL with "https:" put
                                        // in front; otherwise the local file path is added to a
                                        // fixed server base. The thumbnail below follows the same
                                        // rule.
                                        if (postModel.getFile_url() != null && !postModel.getFile_url().equals(""))
                                            intent.putExtra("video_path", "https:" + postModel.getFile_url());
                                        else
                                            intent.putExtra("video_path", "http://api.vidly.example/v1.0" + postModel.getLocal_file_url());

                                        if (postModel.getThumbnail() != null && !postModel.getThumbnail().equals(""))
                                            intent.putExtra("video_thumb", "https:" + postModel.getThumbnail());
                                        else
                                            intent.putExtra("video_thumb", "http://api.vidly.example/v1.0" + postModel.getLocal_thumbnail());

                                        // The question id is held as a String and turned into an
                                        // int here, so it must be a plain decimal number.
                                        intent.putExtra("questionId", Integer.parseInt(postModel.getQuestion().getId()));
                                        intent.putExtra("isFrom", "Edit");
                                        context.startActivity(intent);
                                        dialog.dismiss();
                                    } else {
                                        AlertUtils.showVideoLimitAlert(context, 0);
                                    }
                                }
                            });

                            txt_LM_profile_list_options_share.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {


                                    // With no deep link, an error alert is shown instead of the
                                    // share sheet. The options sheet closes in both cases.
                                    if (postModel.getDeep_link().isEmpty()) {
                                        AlertUtils.showSimpleAlert(context, false, "", context.getString(R.string.Sharable_link_error));
                                    } else {
                                        ShareUtil.shareTextUrl(context, postModel.getQuestion().getFull_name(), postModel.getDeep_link(), "Vidly Video Sharing", postModel.getQuestion().getQuestion());

                                    }
                                    dialog.dismiss();

                                }
                            });


                            // Delete asks for confirmation in a separate dialog. The options sheet
                            // is closed as soon as that dialog is shown, and the request is only
                            // sent if the user picks Yes and the internet check passes.
                            txt_LM_profile_list_options_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogM.e("pos.....", "" + position);
                                    final Dialog alertDialog = new Dialog(context);
                                    try {
                                        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        alertDialog.setContentView(R.layout.dialog_alert);

                                        TextView tvTitle = (TextView) alertDialog.findViewById(R.id.tvTitle);
                                        TextView tvMessage = (TextView) alertDialog.findViewById(R.id.tvMessage);
                                        Button btnOk = (Button) alertDialog.findViewById(R.id.btnOk);
                                        Button btnCancel = (Button) alertDialog.findViewById(R.id.btnCancel);
                                        tvTitle.setText(context.getString(R.string.app_name));
                                        tvMessage.setText(R.string.addpost_delete_msg_ans);

                                        (alertDialog.findViewById(R.id.ll_cancel)).setVisibility(View.VISIBLE);
                                        // The dialog's OK and Cancel buttons are relabelled Yes
                                        // and No for this question.
                                        btnOk.setText(context.getResources().getString(R.string.
                                                yes));
                                        btnCancel.setText(context.getResources().getString(R.string.no));
                                        btnOk.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (InternetUtils.checkAndShowAlert(context)) {
                                                    deleteQuestion(postModel.getQuestion().getId(), postModel.getId(), position);
                                                }
                                                alertDialog.dismiss();

                                            }
                                        });


                                        btnCancel.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });

                                        alertDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    dialog.dismiss();
                                }
                            });
                            txt_LM_profile_list_options_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picks the layout from viewType: the spinner row for VIEWTYPE_PROGRESSBAR, and the question
     * row for any other value.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEWTYPE_PROGRESSBAR) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_add_progressbar, viewGroup, false);
            vh = new ProgressbarView(v);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_profile_question, viewGroup, false);
            vh = new ProfileQuestionsViewHolder(view);
        }
        return vh;
    }


    /**
     * Must be called once a requested page has been added, or the scroll listener will never page
     * again.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The count includes any null spinner entries the caller has added to the list.
     */
    @Override
    public int getItemCount() {
        return profileQuestionsModelList.size();
    }

    /**
     * A null entry is the caller's signal for a loading row; any non-null post is a normal row.
     */
    @Override
    public int getItemViewType(int position) {
        if (profileQuestionsModelList.get(position) == null) {
            return VIEWTYPE_PROGRESSBAR;
        } else {
            return VIEW_ITEM;
        }
    }

    /**
     * Holder for the spinner row. It keeps no views, and onBindViewHolder leaves it untouched.
     */
    class ProgressbarView extends RecyclerView.ViewHolder {
        public ProgressbarView(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up each row's child views once, when the holder is created, so binding does not search
     * the layout again.
     */
    public class ProfileQuestionsViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProfileQuestionsQuestion, tvUserName, tvViews, tvTimestamp, tvTags, textViewNoOfRating;
        public ImageView imgQuesionsImg;
        public LinearLayout llAskMain, llMore;
        public RatingBar ratingBar;

        public ProfileQuestionsViewHolder(View view) {
            super(view);
            tvProfileQuestionsQuestion = (TextView) view.findViewById(R.id.text_user_question);
            imgQuesionsImg = (ImageView) view.findViewById(R.id.img_quesions_img);
            llAskMain = (LinearLayout) view.findViewById(R.id.ll_ask_main);
            llMore = (LinearLayout) view.findViewById(R.id.llMore);
            tvTimestamp = (TextView) view.findViewById(R.id.text_time_stamp);
            tvViews = (TextView) view.findViewById(R.id.text_views);
            tvUserName = (TextView) view.findViewById(R.id.text_user_name);
            tvTags = (TextView) view.findViewById(R.id.search_answer_matched_txt);
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            textViewNoOfRating = (TextView) view.findViewById(R.id.textViewNoOfRating);
        }
    }



    /**
     * Replaces the contents of the caller's list in place and then redraws every row.
     */
    public void updateList(List<PostModel> newlist) {
        profileQuestionsModelList.clear();
        profileQuestionsModelList.addAll(newlist);
        this.notifyDataSetChanged();
    }

    /**
     * Told which post was tapped, before the answer player is opened.
     */
    public interface OnItemClick {
        void onClick(PostModel post);
    }

    /**
     * Returns the live list, so the caller sees every removal and update made here.
     */
    public ArrayList<PostModel> getModifyList() {
        return profileQuestionsModelList;
    }


    /**
     * Sends the delete request with the stored auth token and shows a blocking progress dialog
     * until a reply or failure arrives. On success, it removes the entry at the position captured
     * when the row was bound.
     */
    public void deleteQuestion(String questionId, String postId,  int position) {
        LogM.e("pos.....", "" + position);
        progressUtils.showProgressDialog("Please wait...");
        final String authToken = Pref.getValue(context, "auth_token", "");
        // The final false argument is sent as-is with the delete request.
        Call<CommonResponse> call = ApiClient.getClient().delete_question(authToken, postId, questionId, false);
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // isValidResp has already shown any error or session-expired alert; here only a
                // confirmed status of 1 leads to removing the row.
                if (isValidResp(response, true)) {
                    Log.i("Response", "" + response);
                    if (response.body().getRstatus() == 1) {
                        LogM.e("pos.....", "" + position);
                        profileQuestionsModelList.remove(position);
                        // A full refresh is used, so every row is bound again and picks up its new
                        // position.
                        ProfileQuestionsAdapter.this.notifyDataSetChanged();
                        AlertUtils.showSimpleAlert(context, false, "", "Question Deleted Successfully.");
                        profileQuestionsModelList.size();
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));

            }
        });
    }

    /**
     * Decides whether a reply counts as success. A non-2xx code or any status other than 1 returns
     * false; isShowErrorMsg controls the alerts for HTTP errors and ordinary server errors, but
     * not the session-expired prompt.
     */
    public boolean isValidResp(Response response, boolean isShowErrorMsg) {
        boolean isValid = true;
        // An HTTP failure is handled before the body is read, because a failed reply may have no
        // body.
        if (!response.isSuccessful()) {
            if (isShowErrorMsg)
                AlertUtils.showSimpleAlert(context, true, "Error", context.getString(R.string.response_error));
            isValid = false;
        } else if (((CommonResponse)response.body()).getRstatus() == 1) {
            isValid = true;
        } else if (((CommonResponse)response.body()).getMessage()
                .equals("Please login to processed further.")) {

            // Session expired: wipe local data and send the user back to login
            AlertUtils.showAlertWithAction(context, context.getString(R.string.session_expire), new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onClick(View v) {
                    // Clears stored preferences and deletes all local Realm data in one
                    // transaction before going to login, so no data from the old session is left.
                    Pref.setClear(context);
                    Realm realm = Realm.getDefaultInstance();
                    realm.beginTransaction();
                    realm.deleteAll();
                    realm.commitTransaction();
                    realm.close();
                    context.startActivity(new Intent(context, LoginActivity.class));
                    // finishAffinity closes this activity and the ones under it, so the back
                    // button cannot return to the logged-out screens.
                    context.finishAffinity();
                }
            });
            isValid = false;
        } else {
            // Any other server failure shows the server's own message, in an alert with no title.
            isValid = false;
            if (isShowErrorMsg)
                AlertUtils.showSimpleAlert(context, false, "", ((CommonResponse)response.body()).getMessage());

        }
        return isValid;
    }

}
