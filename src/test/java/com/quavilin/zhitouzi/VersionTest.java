/*
 * Checks the startup version check against a local HTTP server that answers /version with a chosen
 * JSON body and counts each request. A version other than the app's must bring up the update
 * dialog. That dialog's cancel button hides when the update is needed, and its confirm button
 * opens the download address. The app's own version, or no network, must bring up nothing.
 */
package com.quavilin.zhitouzi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/** The update server stands in as a small HTTP server on this machine. */
public class VersionTest extends AppTestCase {

    private HttpServer server;
    private final AtomicInteger asked = new AtomicInteger();

    private void serve(String version, boolean must) throws Exception {
        byte[] answer = ("{\"version\":\"" + version + "\",\"must\":" + must
                + ",\"url\":\"http://www.dice-app.example/zhitouzi.apk\"}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is then put into MAIN_HOST.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
            // The count rises only after the answer is sent.
            asked.incrementAndGet();
        });
        server.start();
        AppConstant.MAIN_HOST = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Stops the server with no delay after each test that started one.
        if (server != null) server.stop(0);
    }

    private static AlertDialog waitForDialog() throws Exception {
        // Polls until a dialog exists, since the request runs on its own thread.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionOffersTheUpdate() throws Exception {
        serve("2.2", false);
        MainActivity activity = launch();
        AlertDialog dialog = waitForDialog();
        assertEquals("软件更新", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("2.2"));
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click handler posted to the main looper before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.dice-app.example/zhitouzi.apk", intent.getDataString());
    }

    @Test
    public void aNeededUpdateCannotBeCancelled() throws Exception {
        serve("3.0", true);
        launch();
        AlertDialog dialog = waitForDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void sameVersionOrNoNetworkShowsNothing() throws Exception {
        serve(AppConstant.APP_VERSION, false);
        launch();
        // Waits for the request, then gives a posted dialog time to appear before checking that
        // none did.
        idleUntil(() -> asked.get() > 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, checkNewVersion returns before asking, so the count stays at the
        // first launch's one.
        shadowOf(cm).setActiveNetworkInfo(null);
        serve("2.2", false);
        launch();
        Thread.sleep(300);
        assertEquals(1, asked.get());
    }
}
