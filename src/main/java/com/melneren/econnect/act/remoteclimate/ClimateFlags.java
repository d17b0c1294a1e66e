/*
 * Holds one public static flag, false by default, that any class can change.
 */
package com.melneren.econnect.act.remoteclimate;

public class ClimateFlags {
    public static boolean enabled = false;
}
