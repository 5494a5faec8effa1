/*
 * Turns scans into batched statistics, one report per session. recordEvent stamps a ScanEvent at
 * scan start with a session id and a time key. reportScanResults then adds the end time, the
 * result flag and the code type, and queues the event in the EventBuffer. The first event queued
 * after a flush schedules a FlushTask one second later, which drains the batch and submits one
 * parameter map per session through EventReporter. lastEventTime is written when an event is
 * reported and decides whether the next scan joins the current session.
 */
package com.huawei.hms.scankit.codec;

import static apkmanager.stringen.decode.StringDecoder.decode;

import android.os.Bundle;
import android.util.SparseArray;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * stats report
 *
 */
public final class ScanStatsReporter extends AppInfoCollector {
  private EventBuffer buffer;
  /**
   * The constructor sets this when its key matches a fixed value, and from then on every event
   * gets its own session.
   */
  private boolean enabled = false;
  /**
   * These fields are volatile so that a session started on one thread is seen by recordEvent on
   * another.
   */
  private volatile String sessionId;
  private volatile String timeKey;
  private volatile long lastEventTime;


  /**
   * constructor with all params
   */
  public ScanStatsReporter(Bundle bundle, String key) {
    super(bundle, DynamicModuleInitializer.getContext());
    buffer = new EventBuffer();
    // The key is kept in the inherited info map, which every aggregated report copies.
    info.put(decode("").intern(), key);
    if (decode("").intern().equals(key)) {
      this.enabled = true;
    }
  }

  /**
   * record event by errorCorrect and retry
   * @return ScanEvent
   */
  public ScanEvent recordEvent(boolean errorCorrect, int retry) {
    long start = System.currentTimeMillis();
    try {
      if (enabled) {
        SimpleDateFormat sdf = new FixedZoneDateFormat(this, decode("").intern());
        ScanEvent event = new ScanEvent(start, sdf.format(Long.valueOf(start)), UUID.randomUUID().toString(), errorCorrect, retry, 0);
        return event;
      } else {
        // Sessions are shared unless more than 1500 ms have passed since lastEventTime. With
        // lastEventTime at 10000, a scan at 11200 keeps the session and one at 11600 starts a new
        // one. lastEventTime starts at 0, so the first call always starts a session.
        long timeDelta = start - lastEventTime;
        if (timeDelta > 1500L) {
          SimpleDateFormat sdf = new FixedZoneDateFormat(this, decode("").intern());
          String key_log = sdf.format(Long.valueOf(start));
          String session_log = UUID.randomUUID().toString();
          // The delta is checked again before publishing, since lastEventTime is volatile and may
          // have changed while the strings were built.
          timeDelta = start - lastEventTime;
          if (timeDelta > 1500L) {
            timeKey = key_log;
            sessionId = session_log;
            lastEventTime = start;
          }
        }

        // retry becomes the event's mode and errorCorrect its flag, and resultCount starts at 0.
        ScanEvent event = new ScanEvent(start, timeKey, sessionId, errorCorrect, retry, 0);
        return event;
      }
    } catch (Exception e) {
      Logger.error(decode("").intern(),
          decode("").intern());
      // A failure still yields an event, carrying the current session and time key.
      return new ScanEvent(start, timeKey, sessionId, errorCorrect, retry, 0);
    } catch (Throwable t) {
      return new ScanEvent(start, timeKey, sessionId, errorCorrect, retry, 0);
    }
  }

  /**
   * report custom value
   */
  public void setCustomValue(String customValue) {
    info.put(decode("").intern(), customValue);
  }


  /**
   * Completes and queues an event only when isRestricted() is true. Exceptions, such as one caused
   * by a null event, are logged and swallowed.
   */
  public void reportScanResults(HmsScan[] hmsScans, ScanStatsReporter.ScanEvent scanEvent) {
    String tag = decode("").intern();
    try {
      String scanType = AppInfoCollector.emptyName;
      String scanTypeForm = AppInfoCollector.emptyLabel;
      if (isRestricted()) {
        boolean hasResult = false;
        if (null != hmsScans && hmsScans.length > 0) {
          HmsScan[] scans = hmsScans;
          int length = hmsScans.length;

          // Each pass overwrites the type and the form, so the last result's values are reported.
          // hasResult becomes true for any non-empty array.
          for (int index = 0; index < length; index++) {
            HmsScan scan = scans[index];
            scanType = getName(scan.scanType);
            scanTypeForm = getLabel(scan.scanTypeForm);
            hasResult = true;
          }
        }

        long endTime = System.currentTimeMillis();
        scanEvent.setEndTime(endTime).setHasResult(hasResult).setScanType(scanType).setScanTypeForm(scanTypeForm);
        buffer.enqueue(scanEvent);
        // A recordEvent call within 1500 ms of this end time joins the same session.
        this.lastEventTime = scanEvent.endTime;
      }
    } catch (NullPointerException e) {
      Logger.error(tag, decode("").intern());
    } catch (Exception e) {
      Logger.error(tag, decode("").intern());
    }

  }
/**
 * event buffer
 */
class EventBuffer {
  String tag;
  /**
   * This is true while no flush task is pending. enqueue clears it when it schedules a task, and
   * FlushTask sets it again.
   */
  volatile boolean flushScheduled;
  private Timer timer;
  /**
   * New events go to pending. flush swaps in spare so that adding can continue while the drained
   * batch is aggregated.
   */
  private List<ScanEvent> pending;
  private List<ScanEvent> spare;


  private EventBuffer() {
    this.tag = EventBuffer.class.getSimpleName();
    this.timer = new Timer();
    this.flushScheduled = true;
    this.pending = new ArrayList<>(10);
    this.spare = new ArrayList<>(10);
  }


  /**
   * The lists are swapped under the lock and the new pending list is cleared. The drained batch,
   * now in spare, is aggregated outside the lock so enqueue is not held up.
   */
  final void flush() {
    if (this.pending.size() > 0) {
      synchronized (this) {
        List<ScanEvent> writing = this.pending;
        this.pending = this.spare;
        this.spare = writing;
        this.pending.clear();
      }

      this.aggregate(this.spare);
    }

  }


  /**
   * enqueue ScanEvent
   */
  private void enqueue(ScanEvent scanEvent) {
    // The event is dropped once more than 100 are pending, which bounds a batch until the next
    // flush.
    if (this.pending.size() > 100) {
      return;
    }

    synchronized (this) {
      this.pending.add(scanEvent);
      // Only the first event after a flush schedules a task, so events within that second are
      // reported together.
      if (this.flushScheduled) {
        this.flushScheduled = false;
        this.timer.schedule(new FlushTask(this), 1000L);
      }
    }
  }

  /**
   * aggregate the events per session and report them
   */

  private void aggregate(List<ScanEvent> sessionList) {
    // Collects the distinct session ids first, then rescans the whole batch for each one.
    Set<String> sessionIds = new HashSet();
    Iterator iterator = sessionList.iterator();

    String sess;
    while (iterator.hasNext()) {
      ScanEvent event = (ScanEvent) iterator.next();
      sessionIds.add(event.sessionId);
    }

    iterator = sessionIds.iterator();

    while (iterator.hasNext()) {
      sess = (String) iterator.next();
      ScanStatsReporter.EventBuffer.KeyCounter totalCount = new ScanStatsReporter.EventBuffer.KeyCounter();
      ScanStatsReporter.EventBuffer.LatencyHistogram latencyHistogram = new ScanStatsReporter.EventBuffer.LatencyHistogram();
      long maxTime = -9223372036854775808L;
      long minTime = 9223372036854775807L;
      long totalTime = 0L;
      Boolean errorCorrect = null;
      String timeKey = "";
      long totalResult = 0L;
      long totalScan = 0L;
      long totalRetry = 0L;
      String scanType = "";
      String scanTypeForm = "";

      Iterator eventIterator = sessionList.iterator();

      while (eventIterator.hasNext()) {
        ScanEvent event = (ScanEvent) eventIterator.next();
        if (!android.text.TextUtils.equals(sess, event.sessionId)) {
          continue;
        }
        // The last matching event's time key, type, form and flag are the ones reported.
        timeKey = event.timeKey;
        scanType = event.scanType;
        scanTypeForm = event.scanTypeForm;
        errorCorrect = event.flagged;
        totalTime += event.endTime - event.startTime;
        // Counts events per resultCount value and buckets each event's mode, which recordEvent
        // took from the retry argument.
        totalCount.increment(event.resultCount);
        latencyHistogram.record(event.mode);
        ++totalScan;
        if (event.hasResult) {
          ++totalResult;
        }

        // This counts the events with a nonzero resultCount, not the sum of the counts.
        if (event.resultCount != 0) {
          ++totalRetry;
        }

        if (event.endTime - event.startTime < minTime) {
          minTime = event.endTime - event.startTime;
        }

        if (event.endTime - event.startTime > maxTime) {
          maxTime = event.endTime - event.startTime;
        }
      }

      // Starts with a copy of the shared info map; LinkedHashMap keeps the order in which the keys
      // below are added.
      LinkedHashMap<String, String> params = new LinkedHashMap();
      params.putAll(ScanStatsReporter.this.info);
      String times = totalCount.summarize();
      params.put(decode("").intern(), times);
      String latency = latencyHistogram.summarize();
      params.put(decode("").intern(), latency);
      params.put(decode("").intern(), timeKey);
      params.put(decode("").intern(), sess);
      // Integer average: durations of 120 and 81 give 201 / 2 = 100. Each id came from the list,
      // so totalScan is at least 1 here.
      totalTime = totalScan != 0L ? totalTime / totalScan : totalTime;
      String avgTime = String.valueOf(totalTime);
      params.put(decode("").intern(), avgTime);
      String totalScanString = String.valueOf(totalScan);
      params.put(decode("").intern(), totalScanString);
      String totalRetryString = String.valueOf(totalRetry);
      params.put(decode("").intern(), totalRetryString);
      String totalResultString = String.valueOf(totalResult);
      params.put(decode("").intern(), totalResultString);
      params.put(decode("").intern(), scanType);
      params.put(decode("").intern(), scanTypeForm);
      String minTimeString = String.valueOf(minTime);
      params.put(decode("").intern(), minTimeString);
      String tString = String.valueOf(maxTime);
      params.put(decode("").intern(), tString);
      String errorCorrectString = String.valueOf(errorCorrect);
      params.put(decode("").intern(), errorCorrectString);
      EventReporter reporter = EventReporter.getInstance();
      String eventName = decode("").intern();
      reporter.submit(eventName, params);
    }
  }

  /**
   * Counts int keys in a SparseArray, which iterates in ascending key order, so each summary is
   * sorted by key.
   */
  class KeyCounter {
    private StringBuilder builder;
    private SparseArray<AtomicInteger> counts;

    private KeyCounter() {
      this.builder = new StringBuilder(60);
      this.counts = new CounterArray(this);
    }


    /**
     * Clears the reused builder and writes key, separator, count and separator for each entry. It
     * then replaces the last character with a closing string.
     */
    private String summarize() {
      this.builder.delete(0, this.builder.length());
      this.builder.append(decode("").intern());

      for (int i = 0; i < this.counts.size(); ++i) {
        this.builder.append(this.counts.keyAt(i));
        this.builder.append(decode("").intern());
        this.builder.append(this.counts.valueAt(i));
        this.builder.append(decode("").intern());
      }

      this.builder.replace(this.builder.length() - 1, this.builder.length(), decode("").intern());
      String summary = this.builder.toString();
      return summary;
    }


    /**
     * The first occurrence of a key stores a new Counter, and each later occurrence adds 1.
     */
    private void increment(int key) {
      if (this.counts.get(key) == null) {
        this.counts.put(key, new Counter(this));
      } else {
        this.counts.get(key).addAndGet(1);
      }
    }
  }

  /**
   * Seven labelled buckets, with inclusive upper bounds of 0 to 5 and Long.MAX_VALUE.
   */
  private class LatencyHistogram {
    private AtomicInteger[] counts;
    private long[] thresholds;
    private String[] labels;

    private StringBuilder builder;

    private LatencyHistogram() {
      this.counts = new AtomicInteger[]{new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger(), new AtomicInteger()};
      this.labels = new String[]{decode("").intern(), decode("").intern(), decode("").intern(), decode("").intern(), decode("").intern(), decode("").intern(), decode("").intern()};
      this.thresholds = new long[]{0L, 1L, 2L, 3L, 4L, 5L, Long.MAX_VALUE};
      this.builder = new StringBuilder(100);
    }


    /**
     * Writes each label followed by its bucket's count, then replaces the final character, as
     * KeyCounter does.
     */
    private String summarize() {
      this.builder.delete(0, this.builder.length());
      this.builder.append(decode("").intern());

      for (int i = 0; i < this.counts.length; ++i) {
        this.builder.append(this.labels[i]);
        this.builder.append(this.counts[i]);
        this.builder.append(decode("").intern());
      }

      this.builder.replace(this.builder.length() - 1, this.builder.length(), decode("")
              .intern());
      String summary = this.builder.toString();

      return summary;
    }


    /**
     * Picks the first bound at or above the value: 3 goes to bucket 3, 9 to bucket 6 and -2 to
     * bucket 0. The last bound is Long.MAX_VALUE, so every int gets a bucket.
     */
    private void record(int latency) {
      int i = 0;
      while (true) {
        if (i < this.counts.length) {
          if (latency <= this.thresholds[i]) {
            break;
          }
          ++i;

        } else {
          return;
        }
      }

      this.counts[i].addAndGet(1);
    }
  }
}
  /**
   * Holds one scan's data. recordEvent sets the start, session and flags, and reportScanResults
   * sets the end time, result flag and type through chained setters.
   */
  public static class ScanEvent {
    private long startTime;
    private long endTime;
    private String timeKey;
    private String scanType;
    private String scanTypeForm;
    private String sessionId;
    private boolean flagged;
    private int mode;
    private int resultCount;
    private boolean hasResult;

    private ScanEvent(long startTime, String timeKey, String sessionId, boolean flagged, int mode, int resultCount) {
      this.startTime = startTime;
      this.timeKey = timeKey;
      this.sessionId = sessionId;
      this.flagged = flagged;
      this.mode = mode;
      this.resultCount = resultCount;
    }


    private ScanEvent setEndTime(long endTime) {
      this.endTime = endTime;
      return this;
    }

    private ScanEvent setScanType(String scanType) {
      this.scanType = scanType;
      return this;
    }

    private ScanEvent setHasResult(boolean hasResult) {
      this.hasResult = hasResult;
      return this;
    }

    private ScanEvent setScanTypeForm(String scanTypeForm) {
      this.scanTypeForm = scanTypeForm;
      return this;
    }

    /**
     * Public so that callers can set the value aggregate uses for the per-count summary and for
     * totalRetry.
     */
    public ScanStatsReporter.ScanEvent setResultCount(int resultCount) {
      this.resultCount = resultCount;
      return this;
    }
  }
}
