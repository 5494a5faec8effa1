/*
 * Robolectric tests of update-flow callbacks: UpdateReceiver turning a status broadcast into a
 * Handler message, and UpdateDownloader, behind ThreadedCallbackProxy, rejecting bad input before
 * any network request. Results are posted to the main looper, so the tests idle it to run the
 * posted work.
 */
package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateReceiverTest {

    @Test
    public void statusBroadcastBecomesHandlerMessageWithItsExtras() {
        List<Message> got = new ArrayList<>();
        // Copies each message with Message.obtain, because the looper recycles the original once
        // handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        // the action names are hidden strings (""), so an intent with that action is the first status broadcast
        Intent intent = new Intent("");
        intent.putExtra("status", 7);
        new UpdateReceiver(handler).onReceive(RuntimeEnvironment.getApplication(), intent);
        // Runs the message the receiver posted; without this, got would stay empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        // The broadcast becomes message 101, with the intent's extras as a Bundle in obj.
        assertEquals(101, got.get(0).what);
        assertEquals(7, ((Bundle) got.get(0).obj).getInt("status"));
    }

    /**
     * Collects progress statuses and results in arrival order. It polls up to 50 times at 50 ms,
     * about 2.5 seconds, and idles the main looper each round so callbacks posted there run; it
     * returns as soon as any code arrives.
     */
    private static List<Integer> download(DownloadParams params) throws Exception {
        List<Integer> codes = new ArrayList<>();
        DownloadListener listener = new DownloadListener() {
            @Override
            public void onProgress(int status, int downloaded, int total, File file) {
                codes.add(status);
            }

            @Override
            public void onResult(int result, DownloadParams params) {
                codes.add(result);
            }
        };
        new ThreadedCallbackProxy(new UpdateDownloader(RuntimeEnvironment.getApplication())).download(listener, params);
        for (int i = 0; i < 50 && codes.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return codes;
    }

    @Test
    public void downloadWithInvalidParamsReportsFailureOnMainThread() throws Exception {
        // Empty URL, size 0 and empty hash: the only code reported is 2201.
        assertEquals("[2201]", download(new DownloadParams("", 0, "", "pkg")).toString());
    }

    @Test
    public void downloadChecksStorageStateBeforeAnyRequest() throws Exception {
        // stand-in for the file server on 127.0.0.1; the expected storage state is a hidden (empty) literal,
        // so the mounted storage doesn't match and 2204 comes before any request
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // accept gives up after 200 ms with SocketTimeoutException, so the absence of a
            // request is detected quickly.
            server.setSoTimeout(200);
            // Port 0 let the system pick a free port, which is read back here.
            String url = "https://127.0.0.1:" + server.getLocalPort() + "/pkg.apk";
            // Only 2204 is reported, and the accept below confirms that no connection was made.
            assertEquals("[2204]", download(new DownloadParams(url, 3, "ab12", "pkg")).toString());
            try (Socket ignored = server.accept()) {
                fail("no request expected");
            } catch (SocketTimeoutException expected) {
                // nothing connected
            }
        }
    }
}
