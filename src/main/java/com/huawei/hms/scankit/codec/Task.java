package com.huawei.hms.scankit.codec;

/**
 * A unit of work run by a {@link TaskExecutor}.
 */
public interface Task extends Runnable {
}
