// Stand-in for the Baidu location SDK's BDLocation: one location fix (position, accuracy, direction).
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** 精度半径（米）：位置来自设定的固定点，是准确的 */
    public float getRadius() {
        return 0f;
    }

    /** 方向：没有方向传感器，朝北 */
    public float getDirection() {
        return 0f;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 没有反向地理编码服务，城市未知 */
    public String getCity() {
        return null;
    }

    /** 没有反向地理编码服务，地址未知 */
    public String getAddrStr() {
        return null;
    }
}
