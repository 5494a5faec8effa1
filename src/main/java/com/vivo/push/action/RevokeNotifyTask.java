/*
 * Withdraws a notification identified by the command's timestamp value. When PushCoreManager has
 * verification on, the command's key is checked against the timestamp text using the client's
 * verify key. If that check fails, a MapCommand 1021 carrying the sequence number and, if known,
 * the package value is sent back through PushCoreManager, and nothing is revoked. Otherwise
 * NotifyAdapterUtil removes the notification. Success is logged and reported as event 1031, and
 * failure is written to both the tag log and the error log.
 */
package com.vivo.push.action;

import android.text.TextUtils;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.command.MapCommand;
import com.vivo.push.command.TimedCommand;
import com.vivo.push.util.ClientInfoUtils;
import com.vivo.push.util.EventReporter;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;

final class RevokeNotifyTask extends BaseNotifyTask {

    RevokeNotifyTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        TimedCommand timedCommand = (TimedCommand) pushCommand;
        boolean verifyEnabled = PushCoreManager.getInstance().isVerifyEnabled();
        String tag = StringDecoder.decode("").intern();
        // verifySignature is inherited from BaseNotifyTask; the whole check is skipped when
        // verification is off, so revocation then proceeds unverified.
        if ((verifyEnabled) && (!verifySignature(ClientInfoUtils.getVerifyKey(context), timedCommand.getTimestampText(), timedCommand.getKey()))) {
            PushLogger.log(tag, StringDecoder.decode("").intern());
            MapCommand mapCommand = new MapCommand(1021L);
            HashMap<String, String> hashMap = new HashMap<>();
            // The sequence number is turned into text because the extras map holds only strings.
            String seqId = String.valueOf(timedCommand.getSequence());
            String sequenceKey = StringDecoder.decode("").intern();
            hashMap.put(sequenceKey, seqId);
            String packageName = ClientInfoUtils.getPackageValue(context, context.getPackageName());
            String packageKey = StringDecoder.decode("").intern();
            // The package entry is added only when ClientInfoUtils returns a non-empty value, so
            // the extras may hold just the sequence.
            if (!TextUtils.isEmpty(packageName)) {
                hashMap.put(packageKey, packageName);
            }
            mapCommand.setExtras(hashMap);
            PushCoreManager.getInstance().sendCommand(mapCommand);
            return;
        }
        // The timestamp value doubles as the notification id given to repealNotifyById, and the
        // boolean it returns selects the branch below.
        boolean result = NotifyAdapterUtil.repealNotifyById(context, timedCommand.getTimestamp());

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecoder.decode("").intern());
        stringBuilder.append(timedCommand.getTimestamp());
        stringBuilder.append(StringDecoder.decode("").intern());
        stringBuilder.append(result);
        PushLogger.log(tag, stringBuilder.toString());
        // Only a successful removal is reported through EventReporter; a failed one is logged but
        // not reported.
        if (result) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(StringDecoder.decode("").intern());
            stringBuilder2.append(timedCommand.getTimestamp());
            PushLogger.logInfo(context, stringBuilder2.toString());
            EventReporter.report(context, timedCommand.getTimestamp(), 1031L);
            return;
        }
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append(StringDecoder.decode("").intern());
        stringBuilder3.append(timedCommand.getTimestamp());
        PushLogger.log(tag, stringBuilder3.toString());

        StringBuilder stringBuilder4 = new StringBuilder();
        stringBuilder4.append(StringDecoder.decode("").intern());
        stringBuilder4.append(timedCommand.getTimestamp());
        PushLogger.logError(context, stringBuilder4.toString());
    }
}
