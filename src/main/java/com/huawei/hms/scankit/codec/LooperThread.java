/*
 * Runs a background thread with its own Looper, whose handler creates and reports statistics
 * records in response to message codes. The handler field is null until run has prepared the
 * looper, so messages can only be posted after the thread has started. Start codes build a record
 * from the message's string and store it under a fixed key. Stop codes report the stored record
 * and then clear its entry. One code ends the loop; any other code logs a warning. The Context is
 * held through a WeakReference that is passed on to the handler.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import apkmanager.stringen.decode.StringDecoder;

import com.chavesgu.scan.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class LooperThread extends Thread {

    Handler handler;

    public LooperThread(Context context) {
        contextRef = new WeakReference<>(context);
    }

    private WeakReference<Context> contextRef;

    @Override
    public final void run() {
        Looper.prepare();
        // The handler must be created after Looper.prepare so that it binds to this thread's
        // looper. Looper.loop blocks until quit is called.
        handler = new MessageHandler(contextRef);
        Looper.loop();
    }

    static final class MessageHandler extends Handler {

        private WeakReference<Context> contextRef;
        private boolean running = true;
        /**
         * Records currently being tracked, by key.
         */
        private HashMap<String, DeviceProfile> records = new HashMap<String, DeviceProfile>();

        public MessageHandler(WeakReference<Context> context) {
            contextRef = context;
        }

        /**
         * Returns null when the stats service reports itself available. In that case no event is
         * built, and the later stop code reports nothing.
         */
        private DeviceProfile createRecord(String action) {
            DeviceProfile record = null;
            boolean serviceAvailable = StatsCollector.getInstance().isServiceAvailable(contextRef.get());
            if (!serviceAvailable) {
                DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(contextRef.get());
                Bundle bundle = deviceInfoCollector.buildBundle();
                String service = StringDecoder._se_v1("").intern();
                record = StatsCollector.getInstance().createEvent(contextRef.get(), bundle)
                        .setAction(action).setLabel(action)
                        .setService(service);
            }
            return record;
        }

        private static void releaseRecord(DeviceProfile record) {
            if (null != record) {
                StatsCollector.getInstance().report(record);
            }
        }

        @Override
        public final void handleMessage(Message msg) {
            // Once the quit code has been handled, every later message is ignored.
            if (!running) {
                return;
            }
            if (msg.what == R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0) {
                DeviceProfile record = createRecord((String) msg.obj);
                // A second start with the same key overwrites the earlier record without reporting
                // it.
                records.put(StringDecoder._se_v1("").intern(), record);
            } else if (msg.what == R.interpolator.fast_out_slow_in) {
                DeviceProfile record = records.get(StringDecoder._se_v1("").intern());
                MessageHandler.releaseRecord(record);
                // Storing null after reporting means a repeated stop code finds null and reports
                // nothing.
                records.put(StringDecoder._se_v1("").intern(), null);
            } else if (msg.what == R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_1) {
                DeviceProfile record = createRecord((String) msg.obj);
                records.put(StringDecoder._se_v1("").intern(), record);
            } else if (msg.what == R.interpolator.btn_radio_to_off_mtrl_animation_interpolator_0) {
                DeviceProfile record = records.get(StringDecoder._se_v1("").intern());
                MessageHandler.releaseRecord(record);
                records.put(StringDecoder._se_v1("").intern(), null);
            } else if (msg.what == R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_0) {
                running = false;
                // Ends this thread's message loop, which lets run return and the thread finish.
                Looper.myLooper().quit();
            } else {
                String logMsg = StringDecoder._se_v1("").intern();
                String tag = StringDecoder._se_v1("").intern();
                Log.w(tag, logMsg);
            }
        }
    }

}
