package barcode.writer;

import java.util.Map;

/**
 * Encodes contents in the given format at the requested width and height.
 */
public interface Writer {
    common.BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException;
}
