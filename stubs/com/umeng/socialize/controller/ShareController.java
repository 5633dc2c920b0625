// Stand-in for the Umeng share SDK's share controller (a sign-in/share service: plain stand-in): keeps the custom id
// and the media to share, and "posts" a share by reporting to the listener, on the main thread, whether media is set.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseShareContent;

public class ShareController {

    private String customId;
    private BaseShareContent shareMedia;

    public ShareController() {
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setShareMedia(BaseShareContent shareMedia) {
        this.shareMedia = shareMedia;
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final ShareListener listener) {
        final boolean success = shareMedia != null;
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, success);
            }
        });
    }

    public interface ShareListener {
        void onComplete(SHARE_MEDIA platform, boolean success);
    }
}
