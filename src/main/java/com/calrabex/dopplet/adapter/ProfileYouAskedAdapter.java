/*
 * Shows the posts the current user asked in a RecyclerView, where a null entry renders as a
 * progress-bar row. Two lists work together: questionBeans is the pool that search draws from, and
 * questionBeansDisplay is what is bound and counted. filter first folds any newly displayed items
 * back into the pool. A scroll listener asks the OnLoadMoreListener for the next page and then
 * blocks further requests until the caller calls setLoaded. Tapping an answered row with a pending
 * notification calls NotificationReadAPI, which on a success status clears the unread badge and
 * opens AnswerVideoActivity for that post.
 */
package com.calrabex.dopplet.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.API.OnLoadMoreListener;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.CommonResponse;
import com.calrabex.dopplet.utils.AlertUtils;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.ProgressUtils;
import com.calrabex.dopplet.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileYouAskedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Returned by getItemViewType for null entries and checked in onCreateViewHolder, so it must
	 * stay different from VIEW_ITEM.
	 */
	public static int VIEWTYPE_PROGRESSBAR = 2;
	private static final int VIEW_ITEM = 1;

	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * Gate for the scroll trigger: set true after each load-more or no-data callback and cleared
	 * only by setLoaded.
	 */
	private boolean loading;
	/**
	 * With 20 items and last visible position 17, the check is 20 <= 17 + 3, which is true, so
	 * loading starts three rows before the end.
	 */
	private int visibleThreshold = 3;
	private int lastVisibleItem, totalItemCount;
	/**
	 * Set once by setLastpage and never reset here; after that, reaching the end calls
	 * noDataAvailable instead of onLoadMore.
	 */
	private boolean isLastpage = false;
	ProgressUtils progressUtils;
	private Activity context;
	private ChangeFragmnent changeFragmnent;
	/**
	 * Search pool; filter reads from it and adds newly loaded items to it.
	 */
	private ArrayList<PostModel> questionBeans = new ArrayList<>();
	/**
	 * Backs getItemCount, binding and getList, so paging changes made through getList land here.
	 */
	private ArrayList<PostModel> questionBeansDisplay = new ArrayList<>();
	private final String actionCode;

	/**
	 * Both lists get their own copies of the elements, so later edits to the caller's postList do
	 * not change what the adapter shows.
	 */
	public ProfileYouAskedAdapter(String actionCode, ArrayList<PostModel> postList ,Activity context, RecyclerView mRecyclerView, ChangeFragmnent changeFragmnent) {
		questionBeans.addAll(postList);
		questionBeansDisplay.addAll(postList);
		this.actionCode = actionCode;
		this.changeFragmnent = changeFragmnent;
		this.context = context;
		progressUtils = new ProgressUtils(context);
		// Only a LinearLayoutManager, or a subclass of it, gets the paging listener; with any
		// other layout manager no load-more callback ever fires.
		if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
			final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
			mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					totalItemCount = layoutManager.getItemCount();
					lastVisibleItem = layoutManager.findLastVisibleItemPosition();
					if (!loading
							&& totalItemCount <= (lastVisibleItem + visibleThreshold)) {
						if (onLoadMoreListener != null && !isLastpage) {
							onLoadMoreListener.onLoadMore();
						} else if (onLoadMoreListener != null) {
							onLoadMoreListener.noDataAvailable();
						}
						// This is set even when noDataAvailable was called, so each callback fires
						// once until setLoaded re-arms the trigger.
						loading = true;
					}
				}
			});
		}
	}

	/**
	 * Call after a page has been appended; without it, scrolling never requests more.
	 */
	public void setLoaded() {
		loading = false;
	}
	public void setLastpage() {
		isLastpage = true;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	@Override
	public int getItemViewType(int position) {
		// A null element marks the progress row, so callers add null to getList() while a page
		// loads and remove it afterwards.
		if (getList().get(position) == null) {
			return VIEWTYPE_PROGRESSBAR;
		} else return VIEW_ITEM;

	}

	class ProgressbarView extends RecyclerView.ViewHolder {
		public ProgressbarView(View itemView) {
			super(itemView);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEWTYPE_PROGRESSBAR) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_progressbar, parent, false);
			return new ProgressbarView(v);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_noti_u_asked, parent, false);
			return new ProfileYouAskedViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder_main, final int position) {
		// Progress rows need no binding; only post rows are filled in.
		if (holder_main instanceof ProfileYouAskedViewHolder) {
			final ProfileYouAskedViewHolder holder = (ProfileYouAskedViewHolder) holder_main;
			final PostModel post = questionBeansDisplay.get(position);

			// These texts are overwritten by the branch below; they only set a first value.
			holder.tvUserQue.setText(post.getQuestion().getQuestion());
			holder.tvOldQuestion.setText(post.getQuestion().getOld_question());
			holder.tvTime.setText(post.getAsked_time());

			LogM.e("Question 1:", "--" + post.getQuestion().getQuestion());
			// When an old question exists, the two question fields swap: the old question goes in
			// the main slot and the current one in the second block, which is shown with an
			// "answered" label.
			if (post.getQuestion().getOld_question() != null && !post.getQuestion().getOld_question().equals("")) {
				holder.text_user_name.setText("You asked " + post.getQuestion().getUser_name() + ":");
				holder.text_user_name_new.setText(post.getQuestion().getUser_name() + " answered:");
				holder.newQuestionLayout.setVisibility(View.VISIBLE);
				holder.tvUserQue.setText(post.getQuestion().getOld_question());
				holder.tvOldQuestion.setText(post.getQuestion().getQuestion());
			} else {
				holder.text_user_name.setText(post.getQuestion().getUser_name() + " answered:");
				holder.newQuestionLayout.setVisibility(View.GONE);
				holder.tvUserQue.setText(post.getQuestion().getQuestion());
				holder.tvOldQuestion.setText(post.getQuestion().getOld_question());
			}


			// The answered state is a string compared with "true". For unanswered posts the name
			// label is reset to "You asked ...", overriding the "answered" label set in the else
			// branch above.
			if (post.getIs_answered().equals("true")) {
				holder.tvWatch.setVisibility(View.VISIBLE);
				holder.tvTime.setVisibility(View.GONE);
			} else {
				holder.text_user_name.setText("You asked " + post.getQuestion().getUser_name() + ":");
				holder.tvWatch.setVisibility(View.GONE);
				holder.tvTime.setVisibility(View.VISIBLE);
			}
			// Answered posts show the video thumbnail; others show the asker's profile picture.
			// Both stored values get "https:" prepended, so they are expected to start with "//".
			if (post.getIs_answered().equals("true"))
				Picasso.with(context)
						.load("https:" + post.getThumbnail())
						.placeholder(R.mipmap.ic_video)
						.error(R.mipmap.ic_user)
						.into(holder.ivProfileProImg);
			else
				Picasso.with(context)
						.load("https:" + post.getQuestion().getProfile_pic())
						.placeholder(R.mipmap.ic_user)
						.error(R.mipmap.ic_user)
						.into(holder.ivProfileProImg);

			if (post.getIs_answered().equals("true")) {
				holder.tvWatch.setVisibility(View.VISIBLE);
				holder.tvTime.setVisibility(View.GONE);
				holder.imageViewArrow.setVisibility(View.VISIBLE);
				// Holders are recycled, so the listener is either set here or cleared to null in
				// the else branch; without that, an unanswered row could keep a stale click
				// handler.
				holder.listLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						LogM.e("flag:", "--" + post.getIs_answered());
						LogM.e("Que:", "--" + post.getQuestion().getQuestion());
						if(post.getIs_answered().equals("true")){
							holder.imageViewNotification.setVisibility(View.GONE);
							// A notification_id of 0 means nothing is pending, so the tap only
							// hides the badge and sends no request, and no video opens.
							if (post.getNotification_id() != 0)
								NotificationReadAPI(position, "" + post.getNotification_id(), post);
						}
					}
				});
			} else {
				holder.text_user_name.setText("You asked " + post.getQuestion().getUser_name() + ":");
				holder.tvWatch.setVisibility(View.GONE);
				holder.tvTime.setVisibility(View.VISIBLE);
				holder.imageViewArrow.setVisibility(View.INVISIBLE);
				holder.listLayout.setOnClickListener(null);
			}
			if (post.getIs_answered().equals("true")) {
				// The badge shows only for answered posts whose answered_notify is still true.
				if (post.getAnswered_notify())
					holder.imageViewNotification.setVisibility(View.VISIBLE);
				else
					holder.imageViewNotification.setVisibility(View.GONE);
			} else {
				holder.imageViewNotification.setVisibility(View.GONE);
			}

			// Name and image clicks open the user's profile unless it is private and not the current user's
			holder.text_user_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Private profiles are blocked unless follower_id equals the stored "user_id"
					// pref, which defaults to "0" when that pref is absent.
					if (!post.getQuestion().isIs_public() && !post.getQuestion().getFollower_id().equals(Pref.getValue(context, "user_id", "0"))) {
						AlertUtils.showSimpleAlert(context, false, "", context.getResources().getString(R.string.err_msg_private_account));
						return;
					}
					if (changeFragmnent != null)
						changeFragmnent.onChange(post.getQuestion().getFollower_id() + "", post.getQuestion().getUser_name());
				}
			});
			holder.text_user_name_new.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!post.getQuestion().isIs_public() && !post.getQuestion().getFollower_id().equals(Pref.getValue(context, "user_id", "0"))) {
						AlertUtils.showSimpleAlert(context, false, "", context.getResources().getString(R.string.err_msg_private_account));
						return;
					}
					if (changeFragmnent != null)
						changeFragmnent.onChange(post.getQuestion().getFollower_id() + "", post.getQuestion().getUser_name());
				}
			});
			holder.ivProfileProImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!post.getQuestion().isIs_public() && !post.getQuestion().getFollower_id().equals(Pref.getValue(context, "user_id", "0"))) {
						AlertUtils.showSimpleAlert(context, false, "", context.getResources().getString(R.string.err_msg_private_account));
						return;
					}
					if (changeFragmnent != null)
						changeFragmnent.onChange(post.getQuestion().getFollower_id() + "", post.getQuestion().getUser_name());
				}
			});
			// SwipeGesture
			holder.swipeLayout.setSwipeEnabled(false);
		}
	}

	@Override
	public int getItemCount() {
		return questionBeansDisplay.size();
	}

	/**
	 * Returns the live display list rather than a copy, so callers' adds and removes change the
	 * adapter's data directly.
	 */
	public List<PostModel> getList() {
		return questionBeansDisplay;
	}

	public interface ChangeFragmnent {
		void onChange(String user_id, String user_name);
	}

	/**
	 * Search filter
	 */
	public void filter(CharSequence charText) {
		// Items added to the display list through paging since the last filter are merged into the
		// pool; null progress rows are skipped, and contains prevents duplicates.
		for (PostModel loaded : questionBeansDisplay) {
			if (loaded != null && !questionBeans.contains(loaded))
				questionBeans.add(loaded);
		}
		// An empty query restores the whole pool in its current order.
		if (charText.equals("")) {
			questionBeansDisplay.clear();
			questionBeansDisplay.addAll(questionBeans);
			notifyDataSetChanged();
			return;
		}
		List<PostModel> filterArray = new ArrayList<PostModel>();
		for (int i = 0; i < questionBeans.size(); i++) {
			PostModel bean = questionBeans.get(i);
			// This is a case-insensitive substring match on the question text only; for example,
			// the query "cat" matches "Is that a Cat?".
			if (StringUtils.containsIgnoreCase(bean.getQuestion().getQuestion(), charText.toString())) {
				filterArray.add(bean);
			}
		}
		questionBeansDisplay.clear();
		questionBeansDisplay.addAll(filterArray);
		notifyDataSetChanged();
	}

	public class ProfileYouAskedViewHolder extends RecyclerView.ViewHolder {
		// Sub-views under ListView items
		public TextView text_user_name,text_user_name_new, tvUserQue, tvTime, tvWatch, tvOldQuestion;
		public ImageView ivProfileProImg, imageViewArrow, imageViewNotification;
		LinearLayout listLayout, newQuestionLayout;
		SwipeLayout swipeLayout;

		public ProfileYouAskedViewHolder(View itemView) {
			super(itemView);

			text_user_name = (TextView) itemView.findViewById(R.id.text_user_name);
			text_user_name_new = (TextView) itemView.findViewById(R.id.text_user_name_new);
			tvUserQue = (TextView) itemView.findViewById(R.id.text_user_question);
			tvTime = (TextView) itemView.findViewById(R.id.text_time_stamp);
			tvWatch = (TextView) itemView.findViewById(R.id.txt_watch_answer);
			tvOldQuestion = (TextView) itemView.findViewById(R.id.text_old_question);
			ivProfileProImg = (ImageView) itemView.findViewById(R.id.img_profile_pro_img);
			imageViewArrow = (ImageView) itemView.findViewById(R.id.imageViewArrow);
			imageViewNotification = (ImageView) itemView.findViewById(R.id.imageViewNotification);

			listLayout = (LinearLayout) itemView.findViewById(R.id.ll_list);
			newQuestionLayout = (LinearLayout) itemView.findViewById(R.id.ll_new_que);
			swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipelayout);

			// The drag edge reveals the remove frame, but onBindViewHolder disables swiping, so it
			// stays hidden.
			swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemView.findViewById(R.id.frameRemove));
		}
	}

	/**
	 * The row is looked up by model when the response arrives. The progress dialog is
	 * dismissed on every outcome.
	 */
	public void NotificationReadAPI(final int position, String id, final PostModel model) {
		// The dialog is shown before the request and dismissed in both callbacks.
		progressUtils.showProgressDialog("Please wait...");

		HashMap<String, String> map = new HashMap<>();
		map.put("flag", "answered_notify");
		map.put("notification_id", id);
		String auth_token = Pref.getValue(context, "auth_token", "");

		// The auth token comes from prefs and defaults to empty when none is stored.
		Call<CommonResponse> call = ApiClient.getClient().update_read_notifications(auth_token, map);
		call.enqueue(new Callback<CommonResponse>() {
			@Override
			public void onResponse(Call<CommonResponse> call, final Response<CommonResponse> response) {
				LogM.v("response " + response);
				progressUtils.dismissProgressDialog();
				if (response.isSuccessful()) {
					// An rstatus of 1 counts as success: the badge flag is cleared, the global
					// notification_flag pref is reset, and the video player opens.
					if (response.body().getRstatus() == 1) {
						model.setAnswered_notify(false);
						ArrayList<PostModel> postList = new ArrayList<>();
						try {
							Pref.setValueboolean(context, "notification_flag", false);
							postList.add(model);
							checkVideoPlay(model);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// Any other status restores the flag, so the badge reappears when the row
						// rebinds.
						model.setAnswered_notify(true);
					}
					// The row is found by model, not by the captured position, because filtering
					// or paging may have moved it while the request ran; an index of -1 means it
					// is no longer shown.
					int index = questionBeansDisplay.indexOf(model);
					if (index >= 0)
						notifyItemChanged(index);
				}
			}

			@Override
			public void onFailure(Call<CommonResponse> call, Throwable t) {
				LogM.e("errrrrrr" + t.toString());
				progressUtils.dismissProgressDialog();
				// A failed request leaves the notification unread, so the badge is restored before
				// the error alert.
				model.setAnswered_notify(true);
				int index = questionBeansDisplay.indexOf(model);
				if (index >= 0)
					notifyItemChanged(index);
				AlertUtils.showSimpleAlert(context, true,
						"Error",
						context.getString(R.string.response_error));
			}
		});
	}

	/**
	 * Opens the player with this single post at position "0", passed as a string, together with
	 * the adapter's actionCode; PostModel must match a putExtra overload for this to compile.
	 */
	private void checkVideoPlay(PostModel model) {
		Intent intent = new Intent(context, AnswerVideoActivity.class);
		intent.putExtra("postList", model);
		intent.putExtra("post_position", "0");
		intent.putExtra("actionCode", actionCode);
		context.startActivity(intent);
	}
}
