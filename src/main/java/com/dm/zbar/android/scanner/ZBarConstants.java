package com.dm.zbar.android.scanner;

/**
 * Marks the scanner screen; the scan options travel as intent extras ("SCAN_MODES").
 */
public interface ZBarConstants {
}
