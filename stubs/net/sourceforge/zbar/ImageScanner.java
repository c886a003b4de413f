/*
 * Stand-in for ZBar's Android library (net.sourceforge.zbar), whose Java calls native code built
 * for Android that no desktop JVM loads. ImageScanner hands the decoding on to com.google.zxing:core.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Finds a code in a grey frame and reports it under ZBar's type code. */
public class ImageScanner {
    private static final Map<Integer, BarcodeFormat> TYPES = new HashMap<Integer, BarcodeFormat>();

    static {
        TYPES.put(64, BarcodeFormat.QR_CODE);
        TYPES.put(13, BarcodeFormat.EAN_13);
        TYPES.put(8, BarcodeFormat.EAN_8);
        TYPES.put(12, BarcodeFormat.UPC_A);
        TYPES.put(9, BarcodeFormat.UPC_E);
        TYPES.put(39, BarcodeFormat.CODE_39);
        TYPES.put(93, BarcodeFormat.CODE_93);
        TYPES.put(128, BarcodeFormat.CODE_128);
        TYPES.put(25, BarcodeFormat.ITF);
        TYPES.put(38, BarcodeFormat.CODABAR);
        TYPES.put(34, BarcodeFormat.RSS_14);
        TYPES.put(35, BarcodeFormat.RSS_EXPANDED);
        TYPES.put(57, BarcodeFormat.PDF_417);
    }

    private final Set<BarcodeFormat> enabled = EnumSet.copyOf(TYPES.values());
    private final MultiFormatReader reader = new MultiFormatReader();
    private List<Symbol> results = new ArrayList<Symbol>();

    /** Symbology 0 stands for all of them; only ENABLE changes what is found. */
    public void setConfig(int symbology, int config, int value) {
        // Only ENABLE takes effect here; X_DENSITY and Y_DENSITY, which set ZBar's scan density,
        // are dropped.
        if (config != Config.ENABLE) {
            return;
        }
        Set<BarcodeFormat> formats = symbology == 0 ? EnumSet.copyOf(TYPES.values())
                : TYPES.containsKey(symbology) ? EnumSet.of(TYPES.get(symbology)) : EnumSet.noneOf(BarcodeFormat.class);
        if (value != 0) {
            enabled.addAll(formats);
        } else {
            enabled.removeAll(formats);
        }
    }

    /** Returns how many codes the frame holds. */
    public int scanImage(Image image) {
        results = new ArrayList<Symbol>();
        if (enabled.isEmpty()) {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, enabled);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            // MultiFormatReader returns a single code, so this stub reports at most one symbol per
            // frame, where ZBar reports every code it finds.
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            for (Map.Entry<Integer, BarcodeFormat> type : TYPES.entrySet()) {
                if (type.getValue() == result.getBarcodeFormat()) {
                    results.add(new Symbol(result.getText(), type.getKey()));
                }
            }
        } catch (NotFoundException e) {
            // no code in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return new SymbolSet(results);
    }
}
