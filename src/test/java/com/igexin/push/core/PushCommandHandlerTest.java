/*
 * Drives pushed commands through MessageTranslator and PushStartupTask: a stop-service action, a
 * delay action, an action type with no handler, and the translator's filtering of raw frames by
 * type and flag. Results are read from static PushConfig fields and the MessageStore singleton.
 */
package com.igexin.push.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.push.core.handler.lifecycle.PushStartupTask;
import com.igexin.push.core.dbstore.MessageStore;
import com.igexin.push.message.PushCommand;
import com.igexin.push.task.convert.MessageTranslator;
import com.igexin.push.task.message.RawMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PushCommandHandlerTest {

    private static RawMessage raw(int type, int flag, String body) {
        RawMessage raw = new RawMessage();
        raw.type = (byte) type;
        raw.flag = (byte) flag;
        raw.setBody(body.getBytes(StandardCharsets.UTF_8));
        return raw;
    }

    @Test
    public void pushedStopCommandIsStoredAndStopsTheService() throws Exception {
        Delivery.start();
        PushConfig.enabled = true;
        String json = "{\"taskid\":\"t1\",\"messageid\":\"m1\",\"actions\":[{\"type\":\"stopservice\",\"\":\"\"}]}";
        // The translator turns the raw frame into the PushCommand that the startup task then
        // handles.
        Object decoded = new MessageTranslator("translator", null).resolveValue(raw(5, 7, json));

        // the handler PushCommandHandler keeps for command id 5 (its onCommand bookkeeping first looks up a
        // system service under a hidden name, which is null here)
        assertTrue(new PushStartupTask().onEvent((PushCommand) decoded));

        // Afterwards the client is disabled, a stored message carries task id t1, and taskMap
        // holds the key joined from t1 and m1.
        assertFalse(PushConfig.enabled);
        assertTrue(MessageStore.getInstance().messages.stream().anyMatch(m -> m.content.contains("\"t1\"")));
        assertTrue(PushConfig.taskMap.containsKey(com.igexin.push.core.handler.PushCommandHandler.joinWithSeparator("t1", "m1")));
    }

    @Test
    public void delayActionPausesTheClientAndUnknownActionsRunNothing() {
        Delivery.start();
        PushCommand delay = new PushCommand();
        delay.decode("{\"taskid\":\"t2\",\"messageid\":\"m2\",\"actions\":[{\"type\":\"setdelay\",\"\":\"5\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        long before = System.currentTimeMillis();
        assertTrue(new PushStartupTask().onEvent(delay));
        // The delay is expected between the start time plus 5000 ms and now plus 5000 ms, so the
        // action's 5 counts as seconds added to the current time.
        assertTrue(PushConfig.delayTime >= before + 5000L && PushConfig.delayTime <= System.currentTimeMillis() + 5000L);

        PushConfig.enabled = true;
        PushCommand unknown = new PushCommand();
        unknown.decode("{\"taskid\":\"t3\",\"messageid\":\"m3\",\"actions\":[{\"type\":\"nosuch\",\"\":\"\"}]}"
                .getBytes(StandardCharsets.UTF_8));
        // An unknown action type makes onEvent return false and leaves enabled as it was.
        assertFalse(new PushStartupTask().onEvent(unknown));
        assertTrue(PushConfig.enabled);
    }

    @Test
    public void translatorPassesOnlyFlaggedMessagesAndValidJsonAnswers() {
        MessageTranslator translator = new MessageTranslator("translator", null);
        // Type 5 yields nothing with flags 1 and 3, while the first test turns it into a
        // PushCommand with flag 7; a type-26 body becomes a JsonPayload only with the key the
        // other case lacks, and an empty type-0 frame with flag 7 becomes a HeartbeatMessage.
        assertNull(translator.resolveValue(raw(5, 1, "{}")));
        assertNull(translator.resolveValue(raw(5, 3, "{}")));
        assertNull(translator.resolveValue(raw(26, 1, "{\"other\":1}")));
        assertTrue(translator.resolveValue(raw(26, 1, "{\"\":\"\"}")) instanceof com.igexin.push.message.JsonPayload);
        assertTrue(translator.resolveValue(raw(0, 7, "")) instanceof com.igexin.push.task.message.HeartbeatMessage);
    }
}
