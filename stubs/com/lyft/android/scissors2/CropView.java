package com.lyft.android.scissors2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Stand-in for Scissors' CropView (the library is not served): an ImageView that shows its image
 * filling a centred viewport of the set width:height ratio, dims what lies outside, and crops the
 * image's bitmap to that viewport.
 */
public class CropView extends ImageView {

    private static final String TAG = "CropView";

    private float viewportRatio;
    private Paint dimPaint;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Width divided by height of the viewport; 0 makes the whole view the viewport.
     */
    public void setViewportRatio(float ratio) {
        viewportRatio = ratio;
        setImageMatrix(imageMatrix());
        invalidate();
    }

    public Extensions extensions() {
        return new Extensions();
    }

    /**
     * The part of the image's bitmap inside the viewport, or null while there is no bitmap image
     * or the view has no size yet.
     */
    public Bitmap crop() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        if (source == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        Matrix inverse = new Matrix();
        imageMatrix().invert(inverse);
        RectF area = viewport();
        inverse.mapRect(area);
        float sx = source.getWidth() / (float) drawable.getIntrinsicWidth();
        float sy = source.getHeight() / (float) drawable.getIntrinsicHeight();
        int left = clamp(Math.round(area.left * sx), 0, source.getWidth() - 1);
        int top = clamp(Math.round(area.top * sy), 0, source.getHeight() - 1);
        int right = clamp(Math.round(area.right * sx), left + 1, source.getWidth());
        int bottom = clamp(Math.round(area.bottom * sy), top + 1, source.getHeight());
        return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setImageMatrix(imageMatrix());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setImageMatrix(imageMatrix());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dimPaint == null) {
            dimPaint = new Paint();
            dimPaint.setColor(0x99000000);
        }
        Path outside = new Path();
        outside.addRect(viewport(), Path.Direction.CW);
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(outside, dimPaint);
    }

    /**
     * The largest rectangle of the viewport ratio that fits the view, centred.
     */
    private RectF viewport() {
        float width = getWidth();
        float height = getHeight();
        if (viewportRatio <= 0) {
            return new RectF(0, 0, width, height);
        }
        float w = width;
        float h = width / viewportRatio;
        if (h > height) {
            h = height;
            w = height * viewportRatio;
        }
        return new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    /**
     * Scales the image to cover the viewport and centres it there.
     */
    private Matrix imageMatrix() {
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return matrix;
        }
        RectF viewport = viewport();
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        float scale = Math.max(viewport.width() / dw, viewport.height() / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate(viewport.centerX() - dw * scale / 2, viewport.centerY() - dh * scale / 2);
        return matrix;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The view's extra operations.
     */
    public class Extensions {
        public CropRequest crop() {
            return new CropRequest();
        }
    }

    /**
     * Writes the crop to a file, in the chosen format and quality.
     */
    public class CropRequest {
        private int quality = 100;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

        public CropRequest quality(int quality) {
            this.quality = quality;
            return this;
        }

        public CropRequest format(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /**
         * Writes the crop to the file before returning, and hands back the finished write; writes
         * nothing (and logs why) when there is nothing to crop or the file can't be written.
         */
        public Future<Void> into(File file) {
            Bitmap cropped = CropView.this.crop();
            if (cropped == null) {
                Log.w(TAG, "nothing to crop");
                return CompletableFuture.completedFuture(null);
            }
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(format, quality, out);
            } catch (IOException e) {
                Log.e(TAG, "could not write " + file, e);
            }
            return CompletableFuture.completedFuture(null);
        }
    }
}
