/*
 * Shows the back camera's preview on a SurfaceView and saves a JPEG when the shutter button is
 * pressed or an ACTION_SELFIE_DATA broadcast arrives. The preview needs an open camera (after the
 * camera permission is granted) and a ready surface, which can come in either order; openCamera
 * and surfaceCreated both call startPreview, and it proceeds only once both hold. The camera is
 * released in onPause and opened again in onResume, while the receiver stays registered from
 * onCreate to onDestroy.
 */
package com.galnelor.zeroner_pro.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.galnelor.zeroner_pro.R;
import com.galnelor.zeroner_pro.util.XPermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The band as a remote shutter: the camera's preview, and a photo (a JPEG in the app's pictures
 * folder) on the shutter button or when the band's camera key comes (ACTION_SELFIE_DATA).
 */
public class CameraActivity2 extends BaseActivity2 implements SurfaceHolder.Callback {

    /** Sent when the band's camera key is pressed (data 0x40, key code 1). */
    public static final String ACTION_SELFIE_DATA = "com.kunekt.healthy.ACTION_SELFIE_DATA";
    private static final int REQUEST_CAMERA = 18;

    private Camera mCamera;
    private SurfaceHolder mHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview checks it because a preview
     * cannot attach to a surface that does not exist yet.
     */
    private boolean mSurfaceReady;
    /**
     * Set once the permission is granted, so onResume knows it may reopen the camera that onPause
     * released.
     */
    private boolean mGranted;

    /**
     * Any broadcast matching the selfie action takes a photo; nothing in the intent is read.
     */
    private final BroadcastReceiver mSelfieReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            takePhoto();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        setLeftBackTo();
        setTitleText(R.string.camera_title);
        mHolder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
        mHolder.addCallback(this);
        findViewById(R.id.camera_shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps out, so on
        // those versions the selfie action has to come from this app itself.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mSelfieReceiver, new IntentFilter(ACTION_SELFIE_DATA), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mSelfieReceiver, new IntentFilter(ACTION_SELFIE_DATA));
        }
        XPermissionUtils.requestPermissions(this, REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        mGranted = true;
                        openCamera();
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(CameraActivity2.this, R.string.camera_no_permission, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets XPermissionUtils call the granted or denied listener given in
        // onCreate.
        XPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGranted) {
            // openCamera does nothing when a camera is already held, so a grant in onCreate
            // followed by onResume opens it only once.
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Releasing here frees the camera for other apps; the null makes onResume open it afresh
        // and makes takePhoto ignore presses in the meantime.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mSelfieReceiver);
        super.onDestroy();
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open() gives the first back-facing camera; it throws when the camera is busy
            // and returns null on a device without one, and both cases end in the toast below.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            Toast.makeText(this, R.string.camera_open_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        startPreview();
    }

    private void startPreview() {
        // Whichever of openCamera and surfaceCreated runs second is the one that actually starts
        // the preview.
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Toast.makeText(this, R.string.camera_open_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private void takePhoto() {
        if (mCamera == null) {
            return;
        }
        try {
            // The preview stops once a picture is taken, so the callback saves the bytes and then
            // restarts it.
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    savePhoto(data);
                    startPreview();
                }
            });
        } catch (RuntimeException e) {
            // a photo is still being taken, or there is no preview yet
        }
    }

    private void savePhoto(byte[] data) {
        // The app's own external pictures folder needs no storage permission; it is null when
        // external storage is not available.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (data == null || dir == null) {
            return;
        }
        // Names go by the second, so two photos taken in the same second use the same file and the
        // later one replaces the first.
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            out.close();
            Toast.makeText(this, getString(R.string.camera_photo_saved, file.getPath()), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, R.string.camera_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        // The display surface is gone, so the preview stops; the camera itself stays open until
        // onPause.
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
