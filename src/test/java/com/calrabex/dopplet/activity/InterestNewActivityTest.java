/*
 * Exercises InterestNewActivity, which EditProfileActivity or ShowInterestActivity starts for a
 * result. The test reads its package-visible fields (adapter, recyclerView, tag field, name
 * dialog) directly. Helpers compare two views: rows and offered read the screen (laid-out rows and
 * the adapter's whole list), while topicsOnServer, topicId and userTopics read the server's
 * profile topics, standard topics, and standard plus own topics. Because the topic screen only
 * runs for a result, each test copies its result code and intent back into the opener with
 * receiveResult and then checks the opener's list.
 */
package com.calrabex.dopplet.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.R;
import com.calrabex.dopplet.TestApp;
import com.calrabex.dopplet.model.InterestModel;
import com.calrabex.dopplet.responseModel.GetLoginResponse;
import com.calrabex.dopplet.utils.Pref;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing one's topics (InterestNewActivity) from the edit-profile screen and from the interests
 * screen (ShowInterestActivity): picking, adding a new topic, deleting a tag, and the dialog that
 * asks for a missing full name.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestNewActivityTest {

    /** Opens the topic screen that the activity started and waits for its list. */
    static InterestNewActivity openTopics(ShadowActivity.IntentForResult request) {
        InterestNewActivity topics = Robolectric.buildActivity(InterestNewActivity.class, request.intent).setup().get();
        // Polls until the adapter is set and at least one row is laid out; before that, tapTopic
        // would find no row to tap.
        TestApp.idleUntil(() -> topics.adapter != null && topics.recyclerView.getChildCount() > 0);
        return topics;
    }

    /** The names of the rows the list shows. */
    static List<String> rows(RecyclerView list, int nameId) {
        List<String> names = new ArrayList<>();
        // Only rows that are laid out count, so off-screen topics are missed; callers scroll
        // before using it.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /** The names of the topics the list offers. */
    static List<String> offered(InterestNewActivity topics) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's whole display list, including rows off screen. That list gives the
        // adapter position to scroll to, and it shows whether a picked topic has left the offer.
        for (InterestModel m : topics.adapter.interestListDisplay) {
            names.add(m.getCategory_name());
        }
        return names;
    }

    /** Scrolls the topic list to the topic and taps it. */
    static void tapTopic(InterestNewActivity topics, String name) {
        // The scroll position is the topic's index in the adapter list. The click then uses the
        // topic's index among the visible children, which differs from the adapter position once
        // the list has scrolled.
        topics.recyclerView.scrollToPosition(offered(topics).indexOf(name));
        TestApp.idleUntil(() -> rows(topics.recyclerView, R.id.text_cat_name).contains(name));
        RecyclerView list = topics.recyclerView;
        list.getChildAt(rows(list, R.id.text_cat_name).indexOf(name)).performClick();
    }

    static List<String> topicsOnServer(String token) throws IOException {
        List<String> names = new ArrayList<>();
        for (InterestModel m : ApiClient.getClient().get_profile(token, "").execute().body().getData().getCategories()) {
            names.add(m.getCategory_name());
        }
        return names;
    }

    /** The id of a standard topic. */
    static String topicId(String token, String name) throws IOException {
        for (InterestModel m : ApiClient.getClient().getStandardCategories(token).execute().body().getData()) {
            if (m.getCategory_name().equals(name)) {
                return m.getCategory_id();
            }
        }
        // An unknown name throws, so a misspelt topic fails at once instead of sending a missing
        // id.
        throw new IllegalArgumentException(name);
    }

    /** The standard topics and the user's own, as the server lists them. */
    static List<String> userTopics(String token) {
        List<String> names = new ArrayList<>();
        try {
            for (InterestModel m : ApiClient.getClient().getcategories(token).execute().body().getData()) {
                names.add(m.getCategory_name());
            }
        } catch (IOException e) {
            // Rethrown unchecked so the method can be used inside idleUntil lambdas.
            throw new IllegalStateException(e);
        }
        return names;
    }

    @Test
    public void pickedAndNewTopicsAreSavedWithTheProfile() throws Exception {
        EditProfileActivity edit = EditProfileActivityTest.open("iris");
        String token = Pref.getValue(edit, "auth_token", "");
        edit.findViewById(R.id.ll_add_category).performClick();
        ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
        InterestNewActivity topics = openTopics(request);

        tapTopic(topics, "Music");
        topics.searchEdit.setText("Cooking");
        // Typing a name that no topic in the list has brings up the add button.
        assertEquals(View.VISIBLE, topics.addCategoryImage.getVisibility());
        topics.addCategoryImage.performClick();
        // The new topic is made on the server at once (create_single_category).
        assertTrue(TestApp.idleUntil(() -> userTopics(token).contains("cooking")));
        // The tag field lists each pick in order, each followed by ", ". The new topic comes back
        // as lowercase "cooking".
        assertEquals("Music, cooking, ", topics.tagsEditText.getText().toString());
        // A picked topic leaves the offered list.
        assertTrue(!offered(topics).contains("Music"));

        topics.findViewById(R.id.txt_right).performClick();
        // The topic screen's result code and intent are copied into the edit screen, because
        // Robolectric only records the start.
        shadowOf(edit).receiveResult(request.intent, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
        RecyclerView shown = edit.findViewById(R.id.recycle_interest);
        TestApp.idleUntil(() -> shown.getChildCount() == 2);
        assertEquals(2, shown.getChildCount());

        // Saving the profile sends the chosen topics; once the success alert is confirmed, the
        // server lists both in pick order.
        edit.findViewById(R.id.txt_right).performClick();
        EditProfileActivityTest.awaitAlert("Your profile has been updated.").findViewById(R.id.btnOk).performClick();
        assertEquals(List.of("Music", "cooking"), topicsOnServer(token));
    }

    @Test
    public void interestsScreenShowsPrimaryAndTakesTheEditedTopics() throws Exception {
        GetLoginResponse.ResponseDataBean jade = TestApp.signUp("jade", "Jade Moss");
        shadowOf(TestApp.logIn("jade")).clearNextStartedActivities();
        String token = jade.getAuth_token();
        HashMap<String, String> topics = new HashMap<>();
        // The ids are sent as a bracketed, comma-separated list. Food is then made the primary
        // topic.
        topics.put("category_id", "[" + topicId(token, "Music") + "," + topicId(token, "Food") + "]");
        ApiClient.getClient().addCategory(token, topics).execute();
        HashMap<String, String> primary = new HashMap<>();
        primary.put("category_id", topicId(token, "Food"));
        ApiClient.getClient().update_primary_category(token, primary).execute();

        // As the profile's "Interests" opens it.
        Intent intent = new Intent(TestApp.logIn("jade"), ShowInterestActivity.class);
        // The profile's current topics are passed in as the "interest_list" extra.
        intent.putExtra("interest_list", ApiClient.getClient().get_profile(token, "").execute().body().getData().getCategories());
        intent.putExtra("username", "jade");
        ShowInterestActivity show = Robolectric.buildActivity(ShowInterestActivity.class, intent).setup().get();
        TestApp.idleUntil(() -> show.interestsRecyclerView.getChildCount() > 0);
        // The primary topic is shown on its own and left out of the list, which holds only Music.
        assertEquals("Food", show.primaryItemName.getText().toString());
        assertEquals(List.of("Music"), rows(show.interestsRecyclerView, R.id.txt_row_itemname));

        show.findViewById(R.id.txt_right).performClick();
        ShadowActivity.IntentForResult request = shadowOf(show).getNextStartedActivityForResult();
        InterestNewActivity edit = openTopics(request);
        // The tag field opens with every topic, the primary one included.
        assertEquals("Music, Food, ", edit.tagsEditText.getText().toString());
        // Deleting the comma after "Food" deletes the tag; the topic is listed again.
        edit.tagsEditText.setText("Music, Food");
        // Only "Music, " remains, and Food is offered again.
        assertEquals("Music, ", edit.tagsEditText.getText().toString());
        assertTrue(offered(edit).contains("Food"));
        tapTopic(edit, "Travel");

        edit.findViewById(R.id.txt_right).performClick();
        shadowOf(show).receiveResult(request.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        TestApp.idleUntil(() -> show.interestsRecyclerView.getChildCount() == 2);
        // After the result comes back, the interests list holds Music and the newly picked Travel,
        // and Food is gone.
        assertEquals(List.of("Music", "Travel"), rows(show.interestsRecyclerView, R.id.txt_row_itemname));
    }

    @Test
    public void missingFullNameIsAskedCheckedAndSaved() throws Exception {
        GetLoginResponse.ResponseDataBean kim = TestApp.signUp("kim", "Kim Lee");
        HashMap<String, String> noName = new HashMap<>();
        noName.put("full_name", "");
        // The full name is blanked on the server, so the profile loads without one.
        ApiClient.getClient().edit_profile(kim.getAuth_token(), noName).execute();
        Activity login = TestApp.logIn("kim");
        EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // A filled username field shows that the profile has loaded before the topics row is
        // tapped.
        TestApp.idleUntil(() -> ((EditText) profile.findViewById(R.id.edt_edit_profile_uname)).length() > 0);
        profile.findViewById(R.id.ll_add_category).performClick();
        InterestNewActivity topics = openTopics(shadowOf(profile).getNextStartedActivityForResult());

        // The topic screen opens with its name dialog, in which only the full-name part is
        // visible.
        assertTrue(topics.userDialog.isShowing());
        assertEquals(View.GONE, topics.usernameLayout.getVisibility());
        TextInputLayout nameLayout = topics.fullNameLayout;
        // Each case pairs an input with the error expected on the TextInputLayout: an empty name
        // gives err_msg_fullname, and a name with a digit and a symbol gives
        // err_msg_valid_fullname. The login activity only serves as a Context for the strings.
        String[][] cases = {{"", login.getString(R.string.err_msg_fullname)},
                {"K1m!", login.getString(R.string.err_msg_valid_fullname)}};
        for (String[] c : cases) {
            topics.fullNameEdit.setText(c[0]);
            topics.nextButton.performClick();
            assertEquals(c[1], String.valueOf(nameLayout.getError()));
        }
        // A valid name closes the dialog, and the name is then expected both in the pref and on
        // the server's profile.
        topics.fullNameEdit.setText("Kim Lee");
        topics.nextButton.performClick();
        assertTrue(TestApp.idleUntil(() -> !topics.userDialog.isShowing()));
        assertEquals("Kim Lee", Pref.getValue(topics, "full_name", ""));
        assertEquals("Kim Lee", ApiClient.getClient().get_profile(kim.getAuth_token(), "").execute()
                .body().getData().getUser_details().getFull_name());
    }
}
