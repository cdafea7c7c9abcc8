package com.evmeto.gamesdk.http;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeto.gamesdk.h5.DouyuWebActivity;

import com.evmeto.server.GameApiServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Test support: the stand-in game API server on 127.0.0.1 with a fresh copy of stubs/server-data for
 * each test, the test's own calls to it, and waiting for the SDK's requests to be answered.
 */
public final class TestSupport {

    static GameApiServer server;
    static File dataDir;

    /** Starts the server once, lays a fresh data folder and points the SDK at the server. */
    public static GameApiServer startServer() throws IOException {
        // The folder is created once per JVM and then reused, because the running server keeps
        // this same path.
        if (dataDir == null) {
            dataDir = Files.createTempDirectory("server-data").toFile();
        }
        // Empties the folder but keeps it, so files written by an earlier test do not leak into
        // the next one. Files.copy below would also fail on files that already exist.
        delete(dataDir);
        copy(new File("stubs/server-data"), dataDir);
        if (server == null) {
            // Port 0 takes any free port. The server is started once and shared by every later
            // test.
            server = GameApiServer.start(0, dataDir);
        }
        // Reset on every start because a test may have pointed apiHost elsewhere.
        APIConfig.apiHost = server.getBaseUrl();
        return server;
    }

    /** Replaces one data file of the running server, e.g. "config.json" or "pos/1.json". */
    public static void writeData(String name, String json) throws IOException {
        writeBytes(name, json.getBytes("UTF-8"));
    }

    /** Writes a file, e.g. an image under "pkg/", into the running server's data folder. */
    public static void writeBytes(String name, byte[] bytes) throws IOException {
        // Overwrites the file. Its parent folder, such as pos/ or pkg/, must already exist in the
        // copied data, because FileOutputStream does not create it.
        FileOutputStream out = new FileOutputStream(new File(dataDir, name));
        out.write(bytes);
        out.close();
    }

    /** A 127.0.0.1 port that nothing listens on. */
    public static int closedPort() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        // The port number stays readable after close, and nothing listens on it any more.
        return socket.getLocalPort();
    }

    /** The test's own GET to the server; returns the reply's data object. */
    public static JSONObject call(String pathAndQuery) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + pathAndQuery).openConnection();
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        reader.close();
        // Returns null when the reply has no "data" object.
        return new JSONObject(sb.toString()).optJSONObject("data");
    }

    /** Issues a login code for a player of players.json, as the login page would. */
    public static String loginCode(String player) throws Exception {
        return call("/v1/game/code?player=" + player).getString("code");
    }

    /** Runs the main looper until every request on HttpClient.executor is answered and delivered. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpClient.executor;
        int quiet = 0;
        // At most 1000 rounds of at least 5 ms, so about 5 s. Three quiet rounds in a row are
        // required because a delivered answer can queue a further request, such as a token
        // renewal, that only appears after the looper runs.
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Quiet means every queued task on the pool has finished and the main looper has
            // nothing left to run.
            if (pool.getCompletedTaskCount() == pool.getTaskCount() && shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits, running the main looper, for the next activity that the SDK starts (also from a worker thread). */
    public static Intent nextStarted() {
        // Returns null if nothing starts within 400 settles. launch then fails with a readable
        // message.
        for (int i = 0; i < 400; i++) {
            settle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /** Creates, starts and resumes the activity that an intent of the SDK names, as the system would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // A null intent, or one naming another activity, fails here rather than inside
        // Robolectric.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands an activity's result back to the activity that started it for a result. */
    public static void returnResult(Activity caller, Intent request, Activity finished) {
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Calls a method of the object that the page's JavaScript reaches as "dysdk", as the page's script would. */
    public static Object js(DouyuWebActivity page, String name, Object... args) throws Exception {
        ShadowWebView web = shadowOf(find(page.findViewById(android.R.id.content), android.webkit.WebView.class));
        Object bridge = web.getJavascriptInterface("dysdk");
        for (Method method : bridge.getClass().getMethods()) {
            // Matches on name and argument count only, and the first such public method is called.
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                Object result = method.invoke(bridge, args);
                // Runs whatever the bridge method posted to the main thread before the caller
                // checks its effects.
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new AssertionError("the page's bridge has no " + name);
    }

    /** Clicks the view that shows the given text. */
    public static void click(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        view.performClick();
    }

    public static View findText(View root, String text) {
        // Depth first in child order. The first exact text match wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the given type under root. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void copy(File from, File to) throws IOException {
        to.mkdirs();
        // Throws if the source folder is missing, because listFiles then returns null.
        for (File f : from.listFiles()) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                copy(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath());
            }
        }
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Empties a subfolder first, since File.delete only removes an empty folder.
                delete(f);
                f.delete();
            }
        }
    }
}
