package com.dorsator.smartstudents;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.dorsator.uiarch.utils.SharedPrefrenceUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the server stand-in, waiting for its answers, a logged-in user. */
public final class TestSupport {

    public static final String STUDENT_PHONE = "13800000000";
    public static final String STUDENT_PASSWORD = "123456";

    private TestSupport() {
    }

    public static void startServer() {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for a while, letting answers that may come arrive. */
    public static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Ends a test: stops the image loader's tasks, cuts the resend buttons' countdowns short and
     * lets answers still on their way reach this test's screens, so that no background thread
     * posts into the start of the next test, before its application is set up.
     */
    public static void settle() throws Exception {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().stop();
        }
        idleFor(200);
        idleUntil("the background work to end",
                () -> !backgroundWorkRunning() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Whether a request, an image task or a countdown (interrupted here, to end it) still runs. */
    private static boolean backgroundWorkRunning() {
        boolean busy = false;
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                boolean countdown = name.endsWith("$MyCountDownTimer");
                if (countdown) {
                    thread.getKey().interrupt();
                }
                if (countdown || name.startsWith("com.loopj.android.http.")
                        || name.startsWith("com.nostra13.universalimageloader.core.")) {
                    busy = true;
                    break;
                }
            }
        }
        return busy;
    }

    /** Logs the student in at the server, as LoginFragment does, and stores the token as the app does. */
    public static String login() throws Exception {
        JSONObject reply = post("https://campus.example/web_user/api/login",
                "mobile=" + STUDENT_PHONE + "&password=" + STUDENT_PASSWORD);
        String token = reply.getJSONObject("data").getString("token");
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefrenceUtil.putString(context, "user_key", token);
        return token;
    }

    /** A form POST to the server stand-in, outside the app, for a test's own setup or check. */
    public static JSONObject post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    /**
     * Gives the screen (an activity or fragment with its own "client") a new client: one whose
     * every request fails to connect, as with no network, or else a working one.
     */
    public static void offline(Object screen, boolean offline) throws Exception {
        AsyncHttpClient client = new AsyncHttpClient();
        if (offline) {
            client.setProxy("127.0.0.1", 9); // nothing listens there
            client.setMaxRetriesAndTimeout(0, 0);
        }
        Field field = screen.getClass().getDeclaredField("client");
        field.setAccessible(true);
        field.set(screen, client);
    }

    /** A test's body. */
    public interface Body {
        void run() throws Exception;
    }

    /** Runs body while the server stand-in answers path with an error status and a JSON body. */
    public static void failing(String path, Body body) throws Exception {
        System.setProperty("stub.failing", path);
        try {
            body.run();
        } finally {
            System.clearProperty("stub.failing");
        }
    }

    public static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    /** The system's media store as a picked picture reaches the app: the picture's file. */
    public static class Gallery extends ContentProvider {
        public static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
