package lantevik.streambox.account;

import android.content.Context;
import android.credentials.CredentialManager;
import android.credentials.GetCredentialException;
import android.credentials.GetCredentialRequest;
import android.credentials.GetCredentialResponse;
import android.os.CancellationSignal;
import android.os.OutcomeReceiver;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only: the platform's credential service as on a device with no credential provider. Robolectric's own service
 * never answers; a device without a provider answers a request with "no credential".
 */
@Implements(value = CredentialManager.class, minSdk = 34)
public class ShadowNoCredentialProvider {

    /**
     * Fails every request with TYPE_NO_CREDENTIAL on the caller's executor, as a device without a
     * provider does. The cancellation signal is ignored. The shadow applies only from SDK 34,
     * where the platform CredentialManager exists.
     */
    @Implementation
    protected void getCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, OutcomeReceiver<GetCredentialResponse, GetCredentialException> callback) {
        executor.execute(() -> callback.onError(
                new GetCredentialException(GetCredentialException.TYPE_NO_CREDENTIAL, "no credential provider")));
    }
}
