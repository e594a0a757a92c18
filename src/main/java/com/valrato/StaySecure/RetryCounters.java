package com.valrato.StaySecure;

/**
 * Static mutable counters shared by the whole process, both starting at zero.
 */
public class RetryCounters {

    public static int pendingCount = 0;
    public static int totalCount = 0;

}
