/*
 * Makes notification-icon bitmaps in three ways: a remote image downloaded and circle-cropped
 * through Glide, a drawable resource drawn at its own size, and a generated coloured circle with
 * initials, sized from a dp constant. The methods are static, share only ICON_SIZE_DP and cache
 * nothing.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import logging.Logger;

/**
 * Synchronous bitmaps for notification large icons. The URL variant blocks, so it must run off
 * the main thread (as push handling does).
 */
public abstract class BitmapLoader {

    /**
     * Size in dp of a notification large icon.
     */
    private static final int ICON_SIZE_DP = 64;

    /**
     * Downloads the image and crops it to a circle; returns null when it cannot be loaded.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        try {
            // The application context ties the request to the app rather than to a screen.
            // submit().get() waits on the calling thread until the bitmap is ready.
            return Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(url)
                    .apply(RequestOptions.circleCropTransform())
                    .submit()
                    .get();
        } catch (Exception e) {
            // Every failure, including an interrupted wait, ends as a logged null, so callers must
            // handle a missing bitmap.
            Logger.error(e, "Could not load bitmap %s", url);
            return null;
        }
    }

    /**
     * Draws the drawable resource, bitmap or vector, at its intrinsic size.
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // The resource must have an intrinsic width and height, such as a bitmap or a vector with
        // a declared size, because createBitmap needs both to be above zero.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A filled circle of the given colour with the initials centred in white.
     */
    public static Bitmap loadInitialsAvatar(Context context, String initials, int color) {
        // For example, 64 dp on a density-3 screen gives a 192-pixel square.
        int size = Math.round(ICON_SIZE_DP * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circlePaint);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // The text size is 40% of the side, which is 76.8 px for a 192-pixel icon.
        textPaint.setTextSize(size * 0.4f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        Rect bounds = new Rect();
        textPaint.getTextBounds(initials, 0, initials.length(), bounds);
        // Centre alignment places x. For y, the baseline is moved down by half the measured glyph
        // height: with size 192 and a bounds height of 56, the baseline is at 96 + 28 = 124.
        canvas.drawText(initials, size / 2f, size / 2f + bounds.height() / 2f, textPaint);
        return bitmap;
    }
}
