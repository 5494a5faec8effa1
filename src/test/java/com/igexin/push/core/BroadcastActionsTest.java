/*
 * Checks that a JSON answer handed to the core as the socket reader would hand it starts
 * GTIntentService with the bind-alias action, and that an answer which isn't JSON starts nothing.
 * Started intents are read from Robolectric's shadow of the application.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.igexin.push.message.JsonPayload;
import com.igexin.sdk.GTIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BroadcastActionsTest {

    /**
     * Drains Robolectric's record of started services; each intent comes out once, so a later call
     * sees only services started since.
     */
    private static List<Intent> started(Application app) {
        List<Intent> intents = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            intents.add(i);
        }
        return intents;
    }

    @Test
    public void aliasAnswerIsBroadcastBackToTheAppsIntentService() throws Exception {
        Application app = (Application) Delivery.start();
        JsonPayload answer = new JsonPayload();
        answer.decode("{\"\":\"\"}".getBytes(StandardCharsets.UTF_8));

        Delivery.receive(answer);

        List<Intent> intents = new ArrayList<>();
        // waitFor retries for about five seconds; intents collect across polls because each drain
        // removes them.
        assertTrue(Delivery.waitFor(() -> {
            intents.addAll(started(app));
            return intents.stream().anyMatch(i -> i.getIntExtra(ResultDispatcher.KEY_ACTION, 0) == ResultDispatcher.ACTION_BIND_ALIAS);
        }));
        // Every intent gathered, not just the alias one, must target GTIntentService.
        assertTrue(intents.stream().allMatch(i -> GTIntentService.class.getName().equals(i.getComponent().getClassName())));
    }

    @Test
    public void answerThatIsNoJsonIsNotDispatched() {
        Application app = (Application) Delivery.start();
        // Draining first discards intents from starting the service, so the final check sees only
        // what the command caused.
        started(app);
        JsonPayload answer = new JsonPayload();
        answer.decode("not json".getBytes(StandardCharsets.UTF_8));

        com.igexin.push.core.handler.PushCommandHandler.getInstance().onCommand(answer);

        assertTrue(started(app).isEmpty());
    }
}
