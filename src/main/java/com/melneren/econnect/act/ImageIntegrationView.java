/*
 * Paints drawable resources, looked up by name, one after another onto a new ARGB_8888 bitmap of
 * the requested size, each scaled to fill it, so later names cover earlier ones; the bitmap then
 * becomes the view's background. The last list and bitmap stay in fields: each composition
 * recycles the previous bitmap first, and clear() empties the held list and drops the background.
 */
package com.melneren.econnect.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.melneren.econnect.generic.AppLog;

import java.util.List;

/**
 * Drawableを重ね合わせる
 */
public class ImageIntegrationView extends View {

    private List drawableNames = null;
    private Bitmap bitmap = null;

    public ImageIntegrationView(Context context) {
        super(context);
    }

    /**
     * The held list is the caller's own list object, so this empties it for the caller as well.
     */
    public void clear() {
        if (drawableNames != null) {
            drawableNames.clear();
        }
        setBackgroundDrawable(null);
    }

    public void composeImages(List drawableNames, int viewWidth, int height) {
        this.drawableNames = drawableNames;

        // Frees the previous composition's pixels before allocating a new bitmap.
        if (bitmap != null) {
            bitmap.recycle();
        }
        // On OutOfMemoryError one garbage collection and one retry are made; a second failure
        // propagates.
        try {
            bitmap = Bitmap.createBitmap(viewWidth, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            AppLog.logError("ImageIntegrationView", "OutOfMemoryError Bitmap.createBitmap");
            System.gc();
            bitmap = Bitmap.createBitmap(viewWidth, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);

        for (int i = 0; i < drawableNames.size(); i++) {

            AppLog.logInfo("ImageIntegrationView", "update loop " + i);

            String drawableName = (String) drawableNames.get(i);
            // Names resolve as drawable resources of this app's package; an unknown name gives id
            // 0 and is skipped.
            int id = getResources().getIdentifier(drawableName, "drawable", getContext().getPackageName());

            if (id != 0) {
                Bitmap b = null;
                try {
                    b = BitmapFactory.decodeResource(getResources(), id);
                } catch (OutOfMemoryError e) {
                    AppLog.logError("ImageIntegrationView", "OutOfMemoryError BitmapFactory.decodeResource");
                    System.gc();
                    b = BitmapFactory.decodeResource(getResources(), id);
                }
                Rect source = new Rect(0, 0, b.getWidth(), b.getHeight());
                // Every source is scaled to the full destination: a 100x50 image on a 200x200 view
                // is stretched 2x wide and 4x high.
                Rect dest = new Rect(0, 0, viewWidth, height);
                canvas.drawBitmap(b, source, dest, null);
                b.recycle();
            }
        }

        setBackgroundDrawable(null);
        System.gc();

        Drawable d = new BitmapDrawable(bitmap);
        setBackgroundDrawable(d);
    }

    public void composeImagesToView(List composeDrawables, View view) {
        composeImages(composeDrawables, view.getWidth(), view.getHeight());
    }
}
