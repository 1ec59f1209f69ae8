/*
 * Declares a single static map, created in the static initializer the first time the class is
 * loaded.
 */
package review;

import android.os.Process;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public abstract class ReviewConstants {
    /**
     * Raw-typed, so keys and values are unchecked Objects. Being static, one instance is shared by
     * every caller in the process.
     */
    public static final HashMap cache;

    static {
        // The results of these expressions are not kept.
        new HashSet<>(Arrays.asList("native", "unity"));
        cache = new HashMap<>();
        com.google.android.gms.internal.ads.d_2.h("UID: [", Process.myUid(), "]  PID: [", Process.myPid(), "] ").concat("PlayCoreVersion");
    }
    public ReviewConstants() {
    }
}
