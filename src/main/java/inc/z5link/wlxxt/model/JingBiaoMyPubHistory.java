/*
 * List bean that can travel in a Parcel. The 16 data fields go into the Parcel in declaration
 * order and come back in the same order, while the local flag is left out.
 */
package inc.z5link.wlxxt.model;

import android.os.Parcel;
import android.os.Parcelable;

import cymenex.beantype.ListBeanAnnotation;

/**
 *      publish history response
 */
@ListBeanAnnotation(Type = ListBeanAnnotation.BEAN_TYPE.LIST)
public class JingBiaoMyPubHistory implements Parcelable{
    public int pubId;
    public String pubPhone;
    public String pubContact;
    /**
     * pubQuantity is a String here, unlike the int pubQuantity in JingBiaoInfo and
     * RspLogisticInfo.
     */
    public String pubQuantity;
    public String pubUnit;
    public String pubType;
    public String pubFrom;
    public String pubTo;
    public int pubKind;
    public String pubTime;
    public int pubState;
    public String startOutDate;
    public String remark;

    public int isClose;
    /**
     * basePrice is a float here but a String in JingBiaoInfo, so moving a price between the two
     * needs parsing or formatting.
     */
    public float basePrice;
    public String closeDate;

    /**
     * Left out of writeToParcel, so it is false in every object rebuilt from a Parcel.
     */
    public boolean isOpenFlag; //自己定义的用来开关内容

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pubId);
        dest.writeString(pubPhone);
        dest.writeString(pubContact);
        dest.writeString(pubQuantity);
        dest.writeString(pubUnit);
        dest.writeString(pubType);
        dest.writeString(pubFrom);
        dest.writeString(pubTo);
        dest.writeInt(pubKind);
        dest.writeString(pubTime);
        dest.writeInt(pubState);
        dest.writeString(startOutDate);
        dest.writeString(remark);
        dest.writeInt(isClose);
        // The float is written with writeFloat and must be read with readFloat at the same
        // position, or both it and closeDate would be misread.
        dest.writeFloat(basePrice);
        dest.writeString(closeDate);
    }

    public JingBiaoMyPubHistory(Parcel in) {
        pubId = in.readInt();
        pubPhone = in.readString();
        pubContact = in.readString();
        pubQuantity = in.readString();
        pubUnit = in.readString();
        pubType = in.readString();
        pubFrom = in.readString();
        pubTo = in.readString();
        pubKind = in.readInt();
        pubTime = in.readString();
        pubState = in.readInt();
        startOutDate = in.readString();
        remark = in.readString();
        isClose = in.readInt();
        basePrice = in.readFloat();
        closeDate = in.readString();
    }

    public static final Creator<JingBiaoMyPubHistory> CREATOR = new Creator<JingBiaoMyPubHistory>() {
        @Override
        public JingBiaoMyPubHistory[] newArray(int size) {
            return new JingBiaoMyPubHistory[size];
        }

        @Override
        public JingBiaoMyPubHistory createFromParcel(Parcel in) {
            return new JingBiaoMyPubHistory(in);
        }
    };
}
