/*
 * Routes an incoming push command to the client package that PackageUtils reports, after a switch
 * on the command number. Commands 2002 to 2005 are checked by CommandValidator. When validation
 * fails, or the package is missing or restricted, they end as a result sent through
 * PushCoreManager and are not forwarded. Commands 2011 and 2009 set PushLogger's debug flag, and
 * 2009 also dumps state when debug is on. Any command that gets past these checks reaches
 * PushLauncher.sendToPackage, except that a restricted package receives a PingCommand in place of
 * the original.
 */
package com.vivo.push.action;

import apkmanager.stringen.decode.StringDecoder;

import com.vivo.push.PushTask;
import com.vivo.push.PushCommand;
import com.vivo.push.PushCoreManager;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.command.BaseCommand;
import com.vivo.push.command.PingCommand;
import com.vivo.push.command.ResultCommand;
import com.vivo.push.launch.PushLauncher;
import com.vivo.push.model.PushPackageInfo;
import com.vivo.push.util.CommandValidator;
import com.vivo.push.util.PushLogger;
import com.vivo.push.util.PackageUtils;
import com.vivo.push.util.SharedPreferencesHelper;

final class CommandDispatchTask extends PushTask {

    CommandDispatchTask(PushCommand pushCommand) {
        super(pushCommand);
    }

    @Override
    protected final void execute(PushCommand pushCommand) {
        // tag and warnMessage are shared by every log call below, so each early return logs under
        // the same tag.
        String tag = StringDecoder.decode("").intern();
        String warnMessage = StringDecoder.decode("").intern();
        // Without a context no package lookup or launch is possible, so the command is only logged
        // and dropped.
        if (context == null) {
            PushLogger.log(tag, warnMessage + pushCommand + StringDecoder.decode("").intern());
            return;
        }
        if (pushCommand == null) {
            PushLogger.log(tag, StringDecoder.decode("").intern());
            return;
        }

        // Looked up once and used both by the switch and by the forwarding step after it; it may
        // be null.
        PushPackageInfo packageInfo = PackageUtils.getPushPackageInfo(context);
        switch (pushCommand.getCommand()) {

            case 2002:
            case 2003:
            case 2004:
            case 2005:
                // Only an existing, unrestricted package gets validated. A nonzero code from
                // validate is reported against the command's regId and stops dispatch, while zero
                // breaks out to forwarding.
                if ((packageInfo != null) && (!packageInfo.isRestricted())) {
                    int securityErrorCode;
                    BaseCommand baseCommand = (BaseCommand) pushCommand;
                    if ((securityErrorCode = CommandValidator.validate(baseCommand)) != 0) {
                        String regId = baseCommand.getRegId();
                        PushCoreManager.getInstance().dispatchResult(regId, securityErrorCode);
                        return;
                    }
                    break;
                }
                // Reached when packageInfo is null or restricted, so these commands end with
                // result 1005 and never reach the later null check or the 1004 path.
                String regId = ((BaseCommand) pushCommand).getRegId();
                PushCoreManager.getInstance().dispatchResult(regId, 1005);
                return;

            case 2011:
                ResultCommand resultCommand = (ResultCommand) pushCommand;
                // The result code carried by the ResultCommand decides, through the client config,
                // whether debug logging is switched on.
                boolean debug = ClientConfigManagerImpl.getInstance(context).isDebug(resultCommand.getResultCode());
                PushLogger.setDebug(debug);
                break;

            case 2009:
                boolean debug2 = ClientConfigManagerImpl.getInstance(context).isDebug();
                PushLogger.setDebug(debug2);

                // Diagnostics run only when debug is enabled: core state and two preference stores
                // are dumped, and push data in the config is cleared if push is disabled.
                if (PushLogger.isDebug()) {
                    PushCoreManager.getInstance().dumpState();

                    SharedPreferencesHelper preferencesHelper1 = new SharedPreferencesHelper();
                    preferencesHelper1.init(context, StringDecoder.decode("").intern());
                    preferencesHelper1.dump();

                    SharedPreferencesHelper preferencesHelper2 = new SharedPreferencesHelper();
                    preferencesHelper2.init(context, StringDecoder.decode("").intern());
                    preferencesHelper2.dump();

                    if (!PushCoreManager.getInstance().isPushEnabled()) {
                        ClientConfigManagerImpl.getInstance(context).clearPush();
                    }
                }
                break;
        }

        // Commands outside 2002 to 2005 can arrive here with no package, so they are logged and
        // not sent.
        if (packageInfo == null) {
            PushLogger.log(tag, warnMessage + pushCommand + StringDecoder.decode("").intern());
            return;
        }

        String clientPkgName = packageInfo.getPackageName();
        // The result 1004 is only attempted inside try, because only a BaseCommand has a regId and
        // a cast of any other command type throws here and is just printed. The command is then
        // replaced by a PingCommand, so the restricted package still receives a message.
        if (packageInfo.isRestricted()) {
            try {
                String regId = ((BaseCommand) pushCommand).getRegId();
                PushCoreManager.getInstance().dispatchResult(regId, 1004);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pushCommand = new PingCommand();
            PushLogger.log(tag, warnMessage + pushCommand + StringDecoder.decode("").intern());
        }
        PushLauncher.sendToPackage(context, clientPkgName, pushCommand);
    }
}
