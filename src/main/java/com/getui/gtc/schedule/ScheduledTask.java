package com.getui.gtc.schedule;

/** A task that {@link TaskRegistry} runs again and again on the schedule queue. */
public interface ScheduledTask extends Runnable {
}
