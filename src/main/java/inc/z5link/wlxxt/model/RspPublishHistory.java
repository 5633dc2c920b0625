/*
 * List bean that can be sent in a Parcel. It mirrors the 17 fields and write order of
 * RspLogisticInfo, except that pubQuantity is a String here. It adds a local flag that never
 * enters the Parcel.
 */
package inc.z5link.wlxxt.model;

import android.os.Parcel;
import android.os.Parcelable;

import cymenex.beantype.ListBeanAnnotation;

/**
 *      publish history response
 */
@ListBeanAnnotation(Type = ListBeanAnnotation.BEAN_TYPE.LIST)
public class RspPublishHistory implements Parcelable{
    public int pubId;
    public String pubPhone;
    public String pubContact;
    /**
     * Written with writeString, so the constructor must use readString here; reading it as an int,
     * as RspLogisticInfo does, would shift every later value.
     */
    public String pubQuantity;
    public String pubUnit;
    public String pubType;
    public String pubFromProvince;
    public String pubFromRegion;
    public String pubToProvince;
    public String pubToRegion;
    public String pubFrom;
    public String pubTo;
    public int pubKind;
    public String pubTime;
    public int pubState;
    public String startOutDate;
    public String remark;

    /**
     * Not parcelled, so it comes back false after a Parcel round trip, whatever it held before.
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
        dest.writeString(pubFromProvince);
        // pubFrom is declared after pubToRegion but written second among the place strings; the
        // constructor reads it at that same spot, and that spot, not the declaration order, is
        // what must match.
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

    public RspPublishHistory(Parcel in) {
        pubId = in.readInt();
        pubPhone = in.readString();
        pubContact = in.readString();
        pubQuantity = in.readString();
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
        // remark is read last, matching the last write; new fields belong after it on both sides.
        remark = in.readString();
    }

    public static final Creator<RspPublishHistory> CREATOR = new Creator<RspPublishHistory>() {
        @Override
        public RspPublishHistory[] newArray(int size) {
            return new RspPublishHistory[size];
        }

        @Override
        public RspPublishHistory createFromParcel(Parcel in) {
            return new RspPublishHistory(in);
        }
    };
}
