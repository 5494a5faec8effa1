package com.igexin.push.core;

import android.content.Context;

import com.igexin.base.core.scheduler.task.SchedulableTask;
import com.igexin.codec.TaskExecutor;

import com.igexin.sdk.PushService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Starts the client's core on the test app and hands it messages the way the socket reader does. */
public final class Delivery {

    private Delivery() {
    }

    /** Starts the push service the manifest declares, as the system does. */
    public static Context start() {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the push service and waits until its stores have loaded and the connection facade opened itself. */
    public static com.igexin.push.control.ConnectionManager startOpen() throws InterruptedException {
        start();
        com.igexin.push.control.ConnectionManager facade = PushCore.instance.connection;
        assertTrue(waitFor(() -> facade.connected));
        return facade;
    }

    /** The decoded message goes to the scheduler, which hands it to the command handler. */
    static void receive(SchedulableTask message) {
        TaskExecutor.getInstance().submit(message);
        TaskExecutor.getInstance().flush();
    }

    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
