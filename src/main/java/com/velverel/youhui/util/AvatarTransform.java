/*
 * A Picasso transformation that cuts the largest centred square from a bitmap and paints it as a
 * filled circle on a new ARGB_8888 bitmap, which is transparent outside the circle. It recycles
 * both intermediate bitmaps, and key() lets Picasso cache the result apart from the plain image.
 */
package com.velverel.youhui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops an avatar to a centred circle, transparent outside it.
 */
public class AvatarTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300×200 source, size is 200 and the square starts at x 50, y 0. A square source
        // may come back as the same bitmap, which is why the recycle below compares identity.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // Picasso wants the source recycled when a new bitmap is returned.
        if (squared != source) source.recycle();
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        new Canvas(circle).drawCircle(r, r, r, paint);
        squared.recycle();
        return circle;
    }

    @Override
    public String key() {
        return "avatar";
    }
}
