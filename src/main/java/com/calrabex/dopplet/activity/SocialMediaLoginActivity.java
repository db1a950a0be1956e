/*
 * Holds the shared social sign-in code for Google, Facebook and Twitter; screens that extend it
 * start a flow and receive the result as a UserDetails through the listener set with
 * setOnSocialMediaListner. onCreate sets up the Twitter client and the Facebook SDK, and logs a
 * hash of each signing certificate. Each sign-in method starts the provider's login flow. Results
 * come back either through provider callbacks or through onActivityResult, which routes by request
 * code: Google is handled directly, FB_SIGN_IN goes to callbackManager, and every other code goes
 * to the Twitter client. Each successful path fills in a UserDetails, logs Firebase Analytics
 * signup events and calls the listener. If no listener is set at that point, the result is
 * dropped.
 */
package com.calrabex.dopplet.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.calrabex.dopplet.R;
import com.calrabex.dopplet.fcm.FirebaseAnalyticsConst;
import com.calrabex.dopplet.utils.LogM;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.TwitterAuthProvider;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Registered as the connection-failure listener of the auto-managed Google client; that handler
 * does nothing.
 */
public class SocialMediaLoginActivity extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "TAG";
    public static final String SOCIAL_TYPE_GOOGLE = "google";
    public static final String SOCIAL_TYPE_FACEBOOK = "facebook";
    public static final String SOCIAL_TYPE_TWITTER = "twitter";

    Profile profile;
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInResult result;
    /**
     * Request code for the Google sign-in Intent, matched again in onActivityResult.
     */
    private static final int GOOGLE_SIGN_IN = 0x65;
    private CallbackManager callbackManager;

    private TwitterAuthClient mTwitterAuthClient;
    /**
     * Null until setOnSocialMediaListner is called; every callback checks it and skips the
     * hand-off when unset.
     */
    OnSocialMediaListener socialMediaListener;

    /**
     * Only this exact request code is passed to callbackManager in onActivityResult.
     */
    private static final int FB_SIGN_IN = 0xface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because it creates mTwitterAuthClient, which twitterSignIn and the final
        // branch of onActivityResult use without a null check.
        twitterConfiguration();
        FacebookSdk.sdkInitialize(getApplicationContext());
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Computes a SHA digest of each signing certificate and logs it Base64-encoded; a
            // missing package or unavailable algorithm is caught and printed.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                LogM.e("MY KEY HASH:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /*
     *
     *  STEP TO HANDLE GOOGLE PLUS SHIGN IN/
     *
     * */

    public void googleSignIn() {
        /* configure goole sign in option */
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        /* configure google api client */
        if (mGoogleApiClient == null)
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(hostActivity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                    .build();

        // mGoogleApiClient is built on the first call only and is auto-managed by hostActivity
        // with this class as failure listener; later calls reuse it.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The outcome comes back through onActivityResult with the GOOGLE_SIGN_IN request code.
        startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    /**
     * A new CallbackManager is made on each call, so only the latest one receives results
     * forwarded from onActivityResult.
     */
    public void facebookSignIn() {
        /* configure facebook sign in option */
        callbackManager = CallbackManager.Factory.create();
        // Any existing Facebook session is logged out first, so each call starts a fresh login.
        if (AccessToken.getCurrentAccessToken() != null) LoginManager.getInstance().logOut();
        // Asks for the public profile, friends and email read permissions.
        LoginManager.getInstance().logInWithReadPermissions(hostActivity, Arrays.asList("public_profile", "user_friends", "email"));
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            // These fields live on the anonymous callback and are filled in onCompleted from the
            // Graph response.
            public String email;
            public String id;
            public String name;

            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                LogM.e(TAG, "Token:fb: " + accessToken);
                FacebookAuthProvider.getCredential(accessToken.getToken());
                try {
                    // Profile.getCurrentProfile can be null right after login; the resulting
                    // exception is caught so the flow continues to the Graph request.
                    profile = Profile.getCurrentProfile();
                    LogM.e("profile:" + profile.getName() + "," + profile.toString());
                } catch (Exception npe) {
                    npe.printStackTrace();
                }
                LogM.e(TAG, "Token:fb--: " + AccessToken.getCurrentAccessToken().getUserId());
                // executeAsync returns before onCompleted runs, so analytics is reported from
                // onCompleted once the email is known.
                GraphRequest request = GraphRequest.newMeRequest(
                        accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {

                            @Override

                            public void onCompleted(JSONObject json, GraphResponse response) {

                                LogM.e("json:" + json);
                                // A Graph error or a missing body ends here, without analytics and
                                // without calling the listener.
                                if (response.getError() != null || json == null) {
                                    // handle error
                                    LogM.v("Error:" + response.getError());
                                    return;
                                }

                                LogM.d("TAG", "Res: " + response);
                                // optString yields an empty string for a missing field, so a user
                                // who withholds email gets an empty email rather than null.
                                email = json.optString("email");
                                id = json.optString("id");
                                name = json.optString("name");
                                UserDetails details = new UserDetails();
                                details.setEmail(email);
                                // Facebook gives no username, so it is set empty; the Facebook
                                // user id becomes the uid.
                                details.setUsername("");
                                details.setFull_name(name);
                                details.setProvider(SocialMediaLoginActivity.SOCIAL_TYPE_FACEBOOK);
                                details.setUid(id);

                                Bundle bundle1 = new Bundle();
                                bundle1.putString(FirebaseAnalyticsConst.FA_USER_ID, email);
                                // The Facebook email becomes the analytics user id.
                                mFirebaseAnalytics.setUserId(email);

                                //set user properties for tracking as when user signup using facebook
                                mFirebaseAnalytics.setUserProperty(FirebaseAnalyticsConst.FA_SIGNUP_NEW, FirebaseAnalyticsConst.FA_SIGNUP_NEW_BY_FACEBOOK);
                                //user signup using facebook
                                mFirebaseAnalytics.logEvent(FirebaseAnalyticsConst.FA_SIGNUP_NEW_BY_FACEBOOK, bundle1);
                                mFirebaseAnalytics.logEvent("select_content", bundle1);

                                if (details != null && socialMediaListener != null)
                                    socialMediaListener.onSocialMediaCallBack(details);


                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the me request to id, name and email, the only fields read in
                // onCompleted.
                parameters.putString("fields", "id,name,email");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                // On cancel, any token left behind is cleared so a later attempt starts clean.
                if (AccessToken.getCurrentAccessToken() != null) LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException exception) {
                LogM.e("exception:" + exception);
                // Only authorization errors clear the current token; other Facebook errors are
                // just logged.
                if (exception instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null)
                        LoginManager.getInstance().logOut();
                }
            }

        });
    }

    /* Twitter Sign in */
    public void twitterSignIn() {

        // Requires twitterConfiguration to have run so mTwitterAuthClient exists.
        mTwitterAuthClient.authorize(hostActivity, new com.twitter.sdk.android.core.Callback<TwitterSession>() {

            public String email;

            @Override
            public void success(Result<TwitterSession> result) {
                // Reads the active session from TwitterCore rather than from result, and proceeds
                // only when one exists.
                TwitterSession session1 = TwitterCore.getInstance()
                        .getSessionManager().getActiveSession();

                // With no active session, nothing is reported to the listener or to analytics.
                if (session1 != null) {
                    TwitterAuthProvider.getCredential(
                            session1.getAuthToken().token,
                            session1.getAuthToken().secret);
                    TwitterSession session = result.data;
                    final UserDetails details = new UserDetails();
                    details.setEmail(session1.getUserName() + "@twitter.com");
                    details.setUsername(session1.getUserName());
                    details.setFull_name("");
                    details.setProvider(SocialMediaLoginActivity.SOCIAL_TYPE_TWITTER);
                    // Concatenating with "" turns the numeric user id into the uid string.
                    details.setUid(session1.getUserId() + "");
                    // The details are handed on once the email request ends: with the address the
                    // user granted, or else with the one made from the screen name.
                    mTwitterAuthClient.requestEmail(session, new com.twitter.sdk.android.core.Callback<String>() {
                        @Override
                        public void success(Result<String> result) {
                            // The email the user granted replaces the placeholder before the
                            // details are handed on.
                            email = result.data;
                            details.setEmail(email);
                            if (socialMediaListener != null)
                                socialMediaListener.onSocialMediaCallBack(details);
                        }

                        @Override
                        public void failure(TwitterException exception) {
                            exception.printStackTrace();
                            // Failure still delivers the details, keeping the screen-name email.
                            if (socialMediaListener != null)
                                socialMediaListener.onSocialMediaCallBack(details);
                        }
                    });

                    // Analytics is logged right after requestEmail is started, so it does not wait
                    // for the email result.
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalyticsConst.FA_SIGNUP_NEW, FirebaseAnalyticsConst.FA_SIGNUP_NEW_BY_TWITTER);
                    //user signup using twitter
                    mFirebaseAnalytics.logEvent(FirebaseAnalyticsConst.FA_SIGNUP_NEW, params);
                    //set user properties for tracking as when user signup using twitter
                    mFirebaseAnalytics.setUserProperty(FirebaseAnalyticsConst.FA_SIGNUP_NEW, FirebaseAnalyticsConst.FA_SIGNUP_NEW_BY_TWITTER);
                }

            }

            @Override
            public void failure(TwitterException exception) {
                // Authorization failure is only printed; the listener is not called.
                exception.printStackTrace();
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routes each result by request code.
        if (requestCode == GOOGLE_SIGN_IN) {
            result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null or unsuccessful Google result ends silently, without calling the listener.
            if (result != null && result.isSuccess()) {
                // Google Sign In was successful
                GoogleSignInAccount account = result.getSignInAccount();
                if (account != null) {
                    UserDetails details = new UserDetails();
                    details.setEmail(account.getEmail());
                    details.setUsername("");
                    // A null or empty display name is stored as an empty full name.
                    if (TextUtils.isEmpty(account.getDisplayName())) {
                        details.setFull_name("");
                    } else {
                        details.setFull_name(account.getDisplayName());
                    }
                    // Same value as SOCIAL_TYPE_GOOGLE.
                    details.setProvider("google");
                    details.setUid(account.getId());
                    // Logs email, name and profile photo; none of the sign-in paths here set the
                    // photo.
                    Log.e("gplus", "=>" + details.email + " :: " + details.full_name + " :: " + details.getProfilePhoto());
                    Bundle params = new Bundle();
                    params.putString(FirebaseAnalyticsConst.FA_SIGNUP_NEW, FirebaseAnalyticsConst.FA_SIGNUP_NEW_BY_GOOGLE);
                    mFirebaseAnalytics.logEvent(FirebaseAnalyticsConst.FA_SIGNUP_NEW, params);
                    //set user properties for tracking as when user signup using google
                    mFirebaseAnalytics.setUserProperty(FirebaseAnalyticsConst.FA_SIGNUP_NEW, FirebaseAnalyticsConst.FA_SIGNUP_NEW_BY_GOOGLE);
                    if (socialMediaListener != null)
                        socialMediaListener.onSocialMediaCallBack(details);
                }
            }
        } else if (requestCode == FB_SIGN_IN) {
            // Hands the result to the CallbackManager that was registered in the latest
            // facebookSignIn call.
            callbackManager.onActivityResult(requestCode, resultCode, data);

        } else {

            // Any request code other than the two above is passed to the Twitter client.
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*
        Twitter Sign in configuration
    */
    public void twitterConfiguration() {
        // Consumer key and secret are read from string resources.
        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                getString(R.string.consumer_api_key), getString(R.string.consumer_api_secret));

        TwitterConfig.Builder builder = new TwitterConfig.Builder(this);
        builder.twitterAuthConfig(authConfig);

        // Twitter.initialize must come before new TwitterAuthClient, which relies on the
        // initialized SDK.
        Twitter.initialize(builder.build());

        mTwitterAuthClient = new TwitterAuthClient();
    }


    /**
     * Set this before starting any sign-in; a result that arrives while it is null is dropped.
     */
    public void setOnSocialMediaListner(OnSocialMediaListener socialMediaListener) {
        this.socialMediaListener = socialMediaListener;
    }


    /**
     * Facebook logout runs when a Facebook access token is present. The Google branch runs
     * otherwise when mGoogleApiClient, which only googleSignIn creates, exists.
     */
    public void signOut() {

        //so its clear that first try to determine it was fb or google plus signin then based on facebook signout process otherwise on google plus sign out.
        if (AccessToken.getCurrentAccessToken() != null) {
            // Only the Facebook session is cleared in this branch, even if a Google client also
            // exists.
            LoginManager.getInstance().logOut();
            LogM.d(TAG, "FB Logout");
        } else if (mGoogleApiClient != null) {
            // Signs out asynchronously; the callback only logs.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            Log.w(TAG, "Google out");
                        }
                    });

        }


    }

    /**
     * Receives one UserDetails per successful sign-in, on the provider's callback.
     */
    public interface OnSocialMediaListener {
        void onSocialMediaCallBack(UserDetails userDetails);
    }

    /**
     * Non-static inner class, so each instance is tied to this activity; provider is "google",
     * "facebook" or "twitter", and uid is the provider's own user id.
     */
    public class UserDetails {
        public String email;
        public String username;
        public String full_name;
        public String provider;
        public String uid;
        public String profilePhoto;

        public String getProfilePhoto() {
            return profilePhoto;
        }

        public void setProfilePhoto(String profilePhoto) {
            this.profilePhoto = profilePhoto;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getFull_name() {
            return full_name;
        }

        public void setFull_name(String full_name) {
            this.full_name = full_name;
        }

        public String getProvider() {
            return provider;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
