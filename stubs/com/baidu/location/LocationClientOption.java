// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient runs with.
package com.baidu.location;

public class LocationClientOption {

    /** 定位模式（拼写同 SDK） */
    public enum LocationMode {
        Hight_Accuracy
    }

    /**
     * Stored but unused here, since LocationClient reads only scanSpan, while the real SDK applies
     * these settings.
     */
    LocationMode locationMode;
    boolean isNeedAddress;
    boolean needDeviceDirect;
    boolean openGps;
    String coorType;
    /** 定位间隔（毫秒），0 只定位一次 */
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
