// Stand-in for androidx.core's NotificationCompat (not served by the registries here): builds a platform Notification.
package androidx.core.app;

import android.app.Notification;
import android.content.Context;

public final class NotificationCompat {

  private NotificationCompat() {
  }

  public static class Builder {
    private final Notification.Builder builder;

    public Builder(Context context, String channelId) {
      // This stub needs API 26 for the channel constructor; androidx's builder also runs below it.
      builder = new Notification.Builder(context, channelId);
    }

    public Builder setContentTitle(CharSequence title) {
      builder.setContentTitle(title);
      return this;
    }

    public Builder setContentText(CharSequence text) {
      builder.setContentText(text);
      return this;
    }

    public Builder setSmallIcon(int icon) {
      builder.setSmallIcon(icon);
      return this;
    }

    public Builder setOngoing(boolean ongoing) {
      builder.setOngoing(ongoing);
      return this;
    }

    public Notification build() {
      return builder.build();
    }
  }
}
