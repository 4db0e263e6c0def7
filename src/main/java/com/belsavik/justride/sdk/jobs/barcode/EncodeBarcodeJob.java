/*
 * Renders barcode text into an Android Bitmap with ZXing. The public method picks a QR or Aztec
 * writer from the SDK's BarcodeFormat, the private overload encodes the text to a BitMatrix, and
 * convertBitMatrix paints and scales that matrix. A WriterException comes back as a
 * TicketValidationError inside the JobResult.
 */
package com.belsavik.justride.sdk.jobs.barcode;

import android.graphics.Bitmap;

import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.belsavik.justride.sdk.error.ticket.TicketValidationError;
import com.belsavik.justride.sdk.jobs.JobResult;
import com.belsavik.justride.sdk.ui.configuration.screens.ticket.BarcodeFormat;

import java.util.HashMap;
import java.util.Map;

public class EncodeBarcodeJob {

    public JobResult<Bitmap> encodeBarcode(String contents, BarcodeFormat barcodeFormat, int width) {
        final Writer writer;
        final com.google.zxing.BarcodeFormat format;

        switch (barcodeFormat) {
            case QR:
                writer = new QRCodeWriter();
                format = com.google.zxing.BarcodeFormat.QR_CODE;
                break;
            // Any format other than QR falls back to Aztec.
            default:
                writer = new AztecWriter();
                format = com.google.zxing.BarcodeFormat.AZTEC;
        }

        return encodeBarcode(writer, contents, format, width);
    }

    private JobResult<Bitmap> encodeBarcode(Writer writer, String contents, com.google.zxing.BarcodeFormat format,
                                            int width) {
        try {
            Map<EncodeHintType, Object> hintMap = new HashMap<>();
            // Encodes the contents with the ISO-8859-1 character set.
            hintMap.put(EncodeHintType.CHARACTER_SET, "ISO_8859_1");
            // No margin around the barcode.
            hintMap.put(EncodeHintType.MARGIN, 0);

            // A requested width and height of 0 let the writer return the matrix at its smallest
            // size, and the scaling to the requested width is done afterwards here.
            BitMatrix bitMatrix = writer.encode(contents, format, 0, 0, hintMap);
            Bitmap bitmap = convertBitMatrix(bitMatrix, width);

            return new JobResult<>(bitmap, null);
        } catch (WriterException e) {
            return notifyUnexpectedError("Exception thrown while encoding barcode: " + e.getMessage());
        }
    }

    private JobResult<Bitmap> notifyUnexpectedError(final String message) {
        final TicketValidationError ticketValidationError = new TicketValidationError(
                TicketValidationError.CODE_UNEXPECTED_ERROR,
                message
        );
        return new JobResult<>(null, ticketValidationError);
    }

    /**
     * Integer division sets the scale factor, so the result can be narrower than the requested
     * width. For example, a 25-module matrix with width 310 scales by 310 / 25 = 12 to 300 pixels.
     * Height uses the same requested width, so a square matrix gives a square bitmap.
     */
    private Bitmap convertBitMatrix(BitMatrix bitMatrix, int width) {
        final int originalBitMatrixWidth = bitMatrix.getWidth();
        final int originalBitMatrixHeight = bitMatrix.getHeight();
        final Bitmap bitmap = Bitmap.createBitmap(
                originalBitMatrixWidth,
                originalBitMatrixHeight,
                Bitmap.Config.RGB_565
        );
        // Each set cell becomes opaque black and each clear cell opaque white. The RGB_565 config
        // stores no alpha channel.
        for (int x = 0; x < originalBitMatrixWidth; x++) {
            for (int y = 0; y < originalBitMatrixHeight; y++) {
                boolean pixelSet = bitMatrix.get(x, y);
                bitmap.setPixel(x, y, pixelSet ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        
        // Scales by a whole-number factor so the modules stay sharp.
        return Bitmap.createScaledBitmap(bitmap, originalBitMatrixWidth * (width / originalBitMatrixWidth),
                originalBitMatrixHeight * (width / originalBitMatrixHeight), false);
    }
}
