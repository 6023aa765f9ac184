/*
 * Renders text as a square black-and-white QR bitmap through a fluent builder. The content, logo
 * and size setters return the builder and can be called in any order before build. Each build
 * reads the current fields, so one builder can render again after a change.
 */
package kp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code (zxing) of the content as a square bitmap, black on white. With a logo, the
 * code uses the highest error correction and the logo covers its middle fifth.
 */
public class QrCodeBuilder {

    public static final int DEFAULT_SIZE = 512;

    private String content;
    private Bitmap logo;
    /**
     * The requested edge in pixels; build passes it as both width and height.
     */
    private int size = DEFAULT_SIZE;

    public QrCodeBuilder content(String content) {
        this.content = content;
        return this;
    }

    public QrCodeBuilder logo(Bitmap logo) {
        this.logo = logo;
        return this;
    }

    public QrCodeBuilder size(int size) {
        this.size = size;
        return this;
    }

    /**
     * null when there is no content or it does not fit in a QR code.
     */
    public Bitmap build() {
        // An unset or empty content gives null before zxing is called.
        if (content == null || content.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The quiet zone is one module wide instead of zxing's larger default, so the code fills
        // more of the bitmap.
        hints.put(EncodeHintType.MARGIN, 1);
        // Level H tolerates about 30% damaged codewords against about 15% for M, enough to survive
        // the logo, which covers one twenty-fifth of the area.
        hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
        BitMatrix matrix;
        try {
            // zxing scales the code to the requested size, but a size below the code's own module
            // count gives a larger matrix, so the width and height are read back from the matrix.
            // A bad size surfaces as IllegalArgumentException, and build returns null.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The array is row-major, which is the layout setPixels reads with a stride of width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // At 512 pixels, logoSize is 102 and left and top are 205, so the logo fills 205 to
            // 307 on both axes.
            int logoSize = Math.min(width, height) / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            // A null source rectangle scales the whole logo into the centred square.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }
}
