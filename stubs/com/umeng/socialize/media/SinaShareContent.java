// Stand-in for the Umeng share SDK's SinaShareContent: the content of a Sina share.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
