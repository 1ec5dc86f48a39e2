package cn.obvifen.sdk.entity;

/**
 * Anti-addiction settings of the running session.
 */
public class AntiStatus {
    /** Seconds between two online-time reports. */
    private static int onlineReportingInterval = 60;

    public static int getOnlineReportingInterval() {
        return onlineReportingInterval;
    }
}
