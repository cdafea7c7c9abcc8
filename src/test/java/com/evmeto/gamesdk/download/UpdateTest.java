/*
 * Drives the update offer that appears when logging in from the example game. Each test may write
 * update.json to the test server, presses "登录", opens the AuthProxyActivity the game starts, and
 * then polls with waitForButton. Polling stops when the DownloadManager dialog's UpdateButton
 * reaches a numbered state and the download executor has no unfinished task. setUp points external
 * storage at the parent of DownloadPrepareTask's fixed downloadDir and empties that folder, so
 * downloads land where the tests read them. The tests cover a forced download and install intent,
 * resuming from a partial .cache file, a declined offer, and a missing package.
 */
package com.evmeto.gamesdk.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.example.GameActivity;
import com.evmeto.gamesdk.AuthProxyActivity;
import com.evmeto.gamesdk.h5.DouyuWebActivity;
import com.evmeto.gamesdk.http.TestSupport;
import com.evmeto.gamesdk.view.UpdateButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The app update from the example game's login: the offer, the dialog, the ranged download from the stand-in
 * server and the install intent.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * A forced offer whose pkgUrl is a path on the test server. missingPackageEndsInRetry swaps
     * its file name for one the server does not have.
     */
    static final String FORCED = "{\"beforeVerCode\":2,\"isForce\":1,\"pkgUrl\":\"/pkg/game-update.apk\","
            + "\"appName\":\"示例游戏\",\"appLogo\":\"\",\"pkgVerCode\":2}";

    GameActivity game;
    File downloads;
    byte[] pkg;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        // Storage permissions are granted before the game is built, so the download can write to
        // the external folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        TestSupport.settle();
        // The exact bytes the server sends for pkgUrl, kept to compare with the downloaded file.
        pkg = Files.readAllBytes(new File("stubs/server-data/pkg/game-update.apk").toPath());
        // the folder DownloadPrepareTask fixed once per JVM; lay it out as on a device: <external storage>/Download
        Field dir = DownloadPrepareTask.class.getDeclaredField("downloadDir");
        dir.setAccessible(true);
        downloads = new File((String) dir.get(null));
        downloads.mkdirs();
        // Leftover files are deleted. A .cache left by an earlier test would open the dialog
        // paused (state 3) instead of offering a fresh download.
        for (File f : downloads.listFiles()) {
            f.delete();
        }
        // Both the public and the general storage directory are set to the folder's parent, so
        // either Environment lookup resolves to <parent>/Download.
        ShadowEnvironment.setExternalStoragePublicDirectory(downloads.getParentFile().toPath());
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // Registers block counts for the folder so any free-space query on it sees room for the
        // package.
        ShadowStatFs.registerStats(downloads, 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        // the login activity is only finished, never destroyed, under Robolectric
        DownloadManager.release();
    }

    @Test
    public void forcedUpdateDownloadsAndOpensTheInstaller() throws Exception {
        TestSupport.writeData("update.json", FORCED);
        AuthProxyActivity auth = login();
        UpdateButton button = waitForButton(1);
        // A forced offer hides the decline button but keeps its space, so it is INVISIBLE rather
        // than GONE.
        assertEquals(View.INVISIBLE, TestSupport.findText(dialogView(), "以后再说").getVisibility());

        // The first click starts the download. State 4 means the whole package is on disk.
        button.performClick();
        waitForButton(4);
        assertArrayEquals(pkg, Files.readAllBytes(new File(downloads, "game-update.apk").toPath()));
        // On completion the .cache file is gone, leaving only the final game-update.apk.
        assertFalse(new File(downloads, "game-update.apk.cache").exists());
        assertClearableNotification("下载完成");

        // A click in state 4 installs. The intent carries a content URI from the example app's
        // FileProvider under the douyu_game_update path, and the login activity finishes.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.evmeto.example.fileprovider/douyu_game_update/game-update.apk",
                install.getData().toString());
        assertTrue(auth.isFinishing());

        // back without installing: the finished package is offered for install at once
        DownloadManager.release(); // as the finished login activity's onDestroy does
        // The second login finds the finished file and goes straight to state 4 with "下载已经完成",
        // without downloading again.
        login();
        waitForButton(4);
        assertNotNull(TestSupport.findText(dialogView(), "下载已经完成"));
    }

    @Test
    public void resumedDownloadKeepsThePartialFileAndFetchesTheRest() throws Exception {
        // a partial file the server's bytes cannot have written: only a Range from its length keeps it
        byte[] partial = new byte[1024];
        // The partial file is 1024 zero bytes under the .cache name. The dialog opens paused
        // (state 3, "已暂停") rather than offering a new download.
        Files.write(new File(downloads, "game-update.apk.cache").toPath(), partial);
        TestSupport.writeData("update.json", FORCED);
        login();
        UpdateButton button = waitForButton(3);
        assertNotNull(TestSupport.findText(dialogView(), "已暂停"));

        button.performClick();
        waitForButton(4);
        // Expected file: the 1024 zero bytes followed by the server's bytes from offset 1024
        // onward. This needs the package to be at least 1024 bytes, or arraycopy throws.
        byte[] expected = pkg.clone();
        System.arraycopy(partial, 0, expected, 0, partial.length);
        assertArrayEquals(expected, Files.readAllBytes(new File(downloads, "game-update.apk").toPath()));
    }

    @Test
    public void declinedOfferIsNotShownAgainWithinADay() throws Exception {
        // No writeData here, so the server's own update.json answers. Its offer shows the decline
        // button "以后再说".
        AuthProxyActivity first = login();
        waitForButton(1);
        assertEquals(View.VISIBLE, TestSupport.findText(dialogView(), "以后再说").getVisibility());
        TestSupport.click(dialogView(), "以后再说");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(DownloadManager.dialog.isShowing());
        assertTrue(first.isFinishing());
        // Declining stores a positive last_update_tip_time in the "douyusdk" preferences. The next
        // login compares against it.
        assertTrue(first.getSharedPreferences("douyusdk", 0).getLong("last_update_tip_time", 0) > 0);

        // The second login skips the dialog and starts DouyuWebActivity directly.
        login();
        Intent page = TestSupport.nextStarted();
        assertEquals(DouyuWebActivity.class.getName(), page.getComponent().getClassName());
        assertFalse(DownloadManager.dialog.isShowing());
    }

    @Test
    public void missingPackageEndsInRetry() throws Exception {
        // Only the file name in pkgUrl changes, so the server answers the download request with no
        // package.
        TestSupport.writeData("update.json", FORCED.replace("game-update.apk", "missing.apk"));
        login();
        UpdateButton button = waitForButton(1);
        button.performClick();
        // State 5 is the error state. Its dialog text and the notification both read "下载出错".
        waitForButton(5);
        assertNotNull(TestSupport.findText(dialogView(), "下载出错"));
        assertClearableNotification("下载出错");
    }

    private AuthProxyActivity login() {
        TestSupport.click(game.getWindow().getDecorView(), "登录");
        // Opens the activity from the intent the game just started, then lets the main looper and
        // the test server settle.
        AuthProxyActivity auth = TestSupport.launch(AuthProxyActivity.class, TestSupport.nextStarted());
        TestSupport.settle();
        return auth;
    }

    /**
     * Runs the main looper while DownloadManager's own threads work, until the download thread is done and the
     * dialog's button is in the state.
     */
    private static UpdateButton waitForButton(int state) throws InterruptedException {
        // The download runs on this executor. It counts as idle when its completed task count has
        // caught up with its task count.
        ThreadPoolExecutor download = DownloadManager.getInstance().downloadExecutor;
        UpdateButton button = null;
        // Up to 500 rounds, with 10 ms sleeps between them, before failing with the last state
        // seen or "absent".
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog is null until the login's update check has created it.
            button = DownloadManager.dialog == null ? null : (UpdateButton) TestSupport.find(dialogView(), UpdateButton.class);
            if (button != null && button.state == state && DownloadManager.dialog.isShowing()
                    && download.getCompletedTaskCount() == download.getTaskCount()) {
                return button;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("update button never reached state " + state + ", is "
                + (button == null ? "absent" : button.state));
    }

    /** The download's notification, once it is over, no longer shows as ongoing and can be cleared. */
    private void assertClearableNotification(String text) {
        // The download posts its notification under the id Integer.MAX_VALUE.
        Notification notification = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Integer.MAX_VALUE);
        assertEquals(text, shadowOf(notification).getContentText());
        // Neither FLAG_NO_CLEAR nor FLAG_ONGOING_EVENT may remain set.
        assertEquals(0, notification.flags & (Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT));
    }

    private static View dialogView() {
        return DownloadManager.dialog.getWindow().getDecorView();
    }

}
