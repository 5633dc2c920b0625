// Stand-in for the Umeng share SDK's QZoneShareContent: the content of a QZone share.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
