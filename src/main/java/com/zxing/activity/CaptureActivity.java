/*
 * Runs a QR scan loop on the main thread: from onResume until onPause, scanFrame pulls one frame
 * from the camera manager and hands it to decode, then reschedules itself every 200 ms until a
 * frame yields text. decode turns the bitmap's ARGB pixels into a luminance source, binarizes it
 * and runs the QR reader, giving null on a null frame or a miss. The first decoded text ends the
 * screen with RESULT_OK. Callers start it with startCapture and read the text back with getResult
 * in onActivityResult.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.fenmenix.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.camera.CameraManager;

/**
 * The QR scanner: reads the camera's preview frames until one holds a QR code, then returns its
 * text as the result (extra RESULT) with RESULT_OK. Backing out returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    /**
     * Extra key under which scanFrame puts the decoded text; getResult reads the same key back.
     */
    public static final String RESULT = "result";
    static final long FRAME_INTERVAL_MS = 200;

    /**
     * Bound to the main looper, so every scanFrame, and with it each camera read and decode, runs
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so removeCallbacks in onPause finds and drops the exact
     * pending post.
     */
    private final Runnable scanFrame = this::scanFrame;

    public static void startCapture(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    /**
     * The scanned text of a scanner's result.
     */
    public static String getResult(Intent data) {
        // A cancelled activity result can arrive with a null intent, which gives null here instead
        // of throwing.
        return data == null ? null : data.getStringExtra(RESULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setText(R.string.scan_hint);
        setContentView(hint);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts exactly once, and the matching removal in onPause keeps two loops from
        // running side by side.
        handler.post(scanFrame);
    }

    @Override
    protected void onPause() {
        // Dropping the pending post before super.onPause stops frames from being read while the
        // screen is not in front.
        handler.removeCallbacks(scanFrame);
        super.onPause();
    }

    private void scanFrame() {
        String text = decode(CameraManager.get().takeFrame());
        if (text == null) {
            // No code in this frame: retry after FRAME_INTERVAL_MS, so at most about five frames a
            // second are decoded.
            handler.postDelayed(scanFrame, FRAME_INTERVAL_MS);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(RESULT, text));
        finish();
    }

    /**
     * The text of the QR code in the frame, or null when it holds none.
     */
    static String decode(Bitmap frame) {
        if (frame == null) {
            return null;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        // One int per pixel, row by row; the stride equals the width, so rows are packed, e.g. a
        // 640x480 frame fills 307200 entries.
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
