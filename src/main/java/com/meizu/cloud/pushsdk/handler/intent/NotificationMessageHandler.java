/*
 * Turns an incoming push intent carrying a notification message into a posted notification and its
 * statistics reports, by overriding the hooks of BaseMessageHandler. matchesIntent decides whether
 * an intent belongs here, and parseIntent turns it into a MessageV3. Every later hook casts its
 * Object argument back to that MessageV3. computeDisplayStatus sorts the message into a status
 * code, createNotification picks a layout class from its style codes, and showNotification posts
 * it and tells the callback. Other paths either schedule a delayed display through an alarm or
 * pass the message on through the shared PendingIntentSender.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.decode.He269d5a8;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.PushComponentManager;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.intent.message.PendingIntentSender;
import com.meizu.cloud.pushsdk.notification.BasePushNotification;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.notification.PurePictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.flyme.FlymePictureNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymeStandardNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymeTextNotification;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.notification.system.PictureNotification;
import com.meizu.cloud.pushsdk.notification.system.StandardNotification;
import com.meizu.cloud.pushsdk.notification.system.TextNotification;
import com.meizu.cloud.pushsdk.notification.system.VideoNotification;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MessageStatsReporter;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PackageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMessageHandler extends BaseMessageHandler {

	public NotificationMessageHandler(Context context, HandlerCallback handlerCallback) {
		super(context, handlerCallback);
	}

	@Override
	public int getMessageType() {
		// Fixed type code 4 identifies this handler to the base class.
		return 4;
	}

	protected boolean isMessageValidFor(MessageV3 messageV3, String pushMethod) {
		// Delegates to the inherited handleMessage check with the push method from the intent.
		return handleMessage(messageV3, pushMethod);
	}

	@Override
	protected boolean shouldHandle(Object obj, String pushMethod) {
		MessageV3 messageV3 = (MessageV3) obj;
		return isMessageValidFor(messageV3, pushMethod);
	}

	@Override
	protected void onPostHandle(Object obj) {
		MessageV3 messageV3 = (MessageV3) obj;
		// Reports the show event after handling, using the message's upload package, ids, push
		// timestamp and delayed-report interval.
		reportShow(messageV3);
	}

	protected void reportShow(MessageV3 messageV3) {
		MessageStatsReporter.reportNotificationShown(getContext(),
			messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
			messageV3.getTaskId(), messageV3.getSeqId(),
			messageV3.getPushTimestamp(),
			messageV3.getDelayedReportMillis());
	}

	protected void reportClick(MessageV3 messageV3) {
		MessageStatsReporter.reportNotificationClicked(getContext(),
				messageV3.getUploadDataPackageName(), messageV3.getDeviceId(),
				messageV3.getTaskId(), messageV3.getSeqId(),
				messageV3.getPushTimestamp(),
				messageV3.getDelayedReportMillis());
	}

	/**
	 * Returns null when the self-defined content is empty, is not valid JSON, or lacks the key
	 * read below; the JSON failure is logged and not rethrown.
	 */
	private String getSelfDefineValue(MessageV3 messageV3) {
		MzPushMessage pushMessage = MzPushMessage.fromMessageV3(messageV3);
		String selfDefineValue = pushMessage.getSelfDefineContentString();
		if (!TextUtils.isEmpty(selfDefineValue)) {
			try {
				JSONObject jsonObject = new JSONObject(selfDefineValue);
				return jsonObject.getString(
					He269d5a8._se_v1("").intern()
				);
			} catch (JSONException exception) {
				DebugLogger.e(
					He269d5a8._se_v1("").intern(),
					He269d5a8._se_v1("").intern()
				);
			}
		}
		return null;
	}

	/**
	 * A message without a URI package always passes, so only a named but uninstalled package
	 * blocks display.
	 */
	protected boolean isUriPackageInstalled(MessageV3 messageV3) {
		String packageName = messageV3.getUriPackageName();
		if (!TextUtils.isEmpty(packageName)) {
			return MzSystemUtils.isPackageInstalled(getContext(), packageName);
		}
		return true;
	}

	@Override
	protected boolean shouldShow(Object obj) {
		MessageV3 messageV3 = (MessageV3) obj;
		return isUriPackageInstalled(messageV3);
	}

	@Override
	protected int getActionType(Object obj) {
		MessageV3 messageV3 = (MessageV3) obj;
		return computeDisplayStatus(messageV3);
	}

	/**
	 * Status codes: 0 means no rule applied, 4 means bright remind while the screen is not
	 * interactive, 5 means the ad package was recorded recently, and 1, 2 and 3 mean after, inside
	 * or before the timed display window. Checks run in that order and the first match returns.
	 */
	protected int computeDisplayStatus(MessageV3 messageV3) {
		int displayStatus = 0;
		BrightRemindSetting brightSetting = messageV3.getBrightRemindSetting();
		if (brightSetting != null) {
			if (brightSetting.getIsBrightRemind() && (
					!MzSystemUtils.isInteractive(getContext()))) {
				displayStatus = 4;
				return displayStatus;
			}
		}

		// The ad check and the timed-window check exclude each other, so a message with an ad
		// install package never reaches the window rules.
		if (messageV3.getAdvertisementOption() != null
				&& !TextUtils.isEmpty(messageV3.getAdvertisementOption().getAdInstallPackage())) {
			long time = PackageUtils.getPackageRecordTime(getContext(),
					messageV3.getAdvertisementOption().getAdPackage());
			String logMessage = He269d5a8._se_v1("").intern();
			logMessage += time;
			DebugLogger.i(He269d5a8._se_v1("").intern(), logMessage);
			// Records younger than 14 days
			if (time != 0 && time + 14 * 24 * 60 * 60 * 1000 > System.currentTimeMillis()) {
				displayStatus = 5;
				MessageStatsReporter.reportAdSuppressed(
						getContext(),
						messageV3.getAdvertisementOption().getAdInstallPackage(),
						messageV3.getDeviceId(),
						messageV3.getTaskId(),
						messageV3.getSeqId(),
						messageV3.getPushTimestamp());
				return displayStatus;
			}
		} else if (messageV3.getTimeDisplaySetting() != null) {
			if (messageV3.getTimeDisplaySetting().isTimeDisplay()) {
				// Both window bounds are epoch-millisecond strings parsed on each comparison.
				// Example: start 1000, end 5000, now 3000 gives status 2 and event 2201.
				if (System.currentTimeMillis() > Long.valueOf(messageV3.getTimeDisplaySetting().getEndShowTime())) {
					displayStatus = 1;
					MessageStatsReporter.reportTimeDisplayEvent(
							getContext(),
							He269d5a8._se_v1("").intern(),
							2200,
							messageV3.getTaskId(),
							messageV3.getDeviceId());
				} else if (System.currentTimeMillis() > Long.valueOf(messageV3.getTimeDisplaySetting().getStartShowTime())) {
					displayStatus = 2;
					MessageStatsReporter.reportTimeDisplayEvent(
							getContext(),
							He269d5a8._se_v1("").intern(),
							2201,
							messageV3.getTaskId(),
							messageV3.getDeviceId());
				} else {
					displayStatus = 3;
					MessageStatsReporter.reportTimeDisplayEvent(
							getContext(),
							He269d5a8._se_v1("").intern(),
							2202,
							messageV3.getTaskId(),
							messageV3.getDeviceId());
				}
			}
		}
		return displayStatus;
	}

	/**
	 * Re-sends the message to NotificationService when its start time arrives, using the same
	 * intent shape as dispatchIntent.
	 */
	protected void scheduleDelayedDisplay(MessageV3 messageV3) {
		AlarmManager am = (AlarmManager) getContext()
				.getSystemService(He269d5a8._se_v1("").intern());
		Intent notificationIntent = new Intent(getContext(), NotificationService.class);
		notificationIntent.setPackage(messageV3.getPackageName());
		notificationIntent.addCategory(messageV3.getPackageName());
		// Appending the current time makes the data URI differ on each call. PendingIntent
		// matching compares data, so separate messages do not collapse into one pending intent
		// under request code 0.
		notificationIntent.setData(Uri.parse(
			He269d5a8._se_v1("").intern() + System.currentTimeMillis()
		));

		notificationIntent.putExtra(
			He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());
		notificationIntent.setAction(He269d5a8._se_v1("").intern());
		notificationIntent.putExtra(He269d5a8._se_v1("").intern(), messageV3);
		notificationIntent.putExtra(
			He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());

		// Uses FLAG_IMMUTABLE when MinSdkChecker reports support and FLAG_ONE_SHOT otherwise,
		// never both.
		int flag = MinSdkChecker.isSupportSetDrawableSmallIcon() ?
			PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
		PendingIntent pending = PendingIntent.getService(getContext(),
				0, notificationIntent, flag);
		// The start time is read without a null check on the time-display setting, so callers need
		// a message that has one.
		String startShowTime = messageV3.getTimeDisplaySetting().getStartShowTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				He269d5a8._se_v1("").intern());
		String date = null;
		if (!TextUtils.isEmpty(startShowTime)) {
			date = dateFormat.format(new Date(Long.valueOf(startShowTime)));
		}
		// The delay is measured on the wall clock and added to elapsedRealtime. Example: start
		// 300,000 ms after now fires the alarm at elapsedRealtime + 300,000. A start time already
		// past gives a negative delay, so the trigger time is already reached.
		long delayMillis = Long.valueOf(startShowTime) -
				System.currentTimeMillis();
		String logMessage = He269d5a8._se_v1("").intern() + delayMillis / 1000 +
				He269d5a8._se_v1("").intern() +
				date;
		DebugLogger.i(He269d5a8._se_v1("").intern(), logMessage);
		// API 19 and above use setExact, because plain set may be deferred there. If the
		// AlarmManager service is null, nothing is scheduled.
		if (am != null && Build.VERSION.SDK_INT >=
				Build.VERSION_CODES.KITKAT) {
			DebugLogger.i(He269d5a8._se_v1("").intern(),
					He269d5a8._se_v1("").intern());
			am.setExact(
					AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, pending);
		} else if (am != null) {
			DebugLogger.i(He269d5a8._se_v1("").intern(),
					He269d5a8._se_v1("").intern());
			am.set(
					AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delayMillis, pending);
		}
	}

	@Override
	protected void onCancel(Object obj) {
		MessageV3 messageV3 = (MessageV3) obj;
		// Cancellation does not drop the message. It hands it to the alarm path for later display.
		scheduleDelayedDisplay(messageV3);
	}

	@Override
	protected void showNotification(Object obj, NotificationListener listener) {
		MessageV3 messageV3 = (MessageV3) obj;
		showNotification(messageV3, listener);
	}

	/**
	 * With a null listener nothing is shown and onNotificationArrived is not called.
	 */
	protected void showNotification(MessageV3 messageV3, NotificationListener listener) {
		if (listener != null) {
			listener.show(messageV3);
			onNotificationShown(messageV3);
		}
	}

	protected void onNotificationShown(MessageV3 messageV3) {
		getCallback().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(messageV3));
	}

	@Override
	protected NotificationListener buildNotification(Object obj) {
		MessageV3 messageV3 = (MessageV3) obj;
		return createNotification(messageV3);
	}

	/**
	 * Builds the click package from the self-defined JSON value. The callback may then adjust the
	 * builder before any notification class receives it.
	 */
	protected NotificationListener createNotification(MessageV3 messageV3) {
		PushNotificationBuilder builder = new PushNotificationBuilder(getContext());
		builder.setClickPackageName(getSelfDefineValue(messageV3));
		getCallback().onUpdateNotificationBuilder(builder);
		BasePushNotification notification = null;

		String logTag = He269d5a8._se_v1("").intern();
		// The base style chooses a family and, for two of the families, the inner style chooses
		// the layout. The video inner style maps to VideoNotification in both families.
		if (messageV3.getNotificationStyle() != null) {
			int baseStyle = messageV3.getNotificationStyle().getBaseStyle();
			if (BaseStyleModel.FLYME.getCode() == baseStyle) {
				int innerStyle = messageV3.getNotificationStyle().getInnerStyle();
				if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
					DebugLogger.i(
						logTag,
						He269d5a8._se_v1("").intern()
					);
					notification = new FlymeStandardNotification(getContext(), builder);
				} else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
					DebugLogger.i(
						logTag,
						He269d5a8._se_v1("").intern()
					);
					notification = new FlymeTextNotification(getContext(), builder);
				} else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
					DebugLogger.i(
						logTag,
						He269d5a8._se_v1("").intern()
					);
					notification = new FlymePictureNotification(getContext(), builder);
				} else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
					DebugLogger.i(
						logTag,
						He269d5a8._se_v1("").intern()
					);
					notification = new VideoNotification(getContext(), builder);
				}
			} else if (BaseStyleModel.PURE_PICTURE.getCode() == baseStyle) {
				// The pure-picture base style ignores the inner style entirely.
				notification = new PurePictureNotification(getContext(), builder);
				DebugLogger.i(
					logTag,
					He269d5a8._se_v1("").intern()
				);
			} else if (BaseStyleModel.ANDROID.getCode() == baseStyle) {
				int innerStyle = messageV3.getNotificationStyle().getInnerStyle();
				if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
					DebugLogger.i(
						logTag, He269d5a8._se_v1("").intern()
					);
					notification = new StandardNotification(getContext(), builder);
				} else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
					DebugLogger.i(
						logTag, He269d5a8._se_v1("").intern()
					);
					notification = new TextNotification(getContext(), builder);
				} else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
					DebugLogger.i(
						logTag, He269d5a8._se_v1("").intern()
					);
					notification = new PictureNotification(getContext(), builder);
				} else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
					DebugLogger.i(logTag, He269d5a8._se_v1("").intern());
					notification = new VideoNotification(getContext(), builder);
				}
			}
		}

		// Falls back to DefaultNotification when the style is null or the base or inner code
		// matches no branch, so this method never returns null.
		if (notification == null) {
			DebugLogger.e(logTag,
					He269d5a8._se_v1("").intern());
			notification = new DefaultNotification(getContext(), builder);
		}
		return notification;
	}

	@Override
	protected void onDismiss(Object obj) {
		MessageV3 messageV3 = (MessageV3) obj;
		// Dismissal forwards the message through the same intent path as a fresh delivery.
		dispatchIntent(messageV3);
	}

	@Override
	public boolean matchesIntent(Intent intent) {
		String logTag = He269d5a8._se_v1("").intern();
		DebugLogger.i(logTag,
				He269d5a8._se_v1("").intern());
		// checkSwitch with index 0 must allow the sender package first; a disabled switch rejects
		// the intent before its action is examined.
		boolean enable = checkSwitch(0, getPackageNameFromIntent(intent));
		if (!enable) {
			return false;
		}

		String action = intent.getAction();
		// First accepted case: a specific action together with a specific push method.
		if (He269d5a8._se_v1("").intern().equals(action)) {
			String pushMethod = getPushMethod(intent);
			if (He269d5a8._se_v1("").intern().equals(pushMethod)) {
				return true;
			}
		}
		// Second accepted case: no push method at all, and an origin package extra that
		// isTargetPackage accepts.
		String pushMethod = getPushMethod(intent);
		if (TextUtils.isEmpty(pushMethod)) {
			String originPackage = intent.getStringExtra(He269d5a8._se_v1("").intern());
			if (!TextUtils.isEmpty(originPackage) && isTargetPackage(originPackage)) {
				DebugLogger.e(logTag,
						He269d5a8._se_v1("").intern());
				return true;
			}
		}
		return false;
	}

	protected void dispatchIntent(MessageV3 messageV3) {
		// Category and package both use the message's target package, and the time-stamped data
		// URI keeps each intent distinct.
		Intent notificationIntent = new Intent(getContext(), NotificationService.class);
		notificationIntent.setPackage(messageV3.getPackageName());
		notificationIntent.addCategory(messageV3.getPackageName());
		notificationIntent.setData(Uri.parse(
			He269d5a8._se_v1("").intern() + System.currentTimeMillis()));

		notificationIntent.putExtra(
			He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());
		notificationIntent.setAction(He269d5a8._se_v1("").intern());
		notificationIntent.putExtra(He269d5a8._se_v1("").intern(), messageV3);
		notificationIntent.putExtra(
			He269d5a8._se_v1("").intern(), He269d5a8._se_v1("").intern());

		// The intent is queued under the upload-data package; if PushComponentManager has no
		// sender, the message is dropped without a log entry.
		PendingIntentSender pendingIntentSender = PushComponentManager.getInstance(getContext()).getPendingIntentSender();
		if (pendingIntentSender != null) {
			pendingIntentSender.addPendingIntent(notificationIntent, messageV3.getUploadDataPackageName());
		}
	}

	@Override
	protected Object parseIntent(Intent intent) {
		return parseMessageV3(intent);
	}

	protected MessageV3 parseMessageV3(Intent intent) {
		String pushMethod = getPushMethod(intent);
		// The push method selects which of two extras holds the message body, so the same parser
		// serves both delivery forms.
		String messageProperty = intent.getStringExtra(
			He269d5a8._se_v1("").intern().equals(pushMethod) ?
				He269d5a8._se_v1("").intern() : He269d5a8._se_v1("").intern());
		// Combines this app's own package name with sender package, timestamp, device, task and
		// sequence ids, body, boolean flag and report delay, all read from the intent.
		MessageV3 messageV3 = MessageV3.parse(
			getContext().getPackageName(),
			getPackageNameFromIntent(intent),
			getPushTimestamp(intent),
			getDeviceId(intent),
			getTaskId(intent),
			getSeqId(intent),
			messageProperty,
			getBooleanFlag(intent),
			getDelayedReportMillis(intent));

		return messageV3;
	}
}
