package com.calrabex.dopplet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.BottomSheetDialog;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.activity.ReportVideoActivity;
import com.calrabex.dopplet.fragment.AddPostFragment;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.all_answer.GeneralQuestion;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.responseModel.UpdateUnreadQuestionResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private List<String> _listDataHeader; // header titles
    Activity activity;
    private HashMap<String, List<GeneralQuestion>> _listDataChild; // questions keyed by header title
    private ChangeFragmnent changeFragmnent;
    private Context _context;
    boolean editable = false;
    public ArrayList<String> deletedId = new ArrayList<>();
    AddPostFragment addPostFragment;
    private List<GeneralQuestion> generalQuestionlist = new ArrayList<>();
    HashMap<String, String> unreadCounts;
    TextView notificationCountView;
    ExpandableListView expandableListView;

    private FancyShowCaseQueue fancyShowCaseQueue;

    BottomSheetDialog bottomSheetDialog;

    public ExpandableListAdapter(Context context, Activity activity, List<String> listDataHeader,
                                 HashMap<String, List<GeneralQuestion>> listChildData, HashMap<String, String> unreadCounts,
                                 ChangeFragmnent changeFragmnent) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this.unreadCounts = unreadCounts;
        this.activity = activity;
        this.changeFragmnent = changeFragmnent;
    }

    public void setExpandelistview(ExpandableListView expandableListView) {
        this.expandableListView = expandableListView;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setGeneralQuestionlist(List<GeneralQuestion> generalQuestionlist) {
        this.generalQuestionlist = generalQuestionlist;
    }

    public void setmFragment(AddPostFragment addPostFragment) {
        this.addPostFragment = addPostFragment;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams"})
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        final GeneralQuestion question = (GeneralQuestion) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.card_someone_asked, null);
        }

        final TextView deleteImage = (TextView) convertView.findViewById(R.id.row_all_question_delete);
        final TextView mergeImage1 = (TextView) convertView.findViewById(R.id.row_all_question_link);
        TextView txtUserName = (TextView) convertView.findViewById(R.id.text_user_name);
        TextView txtTime = (TextView) convertView.findViewById(R.id.text_time_stamp);
        ImageView deleteImage1 = (ImageView) convertView.findViewById(R.id.img_noti_delete);
        final ImageView mergeImage = (ImageView) convertView.findViewById(R.id.img_merge);
        LinearLayout llDelete = (LinearLayout) convertView.findViewById(R.id.llDelete);
        LinearLayout llMerge = (LinearLayout) convertView.findViewById(R.id.llMerge);
        LinearLayout llMore = (LinearLayout) convertView.findViewById(R.id.llMore);
        LinearLayout llProgImage = (LinearLayout) convertView.findViewById(R.id.llProgImage);
        LinearLayout llTime = (LinearLayout) convertView.findViewById(R.id.llTime);
        final ImageView profileImage = (ImageView) convertView.findViewById(R.id.img_profile_pro_img);
        FrameLayout frameMerge = (FrameLayout) convertView.findViewById(R.id.frameMerge);
        FrameLayout frameLayout = (FrameLayout) convertView.findViewById(R.id.frameLayout);
        final SwipeLayout swipelayout = (SwipeLayout) convertView.findViewById(R.id.swipelayout);
        swipelayout.setSwipeEnabled(false);
        if (swipelayout.isBottomSwipeEnabled()) {
            swipelayout.close(true);
        }

        final TextView txtQuestion = (TextView) convertView.findViewById(R.id.text_user_question);
        if (question != null) {
            txtQuestion.setText(question.getQuestion());
        }

        if (_listDataChild.get(this._listDataHeader.get(1)).get(0).getQuestion().equals(_context.getString(R.string.addpostAdded))) {
            llProgImage.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txtQuestion.setText(Html.fromHtml(question.getQuestion(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                txtQuestion.setText(Html.fromHtml(question.getQuestion()));
            }
        } else {
            llProgImage.setVisibility(View.VISIBLE);
        }

        swipelayout.setSwipeEnabled(false);
        LogM.v("que:" + this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(0).getQuestion());
        if (this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(0).getQuestion().equals
                (this._context.getString(R.string.addpostAsked)) || this._listDataChild.get(this._listDataHeader.get
                (groupPosition)).get(0).getQuestion().equals(this._context.getString(R.string.addpostAdded))) {
            txtQuestion.setOnClickListener(null);
            swipelayout.setSwipeEnabled(false);
            txtTime.setVisibility(View.GONE);
            txtUserName.setVisibility(View.GONE);
            llProgImage.setVisibility(View.GONE);
            llDelete.setVisibility(View.GONE);
            llMerge.setVisibility(View.GONE);
            llMore.setVisibility(View.GONE);
        } else {
            txtTime.setVisibility(View.VISIBLE);
            txtUserName.setVisibility(View.VISIBLE);
            llProgImage.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
            llMerge.setVisibility(View.VISIBLE);
            llMore.setVisibility(View.VISIBLE);
            swipelayout.setSwipeEnabled(false);
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (Pref.getValueboolean(_context, "can_create", false)) {
                        if (isUploadingQuestion(question.getId())
                                && AddPostFragment.edtSearch != null && !editable) {
                            AddPostFragment.edtSearch.setText(txtQuestion.getText().toString());
                            AddPostFragment.restrictFlag = true;
                            AddPostFragment.edtSearch.setFocusable(false);
                            try {
                                NotificationManager notificationManager = (NotificationManager) activity
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
                                notificationManager.cancel(question.getId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        AlertUtils.showVideoLimitAlert(_context, 0);
                    }
                }
            });
        }
        if (groupPosition == 0) {

            if (this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(0).getQuestion().equals
                    (this._context.getString(R.string.addpostAsked)) || this._listDataChild.get(this._listDataHeader.get
                    (groupPosition)).get(0).getQuestion().equals(this._context.getString(R.string.addpostAdded))) {
                txtQuestion.setOnClickListener(null);
                swipelayout.setSwipeEnabled(false);
                txtTime.setVisibility(View.GONE);
                txtUserName.setVisibility(View.GONE);
                llProgImage.setVisibility(View.GONE);
                llDelete.setVisibility(View.GONE);
                llMerge.setVisibility(View.GONE);
            } else {
                txtUserName.setVisibility(View.VISIBLE);
                llTime.setVisibility(View.VISIBLE);
                llProgImage.setVisibility(View.VISIBLE);
                txtTime.setText(question.getAsked_time());
                txtUserName.setText(question.getFull_name_1());
                Picasso.with(_context)
                        .load("https:" + question.getProfile_pic())
                        .placeholder(R.mipmap.ic_user)
                        .error(R.mipmap.ic_user)
                        .into(profileImage);
            }

        } else {
            txtUserName.setVisibility(View.GONE);
            llTime.setVisibility(View.GONE);
            llProgImage.setVisibility(View.GONE);

            llMore.setVisibility(View.GONE);
        }
        deleteImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSwipeDeletebtn(String.valueOf(question.getId()).trim(), childPosition, groupPosition);
            }
        });
        mergeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Pref.getValueboolean(_context, "can_create", false))
                    clickLinkBtn(question.getId() + "", question.getQuestion());
                else
                    AlertUtils.showVideoLimitAlert(_context, 0);
            }
        });
        if (editable) {
            if (this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(0).getQuestion().equals
                    (this._context.getString(R.string.addpostAsked)) || this._listDataChild.get(this._listDataHeader.get
                    (groupPosition)).get(0).getQuestion().equals(this._context.getString(R.string.addpostAdded))) {
                llDelete.setVisibility(View.GONE);
                llMerge.setVisibility(View.GONE);
                llMore.setVisibility(View.GONE);
            } else {
                llDelete.setVisibility(View.VISIBLE);
                llMerge.setVisibility(View.VISIBLE);
                llMore.setVisibility(View.GONE);
            }
        } else {
            llDelete.setVisibility(View.GONE);
            llMerge.setVisibility(View.GONE);
        }
        if (editable && groupPosition == 0 && childPosition == 0 && !this._listDataChild.get(this._listDataHeader.get
                (groupPosition)).get(0).getQuestion().equals(this._context.getString(R.string.addpostAsked)) ||
                !this._listDataChild.get(this._listDataHeader.get(groupPosition)).get(0).getQuestion().equals(this._context.getString(R.string
                        .addpostAdded))) {
            try {
                if (Pref.getValueboolean(activity, "delete_merge", false))
                    if (llDelete.getVisibility() == View.VISIBLE && llMerge.getVisibility() == View.VISIBLE) {
                        FancyShowCaseView fancyShowCaseView = new FancyShowCaseView
                                .Builder(activity)
                                .title(activity.getResources().getString(R.string.coachmark_delete))
                                .focusOn(llDelete)
                                .disableFocusAnimation()
                                .titleSize(15, TypedValue.COMPLEX_UNIT_DIP)
                                .focusShape(FocusShape.RECTANGLE)
                                .titleGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT)
                                .closeOnTouch(true)
                                .build();
                        FancyShowCaseView fancyShowCaseView1 = new FancyShowCaseView
                                .Builder(activity)
                                .focusOn(llMerge)
                                .focusShape(FocusShape.RECTANGLE)
                                .title(activity.getResources().getString(R.string.coachmark_merge))
                                .titleSize(15, TypedValue.COMPLEX_UNIT_DIP)
                                .titleGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT)
                                .disableFocusAnimation()
                                .build();
                        fancyShowCaseQueue = new FancyShowCaseQueue()
                                .add(fancyShowCaseView)
                                .add(fancyShowCaseView1);
                        fancyShowCaseQueue.show();
                        Pref.updateUserMetaDataAPI(activity, "8");
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        deleteImage1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeChildFromGroup(groupPosition, childPosition);
                deletedId.add(String.valueOf(question.getId()).trim());
            }
        });

        llMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBlockDialog(question.getUser_id() + "", question.getUser_name_1(), question.getId() + "");
            }
        });

        llProgImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogM.e("boolean", question.getIs_public() + "=>" + question.getIs_public());
                if (question.getIs_public()) {
                    if (changeFragmnent != null) {
                        changeFragmnent.onChange(question.getFollower_id() + "", question.getUser_name_1());
                    }
                } else {
                    AlertUtils.showSimpleAlert(activity, false, "", activity.getResources().getString(R.string
                            .err_msg_private_account));
                }
            }
        });

        txtUserName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogM.e("boolean", question.getIs_public() + "=>" + question.getIs_public());
                if (question.getIs_public()) {
                    if (changeFragmnent != null) {
                        changeFragmnent.onChange(question.getFollower_id() + "", question.getUser_name_1());
                    }
                } else {
                    AlertUtils.showSimpleAlert(activity, false, "", activity.getResources().getString(R.string
                            .err_msg_private_account));
                }
            }
        });
        return convertView;
    }

    public boolean isUploadingQuestion(int id) {
        Realm realm1 = Realm.getDefaultInstance();
        RealmResults<PostModel> postModels = realm1.where(PostModel.class).findAll();
        if (postModels.size() > 0) {
            if (id == Integer.parseInt(postModels.get(0).getQuestion().getId())) {
                if (postModels.get(0).getFailed()) {
                    AlertUtils.showSimpleAlert(_context, false, "", _context.getString(R.string.answer_uploading_error_retry));
                    return false;
                } else {
                    AlertUtils.showSimpleAlert(_context, false, "", _context.getString(R.string.answer_uploading_error));
                    return false;
                }
            }
            return true;
        } else {
            realm1.close();
            return true;
        }
    }

    public void removeChildFromGroup(int groupPosition, int childPosition) {
        String group = this._listDataHeader.get(groupPosition);
        this._listDataChild.get(group).remove(childPosition);
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        LogM.e("size", "" + this._listDataChild.get(this._listDataHeader.get(groupPosition)).size());
        return this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_exandable_group, null);
        }
        LinearLayout llGroupHeader = (LinearLayout) convertView.findViewById(R.id.llHeader);
        TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
        TextView txtCount = (TextView) convertView.findViewById(R.id.textViewCount);
        ImageView img = (ImageView) convertView.findViewById(R.id.imageArrow);
        notificationCountView = (TextView) convertView.findViewById(R.id.textViewNotificationCount);

        if (Integer.parseInt(unreadCounts.get("" + groupPosition)) > 0) {
            notificationCountView.setVisibility(View.VISIBLE);
            notificationCountView.setText(unreadCounts.get("" + groupPosition));
        } else {
            notificationCountView.setVisibility(View.GONE);
        }
        lblListHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableListView != null)
                    if (isExpanded) {
                        expandableListView.collapseGroup(groupPosition);
                    } else {
                        expandableListView.expandGroup(groupPosition);
                    }
            }
        });
        llGroupHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandableListView != null)
                    if (isExpanded) {
                        expandableListView.collapseGroup(groupPosition);
                    } else {
                        expandableListView.expandGroup(groupPosition);
                    }
            }
        });
        lblListHeader.setText(headerTitle);
        try {
            LogM.e("listdata", "=>" + _listDataChild.size() + ", " + _listDataHeader.size());
            if (_listDataChild != null && _listDataChild.size() > 0 && _listDataHeader != null &&
                    _listDataHeader.size() > 0 && getGroupCount() > 0 && _listDataChild.get(_listDataHeader.get(groupPosition)).get(0).getQuestion().equals
                    (_context.getString(R.string.addpostAsked)) || this._listDataChild.get(this._listDataHeader.get
                    (groupPosition)).get(0).getQuestion().equals(this._context.getString(R.string.addpostAdded))) {
                txtCount.setText("0 Questions");
            } else if (getGroupCount() > 0 && getChildrenCount(groupPosition) > Integer.parseInt(Pref.getValue(_context,
                    "counter_dis" + groupPosition, "0"))) {
                if (getChildrenCount(groupPosition) > 1)
                    txtCount.setText(String.valueOf(getChildrenCount(groupPosition)) + " Questions");
                else
                    txtCount.setText(String.valueOf(getChildrenCount(groupPosition)) + " Question");
            }
        } catch (Exception e) {
            txtCount.setText("0 Questions");
            e.printStackTrace();
        }

        if (isExpanded) {
            img.setBackgroundResource(R.drawable.ic_up_arrow);
            LogM.v("groupPos:" + Integer.parseInt(unreadCounts.get("" + groupPosition)));
            updateUnreadQuestionAPI(_context, groupPosition);
            unreadCounts.put("" + groupPosition, "" + 0);
            notificationCountView.setVisibility(View.GONE);
        } else {
            img.setBackgroundResource(R.drawable.ic_down_arrow);
        }

        return convertView;
    }

    public void clickSwipeDeletebtn(final String questionId, final int childPosition, final int groupPosition) {
        final Dialog dialog = new Dialog(_context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert);
            final TextView mTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView mMessage = (TextView) dialog.findViewById(R.id.tvMessage);
            Button mOk = (Button) dialog.findViewById(R.id.btnOk);
            Button mCancel = (Button) dialog.findViewById(R.id.btnCancel);

            mTitle.setText(_context.getString(R.string.app_name));
            mMessage.setText(R.string.addpost_delete_msg_que);
            dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
            mOk.setText(_context.getResources().getString(R.string.yes));
            mCancel.setText(_context.getResources().getString(R.string.cancel));
            mOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeChildFromGroup(groupPosition, childPosition);
                    deletedId.add(questionId + "");
                    addPostFragment.deleteQuestion(deletedId.toString(), "", "", 0);
                    dialog.dismiss();
                }
            });
            mCancel.setOnClickListener(new OnClickListener() {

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

    public void multipleDeletebtn(final String questionId, final int childPosition, final int groupPosition) {
        final Dialog dialog = new Dialog(_context);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert);
            final TextView mTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView mMessage = (TextView) dialog.findViewById(R.id.tvMessage);
            Button mOk = (Button) dialog.findViewById(R.id.btnOk);
            Button mCancel = (Button) dialog.findViewById(R.id.btnCancel);

            mTitle.setText(_context.getString(R.string.app_name));
            mMessage.setText(R.string.addpost_delete_msg_que);
            dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
            mOk.setText(_context.getResources().getString(R.string.yes));
            mCancel.setText(_context.getResources().getString(R.string.cancel));
            mOk.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeChildFromGroup(groupPosition, childPosition);
                    deletedId.add(questionId.trim());
                    dialog.dismiss();
                }
            });
            mCancel.setOnClickListener(new OnClickListener() {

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

    public void clickLinkBtn(final String questionId, final String questionName) {
        addPostFragment.answer_list_exandable.setVisibility(View.GONE);
        addPostFragment.recyclerViewAnswerList.setVisibility(View.VISIBLE);
        addPostFragment.linkQuestion(questionId, questionName);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface ChangeFragmnent {
        void onChange(String FollowerId, String username);
    }

    public List<GeneralQuestion> getSearchData(String constraint) {
        List<GeneralQuestion> subList = new ArrayList();
        if (constraint.length() == 0) {
            subList = generalQuestionlist;
        } else {
            for (int i = 0; i < generalQuestionlist.size(); i++) {
                String question = generalQuestionlist.get(i).getQuestion();
                if (question.toUpperCase().replace("?", "").contains(
                        constraint.toString().toUpperCase())) {
                    if ((question.toUpperCase().replace("?", "")).equals
                            (constraint.toString().toUpperCase()))
                        return subList;
                    subList.add(generalQuestionlist.get(i));
                }
            }
        }
        return subList;
    }


    public static void updateUnreadQuestionAPI(final Context context, final int groupPos) {
        String authToken = Pref.getValue(context, "auth_token", "0");
        LogM.v("groupPoAPI:" + groupPos + "," + authToken);
        HashMap<String, String> params = new HashMap<>();
        if (groupPos == 0) {
            params.put("flag", "followers");
        } else if (groupPos == 1) {
            params.put("flag", "uploaded");
        } else if (groupPos == 2) {
            params.put("flag", "general");
        } else {
            params.put("flag", "followers");
        }
        ApiClient.getClient().update_unread_questions_count(authToken, params).enqueue(new Callback<UpdateUnreadQuestionResponse>() {
            @Override
            public void onResponse(Call<UpdateUnreadQuestionResponse> call, Response<UpdateUnreadQuestionResponse> response) {
                LogM.v("response:" + response.body());
                try {
                    if (response.body().getData().getTotal_count() > 0) {
                        HomeActivity.textViewNotificationCount.setVisibility(View.VISIBLE);
                        HomeActivity.textViewNotificationCount.setText("" + response.body().getData().getTotal_count());
                    } else {
                        HomeActivity.textViewNotificationCount.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UpdateUnreadQuestionResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void openBlockDialog(final String userId, final String username, final String questionId) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_block_more, null);
        bottomSheetDialog = new BottomSheetDialog(activity);
        bottomSheetDialog.setContentView(view);
        TextView textViewCancel = (TextView) bottomSheetDialog.findViewById(R.id.txt_answerplay_cancel);
        TextView textViewBlock = (TextView) bottomSheetDialog.findViewById(R.id.txt_block);
        TextView textViewReport = (TextView) bottomSheetDialog.findViewById(R.id.txt_report);
        TextView textViewSearch = (TextView) bottomSheetDialog.findViewById(R.id.txt_search);
        TextView textViewShare = (TextView) bottomSheetDialog.findViewById(R.id.txt_share);
        View viewShare = bottomSheetDialog.findViewById(R.id.viewShare);
        textViewSearch.setVisibility(View.GONE);
        textViewShare.setVisibility(View.GONE);
        viewShare.setVisibility(View.GONE);
        textViewCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        textViewBlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callBlockUnblockDailog(userId, username);
                bottomSheetDialog.dismiss();
            }
        });
        textViewReport.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                callReportVideo(userId, username, questionId);
            }
        });
        bottomSheetDialog.show();
    }


    public void callReportVideo(String userId, String username, String questionId) {
        Intent reportIntent = new Intent(activity, ReportVideoActivity.class);
        reportIntent.putExtra("userId", userId);
        reportIntent.putExtra("userName", username);
        reportIntent.putExtra("report_type", "1");
        reportIntent.putExtra("question_id", questionId);
        reportIntent.putExtra("post_id", "");
        activity.startActivity(reportIntent);
    }

    public void callBlockUnblockApi(final String blocked_user_id, final boolean is_blocked) {
        String authToken = Pref.getValue(activity, "auth_token", "0");
        HashMap<String, String> params = new HashMap<>();
        params.put("blocked_user_id", blocked_user_id);
        params.put("is_blocked", is_blocked + "");
        ApiClient.getClient().setBlockUnBlock(authToken, params).enqueue(new Callback<CommonResponse>() {
            @Override
            public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                LogM.v("response:" + response.body());
                if (response.body().getRstatus() == 1) {
                    if (activity instanceof HomeActivity) {
                        ((HomeActivity) activity).changeFragment(2, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<CommonResponse> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    public void callBlockUnblockDailog(final String blocked_user_id, final String username) {
        final Dialog dialog = new Dialog(activity);
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert);
            TextView mTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView mMessage = (TextView) dialog.findViewById(R.id.tvMessage);
            Button mOk = (Button) dialog.findViewById(R.id.btnOk);
            Button mCancel = (Button) dialog.findViewById(R.id.btnCancel);

            mTitle.setText("Block " + username + "?");
            mMessage.setText(R.string.block_message);
            mTitle.setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.ll_cancel).setVisibility(View.VISIBLE);
            mOk.setText(activity.getString(R.string.block));
            mCancel.setText(activity.getString(R.string.block_no));
            mOk.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callBlockUnblockApi(blocked_user_id, true);
                }
            });
            mCancel.setOnClickListener(new OnClickListener() {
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
