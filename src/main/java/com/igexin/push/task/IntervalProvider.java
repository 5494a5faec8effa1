package com.igexin.push.task;

/** Gives the wait before the next connection attempt, in milliseconds. */
public interface IntervalProvider {

    long nextInterval();
}
