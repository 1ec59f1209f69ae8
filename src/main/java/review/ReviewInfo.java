/*
 * Immutable value pairing a PendingIntent with a no-op flag; equals, hashCode and toString all use
 * both fields.
 */
package review;

import android.app.PendingIntent;

public final class ReviewInfo extends ReviewInfoBase {


	public final PendingIntent pendingIntent;
	public final boolean noOp;

	public ReviewInfo(PendingIntent pendingIntent, boolean noOp) {
		super();
		// A null intent ends construction with a throw, so every instance has a non-null
		// pendingIntent that later methods use without checks.
		if (pendingIntent == null) {
			com.google.android.gms.internal.ads.g_2.r("Null pendingIntent");
			throw null;
		} else {
			this.pendingIntent = pendingIntent;
			this.noOp = noOp;
		}
	}

	public final boolean equals(Object other) {
		if (other == this) {
			return true;
		} else if (other instanceof ReviewInfoBase) {
			ReviewInfo otherInfo = (ReviewInfo)((ReviewInfoBase)other);
			PendingIntent otherIntent = otherInfo.pendingIntent;
			return this.pendingIntent.equals(otherIntent) && this.noOp == otherInfo.noOp;
		} else {
			return false;
		}
	}

	public final int hashCode() {
		// The intent hash is XORed with 1000003 and multiplied by it, then XORed with the flag
		// term: 1231 when noOp is true and 1237 when false, the same values Boolean.hashCode uses.
		return ((this.pendingIntent.hashCode() ^ 1000003) * 1000003 ^ (true != this.noOp ? 1237 : 1231));
	}

	public final String toString() {
		String intentText = this.pendingIntent.toString();
		return com.google.android.gms.internal.ads.d_2.l("ReviewInfo{pendingIntent=", intentText, ", isNoOp=")
				.append(this.noOp).append("}").toString();
	}
}
