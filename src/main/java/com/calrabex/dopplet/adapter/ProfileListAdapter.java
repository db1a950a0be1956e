/*
 * Feeds a RecyclerView from a list of posts, shown as three kinds of row: a null entry becomes a
 * loading-spinner row, an entry flagged as uploading becomes an upload-progress row with cancel
 * and retry, and every other entry becomes a finished post row. Each constructor attaches a scroll
 * listener that asks the registered OnLoadMoreListener for more data when the last visible row
 * comes within ten rows of the end. It then sends nothing more until setLoaded is called, and
 * after setLastpage it reports noDataAvailable instead. Finished rows open an options sheet for
 * edit, share and delete; delete goes to the server through deleteQuestion, whose reply
 * isValidResp checks, and an expired session wipes stored data and returns to login. Cancel and
 * retry on upload rows also delete the matching PostModel from the default Realm.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.activity.LoginActivity;
import com.calrabex.dopplet.activity.PostVideoActivity;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.service.UploadService;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.InternetUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.calrabex.dopplet.utils.ShareUtil;
import com.calrabex.dopplet.utils.Support;
import com.squareup.picasso.Picasso;
import com.whinc.widget.ratingbar.RatingBar;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; any code
     * other than 0 or 1 falls through to the spinner row.
     */
    public static int VIEW_ITEM = 1;
    public static int VIEWTYPE_PROGRESSBAR = 2;
    public static int VIEWTYPE_UPLOADING = 0;
    /**
     * When true, deleting the last remaining post finishes the activity instead of showing a
     * success message; only the six-argument constructor sets it, the other leaves it false.
     */
    Boolean finishWhenEmpty = false;
    /**
     * Shows the blocking "Please wait..." dialog while deleteQuestion waits for the server.
     */
    ProgressUtils progressUtils;
    /**
     * The caller's own list object is stored, not a copy, so removals made here by cancel, retry
     * or delete are visible through getModifyList and to the caller; null entries stand for the
     * spinner row.
     */
    private ArrayList<PostModel> postList;
    private Activity activity;
    /**
     * Decides whether finished rows show the options button that leads to edit, share and delete.
     */
    private Boolean isEditable;
    /**
     * Passed unchanged to AnswerVideoActivity when a finished row is tapped.
     */
    private String actionCode;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set to true after each load-more or noDataAvailable call so the scroll listener fires only
     * once per batch; only setLoaded clears it.
     */
    private boolean loading;
    /**
     * Rows from the end that trigger loading. Example: with 30 items, last visible position 20
     * gives 30 <= 30 and triggers, while position 19 gives 30 <= 29 and does not.
     */
    private int visibleThreshold = 10;
    /**
     * Refreshed by the scroll listener on every scroll event and read only there.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Once set by setLastpage nothing shown here resets it, so later triggers only report
     * noDataAvailable.
     */
    private boolean isLastpage = false;
    private final LayoutInflater layoutInflator;

    /**
     * Paging works only if the RecyclerView already has a LinearLayoutManager (or a subclass) when
     * the adapter is built; otherwise no scroll listener is added and onLoadMore is never called.
     */
    public ProfileListAdapter(ArrayList<PostModel> postList, Boolean finishWhenEmpty, Boolean isEditable, String actionCode, Activity activity, RecyclerView mRecyclerView) {
        this.postList = postList;
        this.activity = activity;
        this.isEditable = isEditable;
        this.finishWhenEmpty = finishWhenEmpty;
        this.actionCode = actionCode;
        progressUtils = new ProgressUtils(activity);
        layoutInflator = LayoutInflater.from(this.activity);
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Both values are read on every scroll callback, so the check below runs for
                    // any scroll, in either direction.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    LogM.e("log", "load" + loading + " " + totalItemCount + " ," + lastVisibleItem);

                    // Fires when the total count is at or below the last visible position plus the
                    // threshold, and only while no request is outstanding.
                    if (loading == false && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        if (onLoadMoreListener != null && !isLastpage) {
                            onLoadMoreListener.onLoadMore();
                            LogM.e("log", "load" + loading);
                        } else if (onLoadMoreListener != null) {
                            onLoadMoreListener.noDataAvailable();
                            LogM.e("log", "load" + loading);
                        }
                        // Set in both branches and even with no listener, so noDataAvailable is
                        // also sent just once until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }

    }

    /**
     * Same setup and paging rule as the other constructor, without logging and with
     * finishWhenEmpty left at false.
     */
    public ProfileListAdapter(ArrayList<PostModel> postList, Boolean isEditable, String actionCode, Activity activity, RecyclerView mRecyclerView) {
        this.postList = postList;
        this.activity = activity;
        this.isEditable = isEditable;
        this.actionCode = actionCode;
        progressUtils = new ProgressUtils(activity);

        layoutInflator = LayoutInflater.from(this.activity);
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (loading == false && totalItemCount <= lastVisibleItem + visibleThreshold) {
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
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The upload row and the finished row use different layouts and holders; onBindViewHolder
        // casts by the same view type, so the two must stay in step.
        if (viewType == VIEWTYPE_UPLOADING) {
            View v1 = layoutInflator.inflate(R.layout.row_profile_list_upload, parent, false);
            return new ProfileViewUploadHolder(v1);
        } else if (viewType == VIEW_ITEM) {
            View v = layoutInflator.inflate(R.layout.row_profile_lists, parent, false);
            return new ProfileViewHolder(v);
        } else {
            View v = layoutInflator.inflate(R.layout.row_add_progressbar, parent, false);
            return new ProgressbarView(v);
        }
    }

    /**
     * Returns the same list object the adapter renders, including any removals made by the row
     * actions.
     */
    public ArrayList<PostModel> getModifyList() {
        return postList;
    }

    /**
     * The caller must call this once a new page has been added; until then the scroll listener
     * requests nothing more.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setLastpage() {
        isLastpage = true;
    }

    /**
     * May be left null; the scroll listener then only sets the loading flag.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {

        // Null is tested first so the uploading check never runs on a null entry; a null uploading
        // flag counts as not uploading.
        if (postList.get(position) == null) {
            return VIEWTYPE_PROGRESSBAR;
        } else if (postList.get(position).getUploading() != null && postList.get(position).getUploading()) {
            return VIEWTYPE_UPLOADING;
        } else {
            return VIEW_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        // For spinner rows this is null, and neither branch below runs, so nothing is bound.
        final PostModel post = postList.get(position);
        if (holder1.getItemViewType() == VIEWTYPE_UPLOADING) {
            final ProfileViewUploadHolder holder = (ProfileViewUploadHolder) holder1;

            holder.tvUserQuestion.setText(post.getQuestion().getQuestion().toString());
            holder.textProfileProgressuploaded.setText(post.getProgress() + "% uploaded");
            // At 100 or more the bar switches to an indeterminate animation; below that it shows
            // the value, e.g. 40 gives "40% uploaded" and a bar at 40.
            if (post.getProgress() >= 100) {
                holder.progressUpload.setIndeterminate(true);
            } else {
                holder.progressUpload.setIndeterminate(false);
                holder.progressUpload.setProgress(post.getProgress());
            }

            // Image loads are skipped while the activity is finishing, so Picasso is not started
            // for a screen that is going away.
            if (!activity.isFinishing()) {
                // An upload row's thumbnail is a local file path, so it is loaded through a file
                // Uri rather than a web address.
                if (post.getThumbnail() != null) {
                    Uri selectedImage = Uri.fromFile(new File(post.getThumbnail()));
                    Picasso.with(activity).load(selectedImage).placeholder(R.mipmap.ic_video).into(holder.userProfileImg);
                } else
                    // A null path makes Picasso show the placeholder only
                    Picasso.with(activity).load((String) null).placeholder(R.mipmap.ic_video).into(holder.userProfileImg);
            }
            // A failed upload shows the retry/cancel panel in place of the progress panel; only
            // one of the two is visible at a time.
            if (post.getFailed()) {
                holder.llProfileUpdateFail.setVisibility(View.VISIBLE);
                holder.llProfileUpdate.setVisibility(View.GONE);
            } else {
                holder.llProfileUpdateFail.setVisibility(View.GONE);
                holder.llProfileUpdate.setVisibility(View.VISIBLE);
            }

            // Cancel removes the row from the list and the stored PostModel with the same id from
            // Realm.
            holder.imgProfileCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postList.remove(position);
                    notifyItemRemoved(position);
                    notifyDataSetChanged();
                    Realm realm = Realm.getDefaultInstance();
                    // The delete runs only when this Realm instance is not already inside a
                    // transaction; in that case the stored record is left as it is.
                    if (realm.isInTransaction()==false){
                        realm.beginTransaction();
                        PostModel data = realm.where(PostModel.class).equalTo("id", post.getId()).findFirst();
                        if(data!=null)
                            data.deleteFromRealm();
                        realm.commitTransaction();
                    }

                    // Each getDefaultInstance call is paired with close, which releases the
                    // instance opened for this click.
                    realm.close();

                }
            });
            holder.imgProfileRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogM.e("on click retry,,,", "" + post.getId());
                    // Nothing happens unless InternetUtils.checkAndShowAlert returns true.
                    if (InternetUtils.checkAndShowAlert(activity)) {
                        // Rebuilds the upload request from the stored post so UploadService
                        // receives the same file, thumbnail and question details as before.
                        Intent upload = new Intent(activity, UploadService.class);
                        upload.putExtra("path", post.getLocal_file_url());
                        upload.putExtra("thumbimage", post.getThumbnail());
                        upload.putExtra("question", post.getQuestion().getQuestion());
                        upload.putExtra("CategoryId", post.getQuestion().getCategory_id());
                        // Only the first hashtag and the first suggested question are sent; empty
                        // lists send an empty string. Both lists must be non-null for size() to
                        // work.
                        if (post.getQuestion().getHashtag().size() > 0) {
                            upload.putExtra("SampleHashTag", post.getQuestion().getHashtag().get(0));
                        } else {
                            upload.putExtra("SampleHashTag", "");
                        }
                        if (post.getQuestion().getSuggested_questions().size() > 0) {
                            upload.putExtra("suggestedQue", post.getQuestion().getSuggested_questions().get(0));
                        } else {
                            upload.putExtra("suggestedQue", "");
                        }
                        upload.putExtra("link", post.getQuestion().getExternal_link());
                        // A null question id is sent as 0; a non-null id must be a plain integer
                        // string or parseInt throws NumberFormatException.
                        if (post.getQuestion().getId() != null) {
                            upload.putExtra("questionId", Integer.parseInt(post.getQuestion().getId()));
                        } else {
                            upload.putExtra("questionId", 0);
                        }
                        // A null is_locked counts as unlocked. Any casing of "true" counts as locked.
                        upload.putExtra("is_locked", "true".equalsIgnoreCase(post.getIs_locked()));
                        // Each retry gets a new notification id from Support.
                        upload.putExtra("notiId", Support.getNotificationID());
                        upload.putExtra("status", post.getFile_name());
                        upload.putExtra("isNewVideoSelect", true);

                        // From Android 8.0 (API 26) the service is started with
                        // startForegroundService, which requires the service to call
                        // startForeground soon after starting; older versions use startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            activity.startForegroundService(upload);
                        } else {
                            activity.startService(upload);
                        }


                        // After the service has been handed the data, the stored record and the
                        // row are removed, so the failed entry no longer appears in this list.
                        Realm realm = Realm.getDefaultInstance();

                        if (realm.isInTransaction()==false){
                            realm.beginTransaction();
                            PostModel data = realm.where(PostModel.class).equalTo("id", post.getId()).findFirst();
                            if(data!=null)
                                data.deleteFromRealm();
                            realm.commitTransaction();
                        }

                        realm.close();

                        postList.remove(position);
                        notifyItemRemoved(position);
                        notifyDataSetChanged();
                    }
                }
            });
        } else if (holder1.getItemViewType() == VIEW_ITEM) {
            // Finished rows show question text, time, views, review count and rating.
            final ProfileViewHolder holder = (ProfileViewHolder) holder1;

            holder.tvUserQuestion.setText(post.getQuestion().getQuestion().toString());
            holder.tvTime.setText(post.getQuestion().getUploaded_time());
            holder.tvViews.setText(post.getQuestion().getNumber_of_viewers());

            // Only a count of exactly 1 uses the singular, so 0 gives "0 reviews" and 1 gives "1
            // review".
            if (post.getRatings_count() == 1)
                holder.textViewNoOfRating.setText(post.getRatings_count() + " review");
            else
                holder.textViewNoOfRating.setText(post.getRatings_count() + " reviews");

            // A rating of 0 or less hides the rating bar completely.
            if (post.getAverage_ratings() > 0) {
                holder.ratingBar.setVisibility(View.VISIBLE);
                holder.ratingBar.setCount(post.getAverage_ratings());
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }

            // The options button is hidden for lists that are not editable, which also makes edit,
            // share and delete unreachable.
            if (isEditable) {
                holder.imgProfileListMore.setVisibility(View.VISIBLE);
            } else {
                holder.imgProfileListMore.setVisibility(View.GONE);
            }

            if (!activity.isFinishing()) {

                // A server thumbnail is stored without its scheme, so "https:" is added in front;
                // an empty or null value falls back to the local thumbnail path appended to the
                // fixed API base address.
                if (post.getThumbnail() != null && !post.getThumbnail().equals("")) {
                    Picasso.with(activity).load("https:" + post.getThumbnail()).placeholder(R.mipmap.ic_video).into(holder.userProfileImg);
                } else {
                    LogM.e("local Image:", "--http://api.videoapp.example/v1.0" + post.getLocal_thumbnail());
                    Picasso.with(activity).load("http://api.videoapp.example/v1.0" + post.getLocal_thumbnail()).placeholder(R.mipmap.ic_video).into(holder.userProfileImg);
                }
            }

            // Any casing of "true" shows the lock icon; otherwise it is made INVISIBLE, which
            // keeps its space in the layout, unlike GONE.
            if (post.getIs_locked() != null && post.getIs_locked().equalsIgnoreCase("true")) {
                holder.imgProfileListLock.setVisibility(View.VISIBLE);
            } else
                holder.imgProfileListLock.setVisibility(View.INVISIBLE);

            holder.imgProfileListMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The sheet opens only once the post has a file URL, the same condition that
                    // replaces the processing panel at the bottom of this method.
                    if (!TextUtils.isEmpty(post.getFile_url())) {



                        View bottomSheetView = activity.getLayoutInflater().inflate(R.layout.dialog_profile_list_options, null);
                        final BottomSheetDialog sheetDialog = new BottomSheetDialog(activity);
                        sheetDialog.setContentView(bottomSheetView);

                        TextView txtEdit = (TextView) sheetDialog.findViewById(R.id.txt_profile_list_options_edit);
                        TextView txtShare = (TextView) sheetDialog.findViewById(R.id.txt_profile_list_options_share);
                        TextView txtDelete = (TextView) sheetDialog.findViewById(R.id.txt_profile_list_options_delete);
                        TextView txtCancel = (TextView) sheetDialog.findViewById(R.id.txt_profile_list_options_cancel);

                        txtEdit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Editing needs the stored can_create flag; without it a
                                // video-limit alert is shown and the sheet stays open.
                                if (Pref.getValueboolean(activity, "can_create", false)) {
                                    Intent i = new Intent(activity, PostVideoActivity.class);
                                    i.putExtra("question", post.getQuestion().getQuestion());

                                    // Lists are copied into ArrayLists so they can be put as
                                    // Serializable extras; a null list is sent as an empty one.
                                    if (post.getQuestion().getSuggested_questions() != null) {
                                        ArrayList<String> otherslotList = new ArrayList<>();
                                        otherslotList.addAll(post.getQuestion().getSuggested_questions());
                                        i.putExtra("otherAskQuestion", otherslotList);
                                    } else
                                        i.putExtra("otherAskQuestion", new ArrayList<String>());

                                    if (post.getQuestion().getKeywords() != null) {
                                        ArrayList<String> keywordList = new ArrayList<>();
                                        keywordList.addAll(post.getQuestion().getKeywords());
                                        i.putExtra("alternateKeywords", keywordList);
                                    } else
                                        i.putExtra("alternateKeywords", new ArrayList<String>());
                                    // The categories list must be non-null, and its elements must
                                    // be Parcelable for putParcelableArrayListExtra.
                                    ArrayList categoriesList = new ArrayList<>();

                                    categoriesList.addAll(post.getQuestion().getCategories());

                                    i.putParcelableArrayListExtra("questionCategoryId", categoriesList);
                                    i.putExtra("questionCategoryName", post.getQuestion().getCategory_name());
                                    i.putExtra("externalLink", post.getQuestion().getExternal_link());
                                    i.putExtra("is_locked", post.getIs_locked());

                                    // The video path follows the same rule as the thumbnail: a
                                    // server URL gets "https:" added in front, otherwise the local
                                    // path is appended to the API base address.
                                    if (post.getFile_url() != null && !post.getFile_url().equals(""))
                                        i.putExtra("video_path", "https:" + post.getFile_url());
                                    else
                                        i.putExtra("video_path", "http://api.videoapp.example/v1.0" + post.getLocal_file_url());

                                    if (post.getThumbnail() != null && !post.getThumbnail().equals("")) {
                                        i.putExtra("video_thumb", "https:" + post.getThumbnail());
                                    } else {
                                        i.putExtra("video_thumb", "http://api.videoapp.example/v1.0" + post.getLocal_thumbnail());
                                    }

                                    // Here the question id is parsed directly, so it must be a
                                    // non-null integer string.
                                    i.putExtra("questionId", Integer.parseInt(post.getQuestion().getId()));
                                    i.putExtra("isFrom", "Edit");
                                    activity.startActivity(i);
                                    sheetDialog.dismiss();
                                } else {
                                    AlertUtils.showVideoLimitAlert(activity, 0);
                                }
                            }
                        });

                        txtShare.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The deep link must be non-null; an empty link shows an error,
                                // the is_public preference shows a notice instead of sharing, and
                                // the sheet is dismissed in every case.
                                if (post.getDeep_link().isEmpty()) {
                                    AlertUtils.showSimpleAlert(activity, false, "", activity.getString(R.string.Sharable_link_error));
                                } else if (Pref.getValueboolean(activity, "is_public", false)) {
                                    AlertUtils.showSimpleAlert(activity, "", activity.getString(R.string.personal_answer_share));
                                } else
                                    ShareUtil.shareTextUrl(activity, post.getQuestion().getFull_name(), post.getDeep_link(), "Clip Video Sharing", post.getQuestion().getQuestion());
                                sheetDialog.dismiss();
                            }
                        });

                        // Delete first asks for confirmation in a custom dialog; an exception
                        // while building it is printed and the sheet is still dismissed.
                        txtDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogM.e("pos.....", "" + position);

                                final Dialog dialog = new Dialog(activity);

                                try {
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_alert);
                                    TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                                    TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
                                    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                                    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

                                    tvTitle.setText(activity.getString(R.string.app_name));
                                    tvMessage.setText(R.string.addpost_delete_msg_ans);
                                    dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);

                                    btnOk.setText(activity.getResources().getString(R.string.yes));
                                    btnCancel.setText(activity.getResources().getString(R.string.no));

                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The server call is made only when the network check
                                            // passes; the dialog closes either way.
                                            if (InternetUtils.checkAndShowAlert(activity)) {

                                                deleteQuestion(post.getQuestion().getId(), post.getId(), position);

                                            }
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
                                sheetDialog.dismiss();
                            }
                        });

                        txtCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sheetDialog.dismiss();
                            }
                        });
                        // The sheet is shown only after all four option listeners have been
                        // attached.
                        sheetDialog.show();
                    }
                }
            });

            // Tapping a row opens the player only when the post has a file URL; the post itself is
            // put as an extra, so PostModel must be Serializable or Parcelable.
            holder.llList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!TextUtils.isEmpty(post.getFile_url())) {
                            Intent i = new Intent(activity, AnswerVideoActivity.class);
                            i.putExtra("postList", post);
                            i.putExtra("post_position", position);
                            i.putExtra("actionCode", actionCode);
                            activity.startActivity(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A post without a file URL is shown as still processing, with view count and rating
            // hidden.
            if (TextUtils.isEmpty(post.getFile_url())) {
                holder.llProcessing.setVisibility(View.VISIBLE);
                holder.llViewCount.setVisibility(View.GONE);
                holder.llRating.setVisibility(View.GONE);
            } else {
                holder.llProcessing.setVisibility(View.GONE);
                holder.llViewCount.setVisibility(View.VISIBLE);
                holder.llRating.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts null spinner entries as well, since each one is a row.
        return postList.size();
    }

    /**
     * Deletes a post on the server and, on success, removes the given row; the progress dialog
     * stays up until either callback runs.
     */
    public void deleteQuestion(String questionId, String postId, final int position) {
        LogM.e("pos.....", "" + position);
        progressUtils.showProgressDialog("Please wait...");
        // With no stored token an empty string is sent.
        String auth_token = Pref.getValue(activity, "auth_token", "");

        Call<CommonResponse> call = ApiClient.getClient().delete_question(auth_token, postId, questionId,false);

        // Retrofit runs the request in the background and delivers both callbacks on the Android
        // main thread, so the list and views can be updated directly in them.
        call.enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                progressUtils.dismissProgressDialog();
                // isValidResp has already shown any error alert, so only the success path is
                // handled here.
                if (isValidResp(response, true)) {
                    Log.i("Response", "" + response);
                    int status = response.body().getRstatus();

                    if (status == 1) {
                        LogM.e("pos.....", "" + position);
                        // Only the entry at the given position is removed, and the whole list is
                        // then redrawn.
                        postList.remove(position);
                        notifyDataSetChanged();
                        // When the list becomes empty, the screen is closed if finishWhenEmpty is
                        // set; otherwise a confirmation message is shown.
                        if (postList.size() == 0) {
                            if (finishWhenEmpty) {
                                activity.finish();
                            } else {
                                AlertUtils.showSimpleAlert(activity, false, "", "Question Deleted Successfully.");
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                // Reached on network failure or when the reply cannot be converted; the dialog is
                // closed and a general error alert is shown.
                LogM.e("errrrrrr" + t.toString());
                progressUtils.dismissProgressDialog();
                AlertUtils.showSimpleAlert(activity, true, "Error", activity.getString(R.string.response_error));
            }
        });
    }

    /**
     * Returns true only for an HTTP success whose body has rstatus 1. An HTTP failure, or any
     * other rstatus, returns false, with an alert only when showError is true. The one exception
     * is the exact login-required message, which always shows the session-expired alert. The body
     * must be a non-null CommonResponse, and its message must be non-null whenever rstatus is not
     * 1.
     */
    public boolean isValidResp(Response response, boolean showError) {
        if (!response.isSuccessful()) {
            if (showError)
                AlertUtils.showSimpleAlert(activity, true, "Error", activity.getString(R.string.response_error));
            return false;
        } else {
            CommonResponse baseResponse = (CommonResponse) response.body();

            if (baseResponse.getRstatus() != 1) {
                if (!baseResponse.getMessage().equals("Please login to processed further.")) {
                    if (showError)
                        AlertUtils.showSimpleAlert(activity, false, "", baseResponse.getMessage());
                    return false;
                } else {
                    // The session-expired path ignores showError and offers one action that logs
                    // the user out.
                    String message = activity.getString(R.string.session_expire);
                    AlertUtils.showAlertWithAction(activity, message, new View.OnClickListener() {
                        // finishAffinity exists only from API 16, hence the annotation.
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(View view) {
                            // Logout clears preferences, deletes every object in the default
                            // Realm, opens login and finishes all activities in this task.
                            Pref.setClear(activity);
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            realm.deleteAll();
                            realm.commitTransaction();
                            realm.close();
                            activity.startActivity(new Intent(activity, LoginActivity.class));
                            activity.finishAffinity();
                        }
                    });
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Looks up the finished row's views once per inflated layout so binding does not search the
     * view tree again.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder {
        public ImageView userProfileImg;
        public TextView tvUserQuestion, tvTime, tvViews, textViewNoOfRating;
        public RatingBar ratingBar;
        public LinearLayout llList, llProcessing, llViewCount, llRating;
        public ImageView imgProfileListMore, imgProfileListLock;

        public ProfileViewHolder(final View v) {
            super(v);
            userProfileImg = (ImageView)v.findViewById(R.id.img_profile_pro_img);
            tvUserQuestion = (TextView)v.findViewById(R.id.text_user_question);
            tvTime = (TextView)v.findViewById(R.id.text_time_stamp);
            tvViews = (TextView)v.findViewById(R.id.text_views);
            textViewNoOfRating = (TextView)v.findViewById(R.id.textViewNoOfRating);
            ratingBar = (RatingBar)v.findViewById(R.id.ratingBar);
            llList = (LinearLayout)v.findViewById(R.id.ll_list);
            llProcessing = (LinearLayout)v.findViewById(R.id.llProcessing);
            llViewCount = (LinearLayout)v.findViewById(R.id.llViewCount);
            llRating = (LinearLayout)v.findViewById(R.id.llRating);
            imgProfileListMore = (ImageView)v.findViewById(R.id.img_profile_list_more);
            imgProfileListLock = (ImageView)v.findViewById(R.id.img_profile_list_lock);

        }
    }

    /**
     * Looks up the upload row's views once per inflated layout; ids such as img_profile_pro_img
     * and text_user_question are shared with the finished row layout.
     */
    public class ProfileViewUploadHolder extends RecyclerView.ViewHolder {
        public ImageView userProfileImg;
        public TextView tvUserQuestion, textProfileProgressuploaded;
        public LinearLayout llProfileUpdate, ll_list, llProfileUpdateFail;
        public ImageView imgProfileRetry, imgProfileCancel;
        public ProgressBar progressUpload;

        public ProfileViewUploadHolder(final View v) {
            super(v);
            userProfileImg = (ImageView)v.findViewById(R.id.img_profile_pro_img);
            tvUserQuestion = (TextView)v.findViewById(R.id.text_user_question);
            textProfileProgressuploaded = (TextView)v.findViewById(R.id.text_profile_progressuploaded);
            llProfileUpdate = (LinearLayout)v.findViewById(R.id.ll_profile_update);
            ll_list = (LinearLayout)v.findViewById(R.id.ll_list);
            llProfileUpdateFail = (LinearLayout)v.findViewById(R.id.ll_profile_update_fail);
            imgProfileRetry = (ImageView)v.findViewById(R.id.img_profile_retry);
            imgProfileCancel = (ImageView)v.findViewById(R.id.img_profile_cancel);
            progressUpload = (ProgressBar)v.findViewById(R.id.progress_upload);
        }
    }

    /**
     * Holder for the spinner row shown for null entries; it has no views to bind.
     */
    class ProgressbarView extends RecyclerView.ViewHolder {

        public ProgressbarView(View v) {
            super(v);
        }
    }
}
