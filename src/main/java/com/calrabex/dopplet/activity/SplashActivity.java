/*
 * Shows a full-screen splash, reads the stored login and intro flags, then in onStart asks Branch
 * to resolve any deep link that opened the app. For a logged-in user, link type "1" opens a single
 * answer video and type "2" opens a profile in HomeActivity. Every other case calls openActivity.
 * That method waits three seconds on a background thread, then routes on the UI thread to the
 * intro, home, find-people sign-up or login screen. isLogin and getValue are filled in onCreate
 * and read by both the Branch callback and openActivity.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.model.QuestionModel;
import com.calrabex.dopplet.service.OnClearFromRecentService;
import com.calrabex.dopplet.utils.LogM;
import com.calrabex.dopplet.utils.Pref;
import com.calrabex.dopplet.utils.PrefKey;
import com.testfairy.TestFairy;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>SplashActivity is used for showing splashscreen on launching the application</p>
 *
 */
public class SplashActivity extends BaseActivity {

    private final long DELAY = 1000L;

    /**
     * Read once in onCreate. Both the Branch callback and openActivity branch on this copy, so a
     * login change made while the splash is up is not seen.
     */
    private boolean isLogin;

    /**
     * Intro flag, defaulting to "0" when nothing is stored. "0" sends the user to IntroActivity.
     * Any other value lets the login state decide the next screen.
     */
    private String getValue;

    private Timer splashTimer;


    /**
     * <p>Shows the full screen splash layout and reads the stored login and intro state.</p>
     *
     * @param savedInstanceState saved activity state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // make full screen
        setContentView(R.layout.activity_splash);
        isLogin = Pref.getValueboolean(hostActivity, PrefKey.ISLOGIN, false);
        getValue = Pref.getIntroValue(getApplicationContext(), "help_flag", "0");
        // Both flags are reset on every launch. The type "2" deep-link path sets "isProfileView"
        // to true for a private profile, so it must start from false here.
        Pref.setValueboolean(hostActivity, "help_visible", true);
        Pref.setValueboolean(hostActivity, "isProfileView", false);

        // check launch mode condition
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            // When the launcher delivers MAIN/LAUNCHER into a task that already has activities,
            // finishing returns the user to that task instead of stacking a second splash. Calling
            // finish inside onCreate also skips onStart, so neither the Branch session nor any
            // routing runs.
            finish();
            return;
        }
        // Only reached on launches that pass the task-root check above.
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        // Logs the stored device token, or "No FCM KEY" when none has been saved.
        LogM.e("TOKEN", Pref.getValue(getBaseContext(), "device_token", "No FCM KEY"));

    }

    /**
     * <p>Initialises the Branch session and handles deep link data</p>
     */
    @Override
    protected void onStart() {
        // Branch init
        Branch.getInstance().initSession(new Branch.BranchUniversalReferralInitListener() {
            // Branch resolves the launch URI passed in from getIntent().getData() and reports the
            // link object, its properties and any error. Every path through this callback either
            // starts a deep-link target or calls openActivity, except a type "1" or "2" link whose
            // data does not parse.
            @Override
            public void onInitFinished(BranchUniversalObject universalObject, LinkProperties linkProperties, BranchError error) {

                // Deep-link routing is only for a logged-in user with a resolved link object. A
                // logged-out user, or a launch with no link, goes straight to openActivity.
                if (isLogin && universalObject != null) {
                    // A link whose "type" is missing or not "1" or "2" goes on by the normal
                    // routing. One whose data fails to parse leaves this screen showing.
                    if (error == null) {
                        // Custom metadata attached to the link. "type" picks the target and "data"
                        // holds a JSON string describing it.
                        final HashMap<String, String> map = universalObject.getContentMetadata().getCustomMetadata();
                        if (map.containsKey("type")) { //check "type" key in metadata
                            if (map.get("type").equals("1")) { // if type 1 then answer screen
                                String rsResponc = map.get("data");
                                LogM.e("rsResponc:::", "--" + rsResponc);
                                JSONObject jsonObject;
                                PostModel answerModel = null;
                                try {
                                    // Type "1" data must hold a "question" object (question,
                                    // external_link, id, ask_to_id, username, full_name) plus
                                    // top-level file_url, thumbnail and id. A missing key throws
                                    // JSONException and ends the parsing at that point.
                                    jsonObject = new JSONObject(rsResponc);
                                    QuestionModel question = new QuestionModel();
                                    question.setQuestion(jsonObject.getJSONObject("question").getString("question"));
                                    question.setExternal_link(jsonObject.getJSONObject("question").getString("external_link"));
                                    question.setId(jsonObject.getJSONObject("question").getString("id"));
                                    question.setAsk_to_id(jsonObject.getJSONObject("question").getString("ask_to_id"));
                                    question.setUser_name(jsonObject.getJSONObject("question").getString("username"));
                                    question.setFull_name(jsonObject.getJSONObject("question").getString("full_name"));
                                    answerModel = new PostModel();
                                    answerModel.setFile_url(jsonObject.getString("file_url"));
                                    answerModel.setThumbnail(jsonObject.getString("thumbnail"));
                                    answerModel.setId(jsonObject.getString("id"));
                                    answerModel.setQuestion(question);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // answerModel is still null only when parsing threw while reading
                                // the question fields, before the model was created.
                                if (answerModel == null) {
                                    return;
                                } else {

                                    int index = 0;
                                    ArrayList<PostModel> postListAnswer = new ArrayList<PostModel>();
                                    postListAnswer.add(answerModel);

                                    Intent intent = new Intent(hostActivity, AnswerVideoActivity.class);
                                    intent.putExtra("postList", answerModel);
                                    intent.putExtra("post_position", index);
                                    intent.putExtra("actionCode", "branch");
                                    intent.putExtra("wannaBack", true);
                                    hostActivity.startActivity(intent);


                                }

                            } else if (map.get("type").equals("2")) { //if type 2 then profile screen
                                String rsResponc = map.get("data");
                                LogM.e("rsResponc:", "--" + rsResponc);
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(rsResponc);

                                    String id, userName;
                                    boolean is_public;
                                    // Type "2" data needs a "user_details" object with id,
                                    // username and a boolean is_public. A missing key or a wrong
                                    // type lands in the catch, and nothing opens.
                                    id = jsonObject.getJSONObject("user_details").getString("id");
                                    userName = jsonObject.getJSONObject("user_details").getString("username");
                                    is_public = jsonObject.getJSONObject("user_details").getBoolean("is_public");
                                    if (is_public) { // if profile is public then open its profile tab in home activity
                                        Pref.setValueboolean(hostActivity, "isProfileView", false);
                                        // Tab 4 plus user_id and user_name open that user's
                                        // profile. FLAG_ACTIVITY_CLEAR_TOP brings an existing
                                        // HomeActivity in the task to the front and removes
                                        // activities above it, instead of adding another.
                                        Intent intent = new Intent(hostActivity, HomeActivity.class)
                                                .putExtra("selectedtab", 4)
                                                .putExtra("user_id", id)
                                                .putExtra("user_name", userName);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);

                                    } else {
                                        // A private profile opens HomeActivity with no user
                                        // extras. The true "isProfileView" flag is the only signal
                                        // it receives.
                                        Pref.setValueboolean(hostActivity, "isProfileView", true);
                                        Intent intent = new Intent(hostActivity, HomeActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Runs after either type branch. The "1".equals form tolerates a missing
                        // "type" (null), so such links fall back to normal routing just like
                        // unknown types. Types "1" and "2" never reach openActivity, even when
                        // their data fails to parse.
                        if (!"1".equals(map.get("type")) && !"2".equals(map.get("type"))) {
                            openActivity();
                        }
                        LogM.e("yahoo---", "" + universalObject.getContentMetadata().convertToJson());
                    } else {
                        // On a Branch init error the message is logged and normal routing proceeds
                        // as if there were no link.
                        Log.i("MyApp", error.getMessage());
                        openActivity();
                    }


                } else  {
                    openActivity();
                }
            }
        }, getIntent().getData(), this);

        super.onStart();
    }


    /*
     * method to redirect to intro, home, register or login activities
     */
    private void openActivity() {

        // Sleeping 3000 ms off the UI thread keeps the splash visible for at least three seconds
        // after Branch answers without blocking the screen. Navigation then hops back to the UI
        // thread. Each call starts its own thread, and nothing cancels it.
        Thread timerThread = new Thread(new Runnable() {
            public void run() {
                SystemClock.sleep(3000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LogM.e("getValue","=>"+getValue);
                        // Decision order is the intro flag first, then login state, then profile
                        // completeness. Each branch finishes the splash so Back does not return to
                        // it.
                        if (getValue.equals("0")){
                            Intent intent = new Intent(SplashActivity.this, IntroActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            if (isLogin) {
                                // A logged-in user counts as set up only when both "username" and
                                // "full_name" are stored and non-empty. For example, a stored
                                // username with an empty full_name goes to
                                // SignUpFindPeopleActivity with from "1" instead of home.
                                if (!Pref.getValue(hostActivity,"username","").equals("") && !Pref.getValue(hostActivity,"full_name","").equals("")) {
                                    // Tags the TestFairy session with the stored email, or an
                                    // empty string when none is saved.
                                    TestFairy.setUserId(Pref.getValue(hostActivity, "email",""));
                                    Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(hostActivity, SignUpFindPeopleActivity.class);
                                    intent.putExtra("from","1");
                                    startActivity(intent);
                                    finish();
                                }

                            } else {
                                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }

                    }
                });
            }
        });
        timerThread.start();


    }




}
