/*
 * Glide bitmap transformation that cuts the largest centred square from the source and paints only
 * the circle inscribed in it into an ARGB_8888 bitmap. Pixels outside the circle stay transparent.
 */
package com.galnelor.zeroner_pro.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the image to a circle: the largest centred square, with
 * everything outside its inscribed circle transparent.
 */
public class CropCircleTransformation extends BitmapTransformation {

    public CropCircleTransformation(Context context) {
        super(context);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Offsets of the square: a 300x200 source gives size 200, x = 50 and y = 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        } else {
            // A bitmap reused from the pool can still hold old pixels, so it is cleared to
            // transparent before drawing.
            result.eraseColor(0);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (x != 0 || y != 0) {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // Shifts the shader so the centred square, not the top-left corner, lands on the
            // result.
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        float r = size / 2f;
        // A circle of radius size / 2 centred in the square touches all four sides, so the corners
        // are left transparent.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id to tell transformations apart when it caches results.
        return "CropCircleTransformation()";
    }
}
