package com.galnelor.zeroner_pro.zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.galnelor.standin.CameraStandIn;
import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.activity.BaseActivity2;
import com.galnelor.zeroner_pro.network.HttpRetrofitUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The QR scan of a WiFi scale's code, opened for device class 3. While the screen is in front it
 * takes the camera's frames, shows the last one and decodes each for a QR code; the text of the
 * first one found goes to HttpRetrofitUtil.banS2MAc, which binds it as the scale's MAC and moves on
 * to BindMacOKActivity, or toasts when it is no MAC. Frames keep coming after a failed bind.
 */
public class CaptureActivity extends BaseActivity2 implements CameraStandIn.Callback {

    private final MultiFormatReader reader = new MultiFormatReader();
    private ImageView preview;
    private String lastText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitleText(R.string.qrcode_scan_title);
        setLeftBackTo();
        preview = (ImageView) findViewById(R.id.capture_preview);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraStandIn.open(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CameraStandIn.close(this);
    }

    @Override
    public void onFrame(CameraStandIn.Frame frame) {
        if (isFinishing()) {
            return;
        }
        preview.setImageBitmap(Bitmap.createBitmap(frame.argb, frame.width, frame.height, Bitmap.Config.ARGB_8888));
        String text = decode(frame);
        // A code still in view is read again with every frame: it is handed on once, and again
        // only after a frame without it.
        if (text == null) {
            lastText = null;
        } else if (!text.equals(lastText)) {
            lastText = text;
            HttpRetrofitUtil.banS2MAc(text, this);
        }
    }

    /** The text of the QR code in the frame, or null when none is read. */
    public String decode(CameraStandIn.Frame frame) {
        LuminanceSource source = new RGBLuminanceSource(frame.width, frame.height, frame.argb);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
