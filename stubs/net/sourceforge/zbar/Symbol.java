/*
 * Stand-in for ZBar's Android library (net.sourceforge.zbar), whose Java calls native code built
 * for Android that no desktop JVM loads. ImageScanner hands the decoding on to com.google.zxing:core.
 */
package net.sourceforge.zbar;

/** One decoded code: its text and ZBar's type code for its symbology. */
public class Symbol {
    private final String data;
    private final int type;

    Symbol(String data, int type) {
        this.data = data;
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
