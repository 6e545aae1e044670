/*
 * Contract for encoding a string as a BitMatrix of a given barcode format, size and optional
 * hints.
 */
package barcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.Map;

public interface Writer {
    com.google.zxing.common.BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException;
}
