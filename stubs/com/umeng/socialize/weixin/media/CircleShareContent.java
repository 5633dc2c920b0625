// Stand-in for the Umeng share SDK's CircleShareContent: the content of a WeChat moments (Circle) share.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
