/*
 * Bidder row marked as a list bean that can also travel through an Android Parcel; the write
 * method and the Parcel constructor must handle the same fields in the same order.
 */
package inc.z5link.wlxxt.model;

import android.os.Parcel;
import android.os.Parcelable;

import cymenex.beantype.ListBeanAnnotation;

@ListBeanAnnotation(Type = ListBeanAnnotation.BEAN_TYPE.LIST)
public class Bidder implements Parcelable {
    public String uid;
    public String name;
    public String compPhone;
    public float compPrice;
    public int id;
    public String compId;
    public int compWin;

    /**
     * Not written to the parcel, so every Bidder rebuilt from one starts with isOpen false.
     */
    public boolean isOpen = false;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(compPhone);
        dest.writeFloat(compPrice);
        dest.writeString(compId);
        dest.writeInt(compWin);
        // id goes last, after compWin, unlike its place among the fields; the constructor reads it
        // last too, and swapping the order on one side only would read compWin into id.
        dest.writeInt(id);
    }
    

    public Bidder(Parcel in) {
        uid = in.readString();
        name = in.readString();
        compPhone = in.readString();
        compPrice = in.readFloat();
        compId = in.readString();
        compWin = in.readInt();
        id = in.readInt();
    }

    public static final Creator<Bidder> CREATOR = new Creator<Bidder>() {
        @Override
        public Bidder createFromParcel(Parcel in) {
            return new Bidder(in);
        }

        @Override
        public Bidder[] newArray(int size) {
            return new Bidder[size];
        }
    };
}
