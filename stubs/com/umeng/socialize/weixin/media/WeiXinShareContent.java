// Stand-in for the Umeng share SDK's WeiXinShareContent: the content of a WeChat (WeiXin) share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class WeiXinShareContent extends BaseShareContent {
}
