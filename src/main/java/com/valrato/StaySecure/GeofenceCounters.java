/*
 * Two counters that any class reads and writes directly, with no methods around them.
 */
package com.valrato.StaySecure;

/**
 * Static mutable counters shared by the whole process, both starting at zero.
 */
public class GeofenceCounters {

    public static int exitAlertCount = 0;
    public static int enteredFenceCount = 0;

}
