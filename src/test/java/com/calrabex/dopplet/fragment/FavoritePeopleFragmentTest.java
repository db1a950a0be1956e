/*
 * Tests drive the People page of Favourites and compare the rows shown with what the server
 * returns. drag builds one touch gesture by hand: a down event, a hold longer than a long press,
 * ten move events and an up event, with the main looper idled after each event. shown reads only
 * the rows currently laid out. saved reads the server's first page. drag is also reused by the
 * topic tests.
 */
package com.calrabex.dopplet.fragment;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.activity.HomeActivity;
import com.calrabex.dopplet.responseModel.FavoriteProfileResponse;
import com.calrabex.dopplet.responseModel.GetLoginResponse;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.calrabex.dopplet.fragment.FavoriteFragmentNewTest.favourite;
import static com.calrabex.dopplet.fragment.FavoriteFragmentNewTest.openFavourites;
import static com.calrabex.dopplet.fragment.FavoriteFragmentNewTest.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourite people (FavoritePeopleFragment): the list, reordering by drag, removing in edit mode,
 * paging, and opening a favourite's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritePeopleFragmentTest {

    /** The usernames that the list shows, top to bottom. */
    static List<String> shown(RecyclerView list) {
        // getChildCount counts only laid-out children, so rows scrolled off screen are absent.
        // Children without the name view are skipped rather than failing.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text_user_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The usernames of the user's favourites, as the server now lists them. */
    static List<String> saved(GetLoginResponse.ResponseDataBean user) throws IOException {
        List<String> names = new ArrayList<>();
        // Only page "1" is requested, so this is the first page of the server's list.
        for (FavoriteProfileResponse.DataBean.UsersBean u : ApiClient.getClient()
                .favorite_users_list(user.getAuth_token(), "1").execute().body().getData().getUsers()) {
            names.add(u.getUsername());
        }
        return names;
    }

    /**
     * Long-presses a row, moves it in small steps to the place of another row and lets go. The
     * rows stay inside the list, where the drag needs no scrolling.
     */
    static void drag(RecyclerView list, int from, int to) {
        View row = list.getChildAt(from);
        float x = row.getWidth() / 2f;
        // getTop is relative to the list, so x and y are the row's centre in the list's own
        // coordinates, where the list's touch events are read.
        float y = row.getTop() + row.getHeight() / 2f;
        // The end point is the target row's centre plus 5 px. For example, with rows 100 px tall,
        // from at top 0 and to at top 100: y = 50 and end = 50 + 100 - 0 + 5 = 155.
        float end = y + list.getChildAt(to).getTop() - row.getTop() + 5;
        // Every event shares this downTime, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // 700 ms is longer than Android's default long-press timeout, so the row is picked up
        // before it moves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        for (int i = 1; i <= 10; i++) {
            // There are ten equal steps, and at i = 10 the row reaches end exactly.
            touch(list, down, MotionEvent.ACTION_MOVE, x, y + (end - y) * i / 10f);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, end);
    }

    private static void touch(RecyclerView list, long down, int action, float x, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        // Idling 50 ms after each event lets the list's handlers and animations run before the
        // next event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void reordersByDragThenRemovesInEditMode() throws Exception {
        GetLoginResponse.ResponseDataBean ana = TestApp.signUp("favpana", "Ana People");
        for (String name : new String[]{"favpbo", "favpcy", "favpdi"}) {
            favourite(ana, TestApp.signUp(name, "Someone " + name));
        }
        HomeActivity home = openFavourites("favpana");
        RecyclerView list = home.findViewById(R.id.recycler_view);
        assertTrue(TestApp.idleUntil(() -> list.getChildCount() == 3));
        assertEquals(Arrays.asList("favpbo", "favpcy", "favpdi"), shown(list));

        // The pause lets the list settle before the long press.
        pause();
        // Dragging the first row onto the second swaps them: bo, cy, di becomes cy, bo, di.
        drag(list, 0, 1);
        assertTrue(TestApp.idleUntil(() -> shown(list).equals(Arrays.asList("favpcy", "favpbo", "favpdi"))));
        // The pause gives the new order time to reach the server before saved reads it back.
        pause();
        assertEquals(Arrays.asList("favpcy", "favpbo", "favpdi"), saved(ana));

        home.findViewById(R.id.textViewEdit).performClick();
        pause();

        // After the swap, index 1 holds favpbo.
        View row = list.getChildAt(1);
        // Removal takes two taps: llDelete first, then frameRemove.
        row.findViewById(R.id.llDelete).performClick();
        row.findViewById(R.id.frameRemove).performClick();
        assertTrue(TestApp.idleUntil(() -> shown(list).equals(Arrays.asList("favpcy", "favpdi"))));
        assertEquals(Arrays.asList("favpcy", "favpdi"), saved(ana));
    }

    @Test
    public void pagesOnAfterAnotherPageWasShown() throws Exception {
        GetLoginResponse.ResponseDataBean ana = TestApp.signUp("favpgana", "Ana Pages");
        // Twelve favourites give a first page of 10 (checked at 252) and a second page of 2.
        for (int i = 0; i < 12; i++) {
            favourite(ana, TestApp.signUp("favpg" + i, "Person " + i));
        }
        HomeActivity home = openFavourites("favpgana");
        RecyclerView list = home.findViewById(R.id.recycler_view);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10));
        ViewPager pages = home.findViewById(R.id.favorite_viewpager);
        // Leaving the page and coming back before scrolling checks that paging still works after
        // the page has been shown again.
        pages.setCurrentItem(1);
        pause();
        pages.setCurrentItem(0);
        pause();

        // Scrolling past the end requests page 2, which brings the count to 12.
        list.scrollBy(0, 5000);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 12));
        // A second scroll brings the newly added rows on screen, so shown ends with the last
        // favourite.
        list.scrollBy(0, 5000);
        pause();
        assertEquals("favpg11", shown(list).get(shown(list).size() - 1));
    }

    @Test
    public void opensAPublicFavouriteButNotAPrivateOne() throws Exception {
        GetLoginResponse.ResponseDataBean ana = TestApp.signUp("favpoana", "Ana Open");
        GetLoginResponse.ResponseDataBean bo = TestApp.signUp("favpobo", "Bo Open");
        GetLoginResponse.ResponseDataBean cy = TestApp.signUp("favpocy", "Cy Closed");
        HashMap<String, String> map = new HashMap<>();
        // cy is made private before ana favourites them, so cy's row is the second one.
        map.put("authentication_token", cy.getAuth_token());
        map.put("is_public", "false");
        ApiClient.getClient().flag_account_pub_private(map).execute();
        favourite(ana, bo);
        favourite(ana, cy);
        HomeActivity home = openFavourites("favpoana");
        RecyclerView list = home.findViewById(R.id.recycler_view);
        assertTrue(TestApp.idleUntil(() -> list.getChildCount() == 2));

        // Tapping a private favourite shows an alert instead of opening the profile.
        list.getChildAt(1).findViewById(R.id.ll_list).performClick();
        pause();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tvMessage);
        assertEquals(home.getString(R.string.err_msg_private_account), message.getText().toString());

        list.getChildAt(0).findViewById(R.id.ll_list).performClick();
        pause();
        // A public favourite opens ProfileFragmentnew in the container, with its userId passed in
        // the arguments.
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof ProfileFragmentnew);
        assertEquals(bo.getUser_id(), shown.getArguments().getString("userId"));
    }
}
