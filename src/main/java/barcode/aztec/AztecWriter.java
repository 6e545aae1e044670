/*
 * Encodes a string as an Aztec symbol and draws it into a BitMatrix at least as large as the
 * requested size. encode reads optional hints for character set, error-correction percentage and
 * layer count, falling back to ISO-8859-1, 33 and 0. It passes them to encodeAztec, which accepts
 * only the AZTEC format, converts the string to bytes and hands them to the library encoder.
 * renderMatrix then enlarges the symbol's modules by a whole factor into the output matrix.
 */
package barcode.aztec;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import barcode.writer.EncodeHint;
import barcode.writer.Writer;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

public final class AztecWriter implements Writer {

    private static BitMatrix encodeAztec(String contents,
                                        BarcodeFormat format,
                                        int width,
                                        int height,
                                        Charset charset,
                                        int eccPercent,
                                        int layers) {
        // The format is checked before any encoding work, so a wrong format fails even for empty
        // contents.
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        // Characters the charset cannot represent are replaced during getBytes rather than
        // rejected; the percentage and layer values go to the library unchanged.
        AztecCode aztec = Encoder.encode(contents.getBytes(charset), eccPercent, layers);
        return renderMatrix(aztec, width, height);
    }

    // Scales the symbol by a whole factor and centres it in the requested size.
    private static BitMatrix renderMatrix(AztecCode code, int width, int height) {
        BitMatrix matrix = code.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // Growing each side to at least the symbol size keeps both divisions below at 1 or more,
        // so the scale is never zero.
        int outputWidth = Math.max(width, matrixWidth);
        int outputHeight = Math.max(height, matrixHeight);

        // Example: a 19x19 symbol asked for at 100x80 gives scale min(5, 4) = 4, a 76x76 drawing,
        // left padding (100 - 76) / 2 = 12 and top padding (80 - 76) / 2 = 2.
        int scale = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
        int leftPadding = (outputWidth - (matrixWidth * scale)) / 2;
        int topPadding = (outputHeight - (matrixHeight * scale)) / 2;

        // The new matrix starts all clear, so only dark modules need to be written and the padding
        // stays blank.
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        int outputY = topPadding;
        for (int inputY = 0; inputY < matrixHeight; inputY++, outputY += scale) {
            int outputX = leftPadding;
            for (int inputX = 0; inputX < matrixWidth; inputX++, outputX += scale) {
                if (matrix.get(inputX, inputY)) {
                    // Each dark module becomes a scale-by-scale block whose corner advances by
                    // scale per input row and column.
                    output.setRegion(outputX, outputY, scale, scale);
                }
            }
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents,
                           BarcodeFormat format,
                           int width,
                           int height,
                           Map<EncodeHint,?> hints) {
        // Defaults used when hints is null or lacks a key.
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int layers = 0;

        if (hints != null) {
            if (hints.containsKey(EncodeHint.CHARACTER_SET)) {
                // The hint value goes through toString, so a Charset or its name both work; an
                // unknown name makes Charset.forName throw.
                charset = Charset.forName(hints.get(EncodeHint.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHint.ERROR_CORRECTION)) {
                // Non-numeric hint values make parseInt throw NumberFormatException, for this hint
                // and for the layer hint alike.
                eccPercent = Integer.parseInt(hints.get(EncodeHint.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHint.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHint.AZTEC_LAYERS).toString());
            }
        }
        return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
    }

}
