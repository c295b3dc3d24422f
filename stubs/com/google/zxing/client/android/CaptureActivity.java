// Stand-in for the vendor zxing module's CaptureActivity (com.google.zxing.client.android.CaptureActivity).
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * A QR scanner screen. It shows the subclass's layout (getContentViewId, with the preview at
 * getPreviewViewId and the frame at getViewfinderViewId); no camera is driven: decode(Bitmap) reads
 * the code in a picture it is handed, with zxing, and passes its text to onDecode ("" when the
 * picture holds none), with the ScannerConfig vibration and beep on a read code. After a result
 * the scanner pauses until restartPreviewAfterDelay; it also pauses while the screen is paused.
 */
public abstract class CaptureActivity extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable restartPreview = this::restartPreview;
    private boolean resumed;
    private boolean scanning = true;
    private View previewView;
    private View viewfinderView;

    protected abstract int getContentViewId();

    protected abstract int getPreviewViewId();

    protected abstract int getViewfinderViewId();

    /** The text of the read code, or "" when the picture holds none. */
    protected abstract void onDecode(String code);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        previewView = findViewById(getPreviewViewId());
        viewfinderView = findViewById(getViewfinderViewId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** True while a picture handed to decode would be read. */
    public boolean isScanning() {
        return resumed && scanning;
    }

    /**
     * Reads the code in the picture and reports it through onDecode. Returns false, reading
     * nothing, while the scanner is paused.
     */
    public boolean decode(Bitmap picture) {
        if (!isScanning()) {
            return false;
        }
        scanning = false;
        String text = readCode(picture);
        if (text != null) {
            playFeedback();
        }
        onDecode(text != null ? text : "");
        return true;
    }

    /** Reads pictures again after the delay (ms). */
    protected void restartPreviewAfterDelay(long delayMillis) {
        handler.removeCallbacks(restartPreview);
        handler.postDelayed(restartPreview, delayMillis);
    }

    private void restartPreview() {
        scanning = true;
        if (viewfinderView != null) {
            viewfinderView.invalidate();
        }
    }

    public View getPreviewView() {
        return previewView;
    }

    private static String readCode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(bitmap, hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private void playFeedback() {
        if (ScannerConfig.IS_VIBRATE) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
        if (ScannerConfig.IS_PLAY_BEEP) {
            ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            handler.postDelayed(toneGenerator::release, 200L);
        }
    }
}
