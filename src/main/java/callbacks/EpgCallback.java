package callbacks;

import java.util.ArrayList;

/** Result of a short-EPG load. */
public interface EpgCallback {

    void onStart();

    void onEnd(ArrayList items);
}
