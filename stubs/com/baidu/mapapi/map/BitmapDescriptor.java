// Stand-in for the Baidu map SDK's BitmapDescriptor: an image kept as a resource id or a View and decoded lazily,
// when first used on a map (made in field initialisers, before any Resources are at hand).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

public class BitmapDescriptor {

    private final int resId;
    private final View view;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, View view) {
        this.resId = resId;
        this.view = view;
    }

    Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            if (view != null) {
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(unspecified, unspecified);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
                        Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                if (bitmap == null) {
                    throw new IllegalArgumentException("resource 0x" + Integer.toHexString(resId) + " is not a bitmap");
                }
            }
        }
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
