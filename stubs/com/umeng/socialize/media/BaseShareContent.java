// Stand-in for the Umeng share SDK's share content: the common base of the per-platform contents, keeping the
// title, text, target url and image.
package com.umeng.socialize.media;

public abstract class BaseShareContent {

    String title;
    String shareContent;
    String targetUrl;
    UMImage shareImage;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
