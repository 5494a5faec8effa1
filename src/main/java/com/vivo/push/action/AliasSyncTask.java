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
        List firstElement = stringListsCommand.getFirstList();
        List<String> secondElement = stringListsCommand.getSecondList();
        List<String> thirdElement = new ArrayList<>();
        List<String> fourthElement = new ArrayList<>();
        List fifthElement = new ArrayList();
        List sixthElement = new ArrayList();
        final int intValue = stringListsCommand.getIntValue();
        final String taskName = stringListsCommand.getStringValue();
        String firstPrefix = StringDecoder.decode("").intern();
        String secondPrefix = StringDecoder.decode("").intern();
        // Items are sorted by prefix; the prefix is stripped before storing.
        if (firstElement != null) {
            Iterator element = firstElement.iterator();
            while (element.hasNext()) {
                String element5 = (String) element.next();
                if (element5.startsWith(secondPrefix)) {
                    String elementDetail5 = element5.replace(secondPrefix, "");
                    fourthElement.add(elementDetail5);
                } else if (element5.startsWith(firstPrefix)) {
                    String elementDetail6 = element5.replace(firstPrefix, "");
                    thirdElement.add(elementDetail6);
                }
            }
        }
        if (secondElement != null) {
            Iterator<String> classElement2 = secondElement.iterator();
            while (classElement2.hasNext()) {
                String classElementDetail3 = classElement2.next();
                if (classElementDetail3.startsWith(secondPrefix)) {
                    String classElementDetail4 = classElementDetail3.replace(secondPrefix, "");
                    sixthElement.add(classElementDetail4);
                } else if (classElementDetail3.startsWith(firstPrefix)) {
                    String classElementDetail8 = classElementDetail3.replace(firstPrefix, "");
                    fifthElement.add(classElementDetail8);
                }
            }
        }

        if (thirdElement.size() > 0 || fifthElement.size() > 0) {
            if (thirdElement.size() > 0) {
                PushCoreManager.getInstance().saveFirstItems(thirdElement);
            }
            PushCoreManager getInstanceCore = PushCoreManager.getInstance();
            String taskSyncName = stringListsCommand.getStringValue();
            int taskCodeAlias1;
            if (fifthElement.size() > 0) {
                taskCodeAlias1 = 10000;
            } else {
                taskCodeAlias1 = intValue;
            }
            getInstanceCore.recordResult(taskSyncName, taskCodeAlias1);

            PushExecutor.execute(new SyncAliasAddRunnable(this, intValue, thirdElement, fifthElement, taskName));
        }

        if (fourthElement.size() > 0 || sixthElement.size() > 0) {
            if (fourthElement.size() > 0) {
                PushCoreManager.getInstance().saveSecondItems(fourthElement);
            }
            PushCoreManager.getInstance().recordResult(stringListsCommand.getStringValue(), intValue);
            PushExecutor.execute(new SyncAliasRemoveRunnable(this, intValue, fourthElement, sixthElement, taskName));
        }
    }
}
