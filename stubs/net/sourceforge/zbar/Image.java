/*
 * Stand-in for ZBar's Android library (net.sourceforge.zbar), whose Java calls native code built
 * for Android that no desktop JVM loads. ImageScanner hands the decoding on to com.google.zxing:core.
 */
package net.sourceforge.zbar;

/** A frame to scan; "Y800" is a grey plane, one byte a pixel, as the start of an NV21 frame is. */
public class Image {
    final int width;
    final int height;
    byte[] data;

    /**
     * The format is ignored, since every frame is read as a grey plane, unlike ZBar, whose Image
     * records its format.
     */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
