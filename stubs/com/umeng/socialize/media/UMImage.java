// Stand-in for the Umeng share SDK's UMImage: an image to share, decoded from an app resource.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class UMImage {

    final Bitmap bitmap;

    public UMImage(Context context, int resId) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            throw new IllegalArgumentException("resource 0x" + Integer.toHexString(resId) + " is not a bitmap");
        }
    }
}
