/*
 * Stand-in for ZBar's Android library (net.sourceforge.zbar), whose Java calls native code built
 * for Android that no desktop JVM loads. ImageScanner hands the decoding on to com.google.zxing:core.
 */
package net.sourceforge.zbar;

/** The settings that ImageScanner.setConfig takes. */
public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
