package inc.z5link.wlxxt.model;

import android.os.Parcel;
import android.os.Parcelable;

import cymenex.beantype.ListBeanAnnotation;

/**
 * 物流信息获取的请求返回体
 */
@ListBeanAnnotation(Type = ListBeanAnnotation.BEAN_TYPE.LIST)
public class RspLogisticInfo implements Parcelable {
    /**
     * pubQuantity is an int here, while RspPublishHistory keeps it as a String.
     */
    public int pubId;
    public String pubPhone;
    public String pubContact;
    public int pubQuantity;
    public String pubUnit;
    public String pubType;
    public String pubFromProvince;
    public String pubFromRegion;
    public String pubToProvince;
    public String pubToRegion;
    public String pubTo;
    public int pubKind;
    public String pubTime;
    public int pubState;
    public String startOutDate;
    public String remark;
    public String pubFrom;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel puts pubFrom between the from-province and the from-region, and pubTo before
        // the to-province. The constructor must follow the same sequence and types.
        dest.writeInt(pubId);
        dest.writeString(pubPhone);
        dest.writeString(pubContact);
        dest.writeInt(pubQuantity);
        dest.writeString(pubUnit);
        dest.writeString(pubType);
        dest.writeString(pubFromProvince);
        dest.writeString(pubFrom);
        dest.writeString(pubFromRegion);
        dest.writeString(pubTo);
        dest.writeString(pubToProvince);
        dest.writeString(pubToRegion);
        dest.writeInt(pubKind);
        dest.writeString(pubTime);
        dest.writeInt(pubState);
        dest.writeString(startOutDate);
        dest.writeString(remark);
    }

    /**
     * Reads must match writeToParcel field for field. A new field has to go at the same position
     * in both methods.
     */
    public RspLogisticInfo(Parcel in) {
        pubId = in.readInt();
        pubPhone = in.readString();
        pubContact = in.readString();
        pubQuantity = in.readInt();
        pubUnit = in.readString();
        pubType = in.readString();
        pubFromProvince = in.readString();
        pubFrom = in.readString();
        pubFromRegion = in.readString();
        pubTo = in.readString();
        pubToProvince = in.readString();
        pubToRegion = in.readString();
        pubKind = in.readInt();
        pubTime = in.readString();
        pubState = in.readInt();
        startOutDate = in.readString();
        remark = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling.
     */
    public static final Creator<RspLogisticInfo> CREATOR = new Creator<RspLogisticInfo>() {
        @Override
        public RspLogisticInfo[] newArray(int size) {
            return new RspLogisticInfo[size];
        }

        @Override
        public RspLogisticInfo createFromParcel(Parcel in) {
            return new RspLogisticInfo(in);
        }
    };
}
