package com.ixrovel.android.utils;

/**
 * Thrown when no app market is installed on the device.
 */
public class NoMarketInstalledException extends Exception {
}
