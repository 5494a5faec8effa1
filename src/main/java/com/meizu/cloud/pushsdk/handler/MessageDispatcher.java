/*
 * Builds one instance of every intent handler for a given context and callback, in a fixed order,
 * and offers an intent to them one by one. The first handler whose handleIntent reports true ends
 * the search, so list order decides which handler wins when several could accept the same intent.
 * Both PushMessageReceiver and NotificationService build a new dispatcher for each intent.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.dispatch.AdvertisementHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.NotificationClickHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.PassThroughHandler;
import com.meizu.cloud.pushsdk.handler.intent.BooleanMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.MessageV3Handler;
import com.meizu.cloud.pushsdk.handler.intent.NotificationMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.StringMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.ThroughMessageHandler;
import com.meizu.cloud.pushsdk.handler.intent.message.SystemMessageHandler;
import com.meizu.cloud.pushsdk.handler.statuses.RegisterStatusHandler;
import com.meizu.cloud.pushsdk.handler.statuses.SubAliasStatusHandler;
import com.meizu.cloud.pushsdk.handler.statuses.SubTagsStatusHandler;
import com.meizu.cloud.pushsdk.handler.statuses.SwitchStatusHandler;
import com.meizu.cloud.pushsdk.handler.statuses.UnRegisterStatusHandler;

import java.util.ArrayList;
import java.util.List;

/** Holds every message handler (ordered by message type) and hands an intent to each until one handles it. */
public class MessageDispatcher {
    /**
     * Filled once in the constructor and never changed afterwards.
     */
    private final List<IntentHandler> handlers = new ArrayList<IntentHandler>();

    public MessageDispatcher(Context context, HandlerCallback callback) {
        handlers.add(new MessageV3Handler(context, callback));
        handlers.add(new NotificationMessageHandler(context, callback));
        handlers.add(new ThroughMessageHandler(context, callback));
        handlers.add(new StringMessageHandler(context, callback));
        handlers.add(new BooleanMessageHandler(context, callback));
        handlers.add(new NotificationClickHandler(context, callback));
        handlers.add(new SwitchStatusHandler(context, callback));
        handlers.add(new RegisterStatusHandler(context, callback));
        handlers.add(new UnRegisterStatusHandler(context, callback));
        handlers.add(new SubTagsStatusHandler(context, callback));
        handlers.add(new SubAliasStatusHandler(context, callback));
        // Fully qualified because a handler class with the same simple name is already imported
        // from another package.
        handlers.add(new com.meizu.cloud.pushsdk.handler.intent.message.NotificationMessageHandler(context, callback));
        // Fully qualified for the same reason: a StringMessageHandler from the intent package is
        // already imported.
        handlers.add(new com.meizu.cloud.pushsdk.handler.statuses.StringMessageHandler(context, callback));
        handlers.add(new PassThroughHandler(context, callback));
        handlers.add(new SystemMessageHandler(context, callback));
        handlers.add(new AdvertisementHandler(context, callback));
    }

    /**
     * Returns true as soon as one handler accepts the intent. Returns false when every handler
     * declines, for example for an intent none of them matches.
     */
    public boolean dispatch(Intent intent) {
        for (IntentHandler handler : handlers) {
            if (handler.handleIntent(intent)) {
                return true;
            }
        }
        return false;
    }
}
