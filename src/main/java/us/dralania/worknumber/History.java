/*
 * A Parcelable holding three strings, id, name and grade, so instances can travel in an Intent or
 * Bundle. CREATOR rebuilds an object through the protected constructor, which must read the
 * strings in the same order writeToParcel writes them.
 */
package us.dralania.worknumber;

import android.os.Parcel;
import android.os.Parcelable;

public class History implements Parcelable {
    public static final Creator<History> CREATOR = new Creator<History>() {
        @Override
        public History createFromParcel(Parcel in) {
            return new History(in);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };
    private String id, name, grade;

    protected History(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.grade = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Written one by one so the order matches the reading constructor
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.grade);

    }
}
