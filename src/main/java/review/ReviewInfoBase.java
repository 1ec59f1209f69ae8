/*
 * Parcelable base whose writeToParcel stores the ReviewInfo fields: the intent first, then the
 * flag as an int, 1 for true and 0 for false. Reading must follow that same order to rebuild the
 * object.
 */
package review;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ReviewInfoBase implements Parcelable {
    public static final Creator<ReviewInfoBase> CREATOR = new android.support.v4.media.a_2(15);

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        ReviewInfo info = (ReviewInfo)this;
        parcel.writeParcelable(info.pendingIntent, 0);
        parcel.writeInt((int)(info.noOp ? 1L : 0L));
    }
}
