/*
 * A foreground service with the media projection type that delays callers' callbacks until the
 * service has entered the foreground. runWhenProjectionReady either posts the callback to the main
 * thread at once or queues it in PENDING and starts the service. onStartCommand calls
 * startForeground, sets running and drains the queue to the main looper. The running flag and the
 * queue are shared static state, accessed only under the PENDING lock. onDestroy resets both.
 */
package cn.obmevia.flutter.openim.consumer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import apkmanager.stringen.decode.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class ScreenCaptureService extends Service {

  private static final int NOTIFICATION_ID = 7301;
  private static final String CHANNEL_ID = StringDecoder.decode("").intern();

  private static final Handler MAIN = new Handler(Looper.getMainLooper());
  /**
   * Callbacks waiting for startForeground; any left here when the service is destroyed are dropped
   * without running.
   */
  private static final List<Runnable> PENDING = new ArrayList<>();
  private static boolean running = false;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    final Notification notification = buildNotification();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // From Android 10 the media projection type is declared so that screen capture is permitted
      // while this service is in the foreground.
      startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    } else {
      startForeground(NOTIFICATION_ID, notification);
    }
    final List<Runnable> deferred;
    synchronized (PENDING) {
      running = true;
      // The queue is copied and cleared under the lock and posted after the lock is released, so a
      // later start command finds nothing to post again.
      deferred = new ArrayList<>(PENDING);
      PENDING.clear();
    }
    for (Runnable runnable : deferred) {
      MAIN.post(runnable);
    }
    // If the system kills the service it is not recreated, so running stays false until a caller
    // starts it again.
    return START_NOT_STICKY;
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    // Swiping the app's task away ends the service, which then runs onDestroy.
    stopSelf();
    super.onTaskRemoved(rootIntent);
  }

  @Override
  public void onDestroy() {
    synchronized (PENDING) {
      running = false;
      PENDING.clear();
    }
    stopForeground(true);
    super.onDestroy();
  }

  /**
   * 若服务已在前台运行则直接在主线程执行回调，否则先排队并启动前台服务，
   * 待 onStartCommand 完成后再执行。
   */
  public static void runWhenProjectionReady(Context context, Runnable callback) {
    synchronized (PENDING) {
      // The service is already in the foreground, so the callback only needs to be moved to the
      // main thread.
      if (running) {
        MAIN.post(callback);
        return;
      }
      PENDING.add(callback);
    }
    // Every queued callback triggers a start; extra starts just rerun onStartCommand, which drains
    // whatever is queued at that moment.
    ContextCompat.startForegroundService(context, new Intent(context, ScreenCaptureService.class));
  }

  public static void stop(Context context) {
    context.stopService(new Intent(context, ScreenCaptureService.class));
  }

  private Notification buildNotification() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      final NotificationManager manager = getSystemService(NotificationManager.class);
      // The channel is created only the first time; later notifications reuse it.
      if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
        final NotificationChannel channel =
            new NotificationChannel(CHANNEL_ID, StringDecoder.decode("").intern(), NotificationManager.IMPORTANCE_LOW);
        manager.createNotificationChannel(channel);
      }
    }
    return new NotificationCompat.Builder(this, CHANNEL_ID)
        .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
        .setContentText(StringDecoder.decode("").intern())
        .setSmallIcon(getApplicationInfo().icon)
        .setOngoing(true)
        .build();
  }
}
