/*
 * Stand-in for ZBar's Android library (net.sourceforge.zbar), whose Java calls native code built
 * for Android that no desktop JVM loads. ImageScanner hands the decoding on to com.google.zxing:core.
 */
package net.sourceforge.zbar;

import java.util.Iterator;
import java.util.List;

/** The codes found by the last scan. */
public class SymbolSet implements Iterable<Symbol> {
    private final List<Symbol> symbols;

    SymbolSet(List<Symbol> symbols) {
        this.symbols = symbols;
    }

    @Override
    public Iterator<Symbol> iterator() {
        return symbols.iterator();
    }
}
