/*
 * Bidding-item bean marked as a list bean that can also be passed in a Parcel. Each of its 22
 * fields is written and read back, in an order that differs from declaration order. The only
 * constructor takes a Parcel, so Java supplies no no-argument one.
 */
package inc.z5link.wlxxt.model;

import android.os.Parcel;
import android.os.Parcelable;

import cymenex.beantype.ListBeanAnnotation;

@ListBeanAnnotation(Type = ListBeanAnnotation.BEAN_TYPE.LIST)
public class JingBiaoInfo implements Parcelable{
    /**
     * pubId and id are both Strings here, while RspLogisticInfo keeps pubId as an int, so values
     * need conversion to move between the two.
     */
    public String pubId;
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
    public String closeDate;
    /**
     * basePrice is kept as a String, so it goes through the string calls of the Parcel, not as a
     * number.
     */
    public String basePrice;
    public int isClose;
    public String id;
    public String uid;
    public String pubFrom;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pubId);
        dest.writeString(pubPhone);
        dest.writeString(pubContact);
        dest.writeInt(pubQuantity);
        dest.writeString(pubUnit);
        dest.writeString(pubType);
        dest.writeString(pubFromProvince);
        // pubFrom is written straight after pubFromProvince, and pubTo before pubToProvince, out
        // of declaration order; the Parcel constructor follows the same sequence, and a field
        // added at one spot must be read at the same spot, or every later read gets the wrong
        // value.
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
        dest.writeString(closeDate);
        dest.writeString(basePrice);
        // id and uid close the sequence; a field added after them needs its read appended after
        // uid in the constructor.
        dest.writeInt(isClose);
        dest.writeString(id);
        dest.writeString(uid);
    }

    public JingBiaoInfo(Parcel in) {
        pubId = in.readString();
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
        closeDate = in.readString();
        basePrice = in.readString();
        isClose = in.readInt();
        id = in.readString();
        uid = in.readString();
    }

    public static final Creator<JingBiaoInfo> CREATOR = new Creator<JingBiaoInfo>() {
        @Override
        public JingBiaoInfo[] newArray(int size) {
            return new JingBiaoInfo[size];
        }

        @Override
        public JingBiaoInfo createFromParcel(Parcel in) {
            return new JingBiaoInfo(in);
        }
    };
}
