/*
 * Timer task that runs one deferred flush of a stats event buffer and logs any exception under the
 * buffer's tag.
 */
package com.huawei.hms.scankit.codec;

import static apkmanager.stringen.decode.StringDecoder.decode;

import com.huawei.hms.scankit.codec.ScanStatsReporter.EventBuffer;
import com.huawei.hms.scankit.util.Logger;

import java.util.TimerTask;

class FlushTask extends TimerTask {
  final EventBuffer buffer;

  FlushTask(EventBuffer buffer) {
    this.buffer = buffer;
  }

  @Override
  public void run() {
    try {
      // This is set before flushing so that an enqueue during or after the flush schedules the
      // next task.
      this.buffer.flushScheduled = true;
      this.buffer.flush();
    } catch (Exception e) {
      Logger.error(buffer.tag,
          decode("").intern());
    }

  }
}
