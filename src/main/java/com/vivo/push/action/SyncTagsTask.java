/*
 * Splits the two tag lists of a StringListsCommand into added and removed entries by prefix, then
 * reports each group. An entry that starts with the remove prefix, or else with the add prefix,
 * has that prefix stripped and is filed into the matching group; entries that match neither are
 * dropped. For each non-empty group, first-list items are stored in PushCoreManager, a result is
 * dispatched under the command's string value, and a runnable carrying both lists is posted to
 * PushExecutor.
 */
package com.vivo.push.action;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.PushExecutor;
import com.vivo.push.command.StringListsCommand;

import java.util.ArrayList;
import java.util.List;

final class SyncTagsTask extends BaseNotifyTask {

    SyncTagsTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        StringListsCommand stringListsCommand = (StringListsCommand) pushCommand;
        List<String> firstList = stringListsCommand.getFirstList();
        List<String> secondList = stringListsCommand.getSecondList();
        List<String> successAddFirstList = new ArrayList<String>();
        List<String> successRemoveFirstList = new ArrayList<String>();
        List<String> successAddSecondList = new ArrayList<String>();
        List<String> successRemoveSecondList = new ArrayList<String>();
        int firstResultCode = stringListsCommand.getIntValue();
        String firstResultInfo = stringListsCommand.getStringValue();
        String prefixAdd = StringDecoder.decode("").intern();
        String prefixRemove = StringDecoder.decode("").intern();

        if (firstList != null) {
            for (String tag : firstList) {
                // The remove prefix is tested first, so an entry matching both is filed as
                // removed; replace strips every occurrence of the prefix, not only the leading
                // one.
                if (tag.startsWith(prefixRemove)) {
                    successRemoveFirstList.add(tag.replace(prefixRemove, ""));
                } else if (tag.startsWith(prefixAdd)) {
                    successAddFirstList.add(tag.replace(prefixAdd, ""));
                }
            }
        }

        if (secondList != null) {
            for (String tag : secondList) {
                if (tag.startsWith(prefixRemove)) {
                    successRemoveSecondList.add(tag.replace(prefixRemove, ""));
                } else if (tag.startsWith(prefixAdd)) {
                    successAddSecondList.add(tag.replace(prefixAdd, ""));
                }
            }
        }

        if ((successAddFirstList.size() > 0) || (successAddSecondList.size() > 0)) {
            // An added entry in the second list forces result code 10000. For example, first list
            // added with second list empty gives firstResultCode, while any second-list addition
            // gives 10000.
            int resultCode = successAddSecondList.size() > 0 ? 10000 : firstResultCode;
            if (successAddFirstList.size() > 0) {
                PushCoreManager.getInstance().storeAddedItems(successAddFirstList);
            }
            // The result is keyed on getStringValue, the same value that is passed to the runnable
            // as firstResultInfo.
            PushCoreManager.getInstance().dispatchResult(stringListsCommand.getStringValue(), resultCode);
            PushExecutor.post(new SyncTagsAddRunnable(this, firstResultCode, successAddFirstList, successAddSecondList, firstResultInfo));
        }

        if ((successRemoveFirstList.size() > 0) || (successRemoveSecondList.size() > 0)) {
            if (successRemoveFirstList.size() > 0) {
                // Only the first removed first-list item is stored, and the removal result always
                // uses firstResultCode whichever list held the entries.
                PushCoreManager.getInstance().storeRemovedItem(successRemoveFirstList.get(0));
            }
            PushCoreManager.getInstance().dispatchResult(stringListsCommand.getStringValue(), firstResultCode);
            PushExecutor.post(new SyncTagsRemoveRunnable(this, firstResultCode, successRemoveFirstList, successRemoveSecondList, firstResultInfo));
        }
    }
}
