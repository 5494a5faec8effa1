/*
 * Static, non-final settings that ConfigParser overwrites when a JSON key exactly equals a field
 * name.
 */
package com.igexin.push.config;

/** Switches and intervals the push server sets. */
public final class ServerConfig {

    /**
     * In milliseconds, so 240000 is 240 s; IntervalManager stores seconds times 1000, turning 60
     * into 60000.
     */
    public static long heartbeatInterval = 240000L;
    public static long configuredPeriod;
    public static int reconnectPolicy;
    public static int maxResendCount = 3;
    public static boolean feedbackEnabled = true;
    public static boolean dataUploadEnabled = true;
    public static boolean encodedReportEnabled;
    public static boolean heartbeatConfigEnabled = true;
    public static boolean periodConfigEnabled = true;
    public static boolean silentTimeEnabled = true;
    public static boolean uriFeedbackEnabled = true;

    private ServerConfig() {
    }
}
