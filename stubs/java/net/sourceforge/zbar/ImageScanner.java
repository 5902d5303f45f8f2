// Stand-in for the zbar barcode scanner (native library not available here): hands the frame's
// luminance plane on to zxing (PlanarYUVLuminanceSource + HybridBinarizer + MultiFormatReader).
// The scan densities are kept; zxing looks at every line.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.HashMap;
import java.util.Map;

public class ImageScanner {
    private final Map<Integer, Integer> config = new HashMap<Integer, Integer>();
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet();

    public void setConfig(int symbology, int setting, int value) {
        config.put(setting, value);
    }

    /** The number of symbols found (0 none), or -1 if the image is not a full 8-bit grey frame. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        if (!("Y800".equals(image.format) || "GREY".equals(image.format)) || image.data == null
                || image.width <= 0 || image.height <= 0 || image.data.length < image.width * image.height) {
            return -1;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height, 0, 0,
                image.width, image.height, false);
        try {
            results.symbols.add(new Symbol(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText()));
        } catch (ReaderException e) {
            // no symbol in this frame
        } finally {
            reader.reset();
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
