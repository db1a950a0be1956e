/*
 * Robolectric tests for the Answers page of the Favourites tab, run against the live server.
 * favouriteAnswers seeds the data: the user follows the other, the other posts answers, and the
 * user stars every post found in the feed. Each test then opens the tab through openFavourites and
 * openAnswers and checks the list order (newest first), the empty hint, paging on scroll, and
 * opening or refusing an answer. Each test signs up its own fixed usernames.
 */
package com.calrabex.dopplet.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.AnswerVideoActivity;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.GetLoginResponse;

import java.io.IOException;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.calrabex.dopplet.fragment.FavoriteFragmentNewTest.openFavourites;
import static com.calrabex.dopplet.fragment.FavoriteFragmentNewTest.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourite answers (FavoriteAnswersFragment): the list, its paging, and opening an answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAnswersFragmentTest {

    /** The user follows the other, who answers that many questions, and stars each answer. */
    static void favouriteAnswers(GetLoginResponse.ResponseDataBean user, GetLoginResponse.ResponseDataBean other, int count) throws IOException {
        // Following comes first so that the other's answers reach the user's feed.
        HashMap<String, String> map = new HashMap<>();
        map.put("followable_id", other.getUser_id());
        ApiClient.getClient().followUser(user.getAuth_token(), map).execute();
        // Posts "Question 1?" up to "Question count?", so the last posted is the newest.
        for (int i = 1; i <= count; i++) {
            TestApp.postAnswer(other.getAuth_token(), "Question " + i + "?", "");
        }
        // (count + 9) / 10 rounds count/10 up, so 2 gives one page, 12 gives two and 22 gives
        // three.
        for (int page = 1; page <= (count + 9) / 10; page++) {
            HashMap<String, String> feed = new HashMap<>();
            feed.put("page", String.valueOf(page));
            // Only the feed's getAfterSuggested posts are starred, each by post id and question
            // id; the follow and mark responses are not checked.
            for (PostModel post : ApiClient.getClient().userFeed(user.getAuth_token(), feed).execute().body().getData().getAfterSuggested()) {
                HashMap<String, String> star = new HashMap<>();
                star.put("post_id", post.getId());
                star.put("question_id", post.getQuestion().getId());
                star.put("is_favourite", "true");
                ApiClient.getClient().markPost(user.getAuth_token(), star).execute();
            }
        }
    }

    /** Opens the Favourites tab on its Answers page; returns the answers list. */
    static RecyclerView openAnswers(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.favorite_viewpager)).setCurrentItem(2);
        // Waits until the Answers page's list exists; the wait's result is not asserted, so the
        // lookup below may return null.
        TestApp.idleUntil(() -> home.findViewById(R.id.rv_star_fragment) != null);
        return home.findViewById(R.id.rv_star_fragment);
    }

    static int rows(RecyclerView list) {
        // Counts adapter items rather than laid-out children, and gives 0 before an adapter is set
        // so the wait conditions don't throw.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void listsFavouriteAnswersAndOpensOne() throws Exception {
        GetLoginResponse.ResponseDataBean ana = TestApp.signUp("favaana", "Ana Answers");
        favouriteAnswers(ana, TestApp.signUp("favaben", "Ben Answers"), 2);
        HomeActivity home = openFavourites("favaana");
        RecyclerView list = openAnswers(home);
        assertTrue(TestApp.idleUntil(() -> list.getChildCount() == 2));
        TextView question = list.getChildAt(0).findViewById(R.id.text_user_question);
        // The newest answer, "Question 2?", is listed first.
        assertEquals("Question 2?", question.getText().toString());
        assertEquals("Ben Answers answered:", ((TextView) list.getChildAt(0).findViewById(R.id.text_user_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.ll_list).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AnswerVideoActivity.class.getName(), next.getComponent().getClassName());
        // The opened answer is told it came from favourites and receives the post as a parcelable.
        assertEquals("favorite", next.getStringExtra("actionCode"));
        assertEquals("Question 2?", ((PostModel) next.getParcelableExtra("postList")).getQuestion().getQuestion());
    }

    @Test
    public void aUserWithNoFavouriteAnswersSeesTheHint() throws Exception {
        TestApp.signUp("favanone", "Ana None");
        RecyclerView list = openAnswers(openFavourites("favanone"));
        // The hint lives two levels above the list.
        View hint = ((View) list.getParent().getParent()).findViewById(R.id.llNodata);
        assertTrue(TestApp.idleUntil(() -> hint.getVisibility() == View.VISIBLE));
    }

    @Test
    public void pagesOnAfterAnotherPageWasShown() throws Exception {
        GetLoginResponse.ResponseDataBean ana = TestApp.signUp("favapana", "Ana Pages");
        favouriteAnswers(ana, TestApp.signUp("favapben", "Ben Pages"), 12);
        HomeActivity home = openFavourites("favapana");
        RecyclerView list = openAnswers(home);
        // The first load shows 10 of the 12 starred answers.
        assertTrue(TestApp.idleUntil(() -> rows(list) == 10));
        ViewPager pages = home.findViewById(R.id.favorite_viewpager);
        // Leaves the page and returns before scrolling, so paging must still work after another
        // page was shown.
        pages.setCurrentItem(1);
        pause();
        pages.setCurrentItem(2);
        pause();

        // Scrolling 5000 px goes past the end and loads the next page, bringing the total to 12.
        list.scrollBy(0, 5000);
        assertTrue(TestApp.idleUntil(() -> rows(list) == 12));
        list.scrollBy(0, 5000);
        pause();
        TextView last = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.text_user_question);
        // The oldest answer, "Question 1?", ends the list.
        assertEquals("Question 1?", last.getText().toString());
    }

    @Test
    public void pagesOnPastTheSecondPage() throws Exception {
        GetLoginResponse.ResponseDataBean ana = TestApp.signUp("favathana", "Ana Third");
        // 22 answers load as 10, then 20, then 22 over two scrolls.
        favouriteAnswers(ana, TestApp.signUp("favathben", "Ben Third"), 22);
        HomeActivity home = openFavourites("favathana");
        RecyclerView list = openAnswers(home);
        assertTrue(TestApp.idleUntil(() -> rows(list) == 10));
        list.scrollBy(0, 5000);
        assertTrue(TestApp.idleUntil(() -> rows(list) == 20));
        list.scrollBy(0, 5000);
        assertTrue(TestApp.idleUntil(() -> rows(list) == 22));
    }

    @Test
    public void aPrivateAccountsAnswerIsNotOpened() throws Exception {
        GetLoginResponse.ResponseDataBean ana = TestApp.signUp("favaprana", "Ana Private");
        GetLoginResponse.ResponseDataBean ben = TestApp.signUp("favaprben", "Ben Private");
        favouriteAnswers(ana, ben, 1);
        HashMap<String, String> map = new HashMap<>();
        // The account is made private before the user opens favourites.
        map.put("authentication_token", ben.getAuth_token());
        map.put("is_public", "false");
        ApiClient.getClient().flag_account_pub_private(map).execute();
        HomeActivity home = openFavourites("favaprana");
        RecyclerView list = openAnswers(home);
        assertTrue(TestApp.idleUntil(() -> list.getChildCount() == 1));

        list.getChildAt(0).findViewById(R.id.ll_list).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        // Tapping the private account's answer shows err_msg_private_account and starts no
        // activity.
        assertEquals(home.getString(R.string.err_msg_private_account), message.getText().toString());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
