package barcode.writer;

import linear.Ean13Writer;
import linear.Ean8Writer;
import linear.Code128Writer;
import linear.Code39Writer;
import linear.Code93Writer;
import linear.CodaBarWriter;
import linear.ItfWriter;
import linear.UpcAWriter;
import linear.UpcEWriter;
import qrcode.QrCodeWriter;
import pdf417.Pdf417Writer;
import datamatrix.DataMatrixWriter;
import barcode.aztec.AztecWriter;

import common.BitMatrix;

import java.util.Map;

/**
 * Creates a new format writer on every call, so no encoder state carries over between calls.
 */
public final class MultiFormatWriter implements Writer {

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {
        Writer writer;
        switch (format) {
            case EAN_8:
                writer = new Ean8Writer();
                break;
            case UPC_E:
                writer = new UpcEWriter();
                break;
            case EAN_13:
                writer = new Ean13Writer();
                break;
            case UPC_A:
                writer = new UpcAWriter();
                break;
            case QR_CODE:
                writer = new QrCodeWriter();
                break;
            case CODE_39:
                writer = new Code39Writer();
                break;
            case CODE_93:
                writer = new Code93Writer();
                break;
            case CODE_128:
                writer = new Code128Writer();
                break;
            case ITF:
                writer = new ItfWriter();
                break;
            case PDF_417:
                writer = new Pdf417Writer();
                break;
            case CODABAR:
                writer = new CodaBarWriter();
                break;
            case DATA_MATRIX:
                writer = new DataMatrixWriter();
                break;
            case AZTEC:
                writer = new AztecWriter();
                break;
            // Formats without a case here throw IllegalArgumentException, not WriterException, so
            // callers catching only WriterException will not see it.
            default:
                throw new IllegalArgumentException("No encoder available for format " + format);
        }
        // Contents, format, size and hints pass through unchanged to the chosen writer.
        return writer.encode(contents, format, width, height, hints);
    }

}
