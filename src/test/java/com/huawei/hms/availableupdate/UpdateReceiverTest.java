package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateReceiverTest {

    @Test
    public void statusBroadcastBecomesHandlerMessageWithItsExtras() {
        List<Message> got = new ArrayList<>();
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
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        assertEquals(101, got.get(0).what);
        assertEquals(7, ((Bundle) got.get(0).obj).getInt("status"));
    }

    @Test
    public void downloadWithInvalidParamsReportsFailureOnMainThread() throws Exception {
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
        new ThreadedCallbackProxy(new UpdateDownloader(RuntimeEnvironment.getApplication()))
            .download(listener, new DownloadParams("", 0, "", "pkg"));
        for (int i = 0; i < 50 && codes.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, codes.size());
        assertEquals(2201, (int) codes.get(0));
    }
}
