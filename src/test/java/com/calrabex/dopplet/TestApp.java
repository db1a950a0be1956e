package com.calrabex.dopplet;

import android.app.Activity;
import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import com.calrabex.dopplet.API.ApiClient;
import com.calrabex.dopplet.activity.LoginActivity;
import com.calrabex.dopplet.model.PostModel;
import com.calrabex.dopplet.responseModel.GetLoginResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.DoppletServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of the app in tests: the server stand-in, started once per test JVM with the
 * app's base URLs pointed at it; the signature an installed app has; bounded waits while the
 * app's requests are answered.
 */
public final class TestApp {
    private static DoppletServer server;
    /** What the server printed on its console: the codes a real server would mail or text. */
    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    private TestApp() {
    }

    /** Starts the server (once) and gives the app the signing certificate an install has. */
    public static synchronized DoppletServer start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        if (server == null) {
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (console) {
                        console.write(b);
                    }
                }
            }, true));
            try {
                File data = Files.createTempDirectory("dopplet-server").toFile();
                server = DoppletServer.start(0, data);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty(ApiClient.BASE_URL_KEY, "http://localhost:" + server.getPort() + "/api/");
            System.setProperty(ApiClient.OTHER_BASE_URL_KEY, "http://localhost:" + server.getPort() + "/");
        }
        return server;
    }

    /** Runs the main looper, also on real time, until the condition holds or ten seconds pass. */
    public static boolean idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Idles a few seconds, so that the Branch session that a started screen opens settles; one
     * left opening is kept by Branch's singleton and stalls the next test's splash.
     */
    public static void settle() {
        int[] rounds = {0};
        idleUntil(() -> ++rounds[0] > 25);
    }

    /** The last verification code that the server's console shows for an email or phone. */
    public static String codeFor(String address) {
        String text;
        synchronized (console) {
            text = console.toString();
        }
        Matcher m = Pattern.compile("verification code for " + Pattern.quote(address) + ": (\\d+)").matcher(text);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Signs a user up through the app's server calls (send the code, verify it, create). */
    public static GetLoginResponse.ResponseDataBean signUp(String username, String fullName) throws IOException {
        start();
        String email = username + "@example.com";
        HashMap<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("mobile_number", "");
        ApiClient.getClient().send_verification(map).execute();
        map.put("confirmation_token", codeFor(email));
        ApiClient.getClient().verify_confirmation(map).execute();
        map.put("username", username);
        map.put("full_name", fullName);
        map.put("password", "secret1");
        return ApiClient.getClient().signup(map).execute().body().getData();
    }

    /** The follower follows the other user, through the app's server call. */
    public static void follow(GetLoginResponse.ResponseDataBean follower, GetLoginResponse.ResponseDataBean followed) throws IOException {
        HashMap<String, String> map = new HashMap<>();
        map.put("followable_id", followed.getUser_id());
        ApiClient.getClient().followUser(follower.getAuth_token(), map).execute();
    }

    /** Posts a new question with its answer, with no topic. */
    public static void postAnswer(GetLoginResponse.ResponseDataBean user, String question) throws IOException {
        postAnswer(user.getAuth_token(), question, "");
    }

    /** Logs in on the login screen, as a user would; returns the login screen. */
    public static Activity logIn(String username) {
        start();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_email)).setText(username + "@example.com");
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("secret1");
        login.findViewById(R.id.btn_login_signin).performClick();
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    /** Posts an answer as the app's upload does (add_question_with_answer), with a small video file. */
    public static void postAnswer(String token, String question, String categoryId) throws IOException {
        answer(token, question, categoryId);
    }

    /** Posts an answer to a new question of the user's own, in a topic, as UploadService does. */
    public static PostModel answer(String token, String question, String categoryId) throws IOException {
        File video = File.createTempFile("answer", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", video.getName(),
                RequestBody.create(MediaType.parse("multipart/form-data"), video));
        return ApiClient.getClient().uploadvideowithnewquestion(Collections.singletonList(part), token, question,
                categoryId, "", "", "", "false").execute().body().getData();
    }
}
