/*
 * Tests open the followers and following lists from a profile's counts, using
 * ProfileFragmentnewTest to create users and open the profile. scrolledUntil is polled inside
 * TestApp.idleUntil: each poll checks the condition and, if it does not hold, scrolls to the end
 * to ask for the next page. The tests read the fragments' users field and adapter data directly.
 * The failure cases point ApiClient at an unreachable or silent server through the BASE_URL_KEY
 * system property, and restore it in a finally block.
 */
package com.calrabex.dopplet.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.responseModel.FollowerResponce;
import com.calrabex.dopplet.responseModel.GetLoginResponse;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A profile's followers and following lists, opened from its counts, paged as they scroll.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowerFragmentTest {

    /**
     * A Set drops repeated usernames, so a set size equal to the list size means no user appears
     * twice.
     */
    private static Set<String> names(List<FollowerResponce.DataBean.UsersBean> users) {
        Set<String> names = new HashSet<>();
        for (FollowerResponce.DataBean.UsersBean user : users) {
            names.add(user.getUsername());
        }
        return names;
    }

    /** True once done holds; until then scrolls the list to its end, as a user does to see more. */
    public static boolean scrolledUntil(RecyclerView list, BooleanSupplier done) {
        // The condition is checked before scrolling, so no extra page is requested once it holds.
        if (done.getAsBoolean()) {
            return true;
        }
        // 10000 px is far beyond these lists' length, so each call reaches the end.
        list.scrollBy(0, 10000);
        return false;
    }

    @Test
    public void followersAndFollowingPageInWithoutRepeats() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        HashMap<String, String> map = new HashMap<>();
        // Each round, a new fan follows ben and ben follows the fan, giving ben 12 followers and
        // 12 followings. The one map is reused, with followable_id overwritten before each call.
        for (int i = 0; i < 12; i++) {
            GetLoginResponse.ResponseDataBean fan = ProfileFragmentnewTest.user("fan", "Fan Number");
            map.put("followable_id", ben.getUser_id());
            ApiClient.getClient().followUser(fan.getAuth_token(), map).execute();
            map.put("followable_id", fan.getUser_id());
            ApiClient.getClient().followUser(ben.getAuth_token(), map).execute();
        }
        ProfileFragmentnew profile = ProfileFragmentnewTest.openProfile(ana, ben);
        profile.getView().findViewById(R.id.ll_follower).performClick();
        // Idling the main looper runs the click's fragment transaction, so the container then
        // holds FollowerFragment.
        shadowOf(profile.getActivity().getMainLooper()).idle();
        FollowerFragment followers = (FollowerFragment) profile.getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView followerList = followers.getView().findViewById(R.id.rv_follower);
        // The wait also requires that no null entry remains in the list, not just that its size
        // has reached 12.
        TestApp.idleUntil(() -> scrolledUntil(followerList, () -> followers.users != null && followers.users.size() >= 12
                && !followers.users.contains(null)));
        // Exactly 12 entries with 12 distinct names means paging neither dropped nor repeated
        // anyone.
        assertEquals(12, followers.users.size());
        assertEquals(12, names(followers.users).size());

        // Going back to the profile is needed before the following count can be tapped.
        followers.getView().findViewById(R.id.img_back).performClick();
        shadowOf(profile.getActivity().getMainLooper()).idle();
        profile.getView().findViewById(R.id.ll_following).performClick();
        shadowOf(profile.getActivity().getMainLooper()).idle();
        FollowingFragment following = (FollowingFragment) profile.getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView followingList = following.getView().findViewById(R.id.rv_following);
        TestApp.idleUntil(() -> scrolledUntil(followingList, () -> following.adapter != null
                && following.adapter.getFollowingListdata().size() >= 12 && !following.adapter.getFollowingListdata().contains(null)));
        assertEquals(12, following.adapter.getFollowingListdata().size());
        assertEquals(12, names(following.adapter.getFollowingListdata()).size());
    }

    @Test
    public void pullToRefreshStopsItsSpinnerAndPagesInFromTheStartAgain() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        HashMap<String, String> map = new HashMap<>();
        map.put("followable_id", ben.getUser_id());
        for (int i = 0; i < 12; i++) {
            ApiClient.getClient().followUser(ProfileFragmentnewTest.user("fan", "Fan Number").getAuth_token(), map).execute();
        }
        ProfileFragmentnew profile = ProfileFragmentnewTest.openProfile(ana, ben);
        profile.getView().findViewById(R.id.ll_follower).performClick();
        shadowOf(profile.getActivity().getMainLooper()).idle();
        FollowerFragment followers = (FollowerFragment) profile.getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = followers.getView().findViewById(R.id.rv_follower);
        BooleanSupplier allIn = () -> followers.users != null && followers.users.size() >= 12 && !followers.users.contains(null);
        TestApp.idleUntil(() -> scrolledUntil(list, allIn));
        SwipeRefreshLayout swipe = followers.getView().findViewById(R.id.swipeContainer);

        // Offline, and then with the server out of reach, the spinner stops.
        ConnectivityManager connectivity = (ConnectivityManager) profile.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app treat the device as offline. The spinner is set on
        // by hand first, so the check shows that the refresh turned it off, with no idling in
        // between.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        swipe.setRefreshing(true);
        HomeFeedFragmentTest.tellRefreshListener(swipe);
        assertFalse(swipe.isRefreshing());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        String main = System.getProperty(ApiClient.BASE_URL_KEY);
        // Nothing listens on port 1, so the request fails; the failure arrives asynchronously,
        // hence the wait.
        System.setProperty(ApiClient.BASE_URL_KEY, "http://localhost:1/api/");
        try {
            swipe.setRefreshing(true);
            HomeFeedFragmentTest.tellRefreshListener(swipe);
            assertTrue(TestApp.idleUntil(() -> !swipe.isRefreshing()));
        } finally {
            // The base URL is restored even if the assertion fails, so the later steps reach the
            // real server.
            System.setProperty(ApiClient.BASE_URL_KEY, main);
        }

        // A refresh lists page 1 again, and scrolling brings page 2 again.
        swipe.setRefreshing(true);
        HomeFeedFragmentTest.tellRefreshListener(swipe);
        // A refresh starts over at page 1, which holds 10 followers.
        assertTrue(TestApp.idleUntil(() -> followers.users.size() == 10));
        TestApp.idleUntil(() -> scrolledUntil(list, allIn));
        assertEquals(12, followers.users.size());
    }

    @Test
    public void aListLeftBeforeItsFirstPageFailsShowsNoAlert() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        ProfileFragmentnew profile = ProfileFragmentnewTest.openProfile(ana, ben);
        String main = System.getProperty(ApiClient.BASE_URL_KEY);
        // The same checks run for the followers count and then the following count.
        for (int count : new int[]{R.id.ll_follower, R.id.ll_following}) {
            // The server holds the request until the list has been left, then drops it.
            ServerSocket held = new ServerSocket(0);
            Dialog progress;
            try {
                System.setProperty(ApiClient.BASE_URL_KEY, "http://localhost:" + held.getLocalPort() + "/api/");
                profile.getView().findViewById(count).performClick();
                shadowOf(profile.getActivity().getMainLooper()).idle();
                // The latest dialog is taken to be the progress dialog shown while the first page
                // loads.
                progress = ShadowDialog.getLatestDialog();
            } finally {
                // The base URL is restored right after the click, because the pending request
                // already targets the held port.
                System.setProperty(ApiClient.BASE_URL_KEY, main);
            }
            profile.getActivity().getSupportFragmentManager().findFragmentById(R.id.container)
                    .getView().findViewById(R.id.img_back).performClick();
            shadowOf(profile.getActivity().getMainLooper()).idle();
            // Closing the socket drops the held request, which fails only after the list has been
            // left.
            held.close();
            assertTrue(TestApp.idleUntil(() -> !progress.isShowing()));
            // The progress dialog goes away and no alert appears for a list that is no longer
            // shown.
            assertNull(ProfileFragmentnewTest.alert());
        }
    }

    @Test
    public void aPrivateFollowerCannotBeOpened() throws Exception {
        GetLoginResponse.ResponseDataBean ben = ProfileFragmentnewTest.user("ben", "Ben Stone");
        GetLoginResponse.ResponseDataBean ana = ProfileFragmentnewTest.user("ana", "Ana Lopez");
        GetLoginResponse.ResponseDataBean eve = ProfileFragmentnewTest.user("eve", "Eve Private");
        HashMap<String, String> map = new HashMap<>();
        map.put("followable_id", ben.getUser_id());
        ApiClient.getClient().followUser(eve.getAuth_token(), map).execute();
        // The map is cleared before being reused for the privacy call, so followable_id is not
        // sent with it.
        map.clear();
        map.put("authentication_token", eve.getAuth_token());
        map.put("is_public", "false");
        ApiClient.getClient().flag_account_pub_private(map).execute();

        ProfileFragmentnew profile = ProfileFragmentnewTest.openProfile(ana, ben);
        profile.getView().findViewById(R.id.ll_follower).performClick();
        shadowOf(profile.getActivity().getMainLooper()).idle();
        FollowerFragment followers = (FollowerFragment) profile.getActivity().getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = followers.getView().findViewById(R.id.rv_follower);
        TestApp.idleUntil(() -> list.getChildCount() == 1);
        // Tapping a private follower shows the private-account alert, and FollowerFragment stays
        // in the container.
        list.getChildAt(0).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(profile.getString(R.string.err_msg_private_account), ((TextView) alert.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(followers, profile.getActivity().getSupportFragmentManager().findFragmentById(R.id.container));
    }
}
