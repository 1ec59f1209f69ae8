/*
 * Wraps a Play services Status in an ApiException, so callers can read its status code through the
 * usual API.
 */
package review;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public final class ReviewException extends ApiException {
    public ReviewException(Status status) {
        super(status);
    }
}
