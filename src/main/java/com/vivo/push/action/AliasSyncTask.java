/*
 * Turns one alias sync result into stored aliases and app callbacks. Each entry of the command's
 * first list is a finished change and each entry of the second list is a failed one. A prefix on
 * each entry tells whether it was an add or a removal. Finished adds and removals are saved
 * through PushCoreManager and a result code is recorded there. Each direction with any entries is
 * then handed to PushExecutor as a runnable that calls the app's alias callback.
 */
package com.vivo.push.action;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCoreManager;
import com.vivo.push.PushCommand;
import com.vivo.push.PushExecutor;
import com.vivo.push.command.StringListsCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AliasSyncTask extends BaseNotifyTask {
    AliasSyncTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        StringListsCommand stringListsCommand = (StringListsCommand) pushCommand;
        List firstList = stringListsCommand.getFirstList();
        List<String> secondList = stringListsCommand.getSecondList();
        List<String> addedDone = new ArrayList<>();
        List<String> removedDone = new ArrayList<>();
        List addedFailed = new ArrayList();
        List removedFailed = new ArrayList();
        // The command's int and string reach both callbacks unchanged, as the result code and the
        // request id.
        final int resultCode = stringListsCommand.getIntValue();
        final String requestId = stringListsCommand.getStringValue();
        String addPrefix = StringDecoder.decode("").intern();
        String removePrefix = StringDecoder.decode("").intern();
        // Items are sorted by prefix; the prefix is stripped before storing.
        if (firstList != null) {
            Iterator iterator = firstList.iterator();
            while (iterator.hasNext()) {
                String item = (String) iterator.next();
                // The remove prefix is tested first, so an entry that starts with both prefixes
                // counts as a removal; an entry with neither prefix is dropped.
                if (item.startsWith(removePrefix)) {
                    removedDone.add(item.replace(removePrefix, ""));
                } else if (item.startsWith(addPrefix)) {
                    addedDone.add(item.replace(addPrefix, ""));
                }
            }
        }
        if (secondList != null) {
            Iterator<String> iterator = secondList.iterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                if (item.startsWith(removePrefix)) {
                    removedFailed.add(item.replace(removePrefix, ""));
                } else if (item.startsWith(addPrefix)) {
                    addedFailed.add(item.replace(addPrefix, ""));
                }
            }
        }

        if (addedDone.size() > 0 || addedFailed.size() > 0) {
            if (addedDone.size() > 0) {
                PushCoreManager.getInstance().saveFirstItems(addedDone);
            }
            // Any failed add forces 10000 into the recorded result. With resultCode 0 and one
            // failed add, 10000 is recorded, while the runnable below still gets 0.
            int code;
            if (addedFailed.size() > 0) {
                code = 10000;
            } else {
                code = resultCode;
            }
            PushCoreManager.getInstance().recordResult(stringListsCommand.getStringValue(), code);

            PushExecutor.execute(new SyncAliasAddRunnable(this, resultCode, addedDone, addedFailed, requestId));
        }

        // Removals record resultCode without the failure override that adds use.
        if (removedDone.size() > 0 || removedFailed.size() > 0) {
            if (removedDone.size() > 0) {
                PushCoreManager.getInstance().saveSecondItems(removedDone);
            }
            PushCoreManager.getInstance().recordResult(stringListsCommand.getStringValue(), resultCode);
            PushExecutor.execute(new SyncAliasRemoveRunnable(this, resultCode, removedDone, removedFailed, requestId));
        }
    }
}
