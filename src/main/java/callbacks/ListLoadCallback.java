package callbacks;

import java.util.ArrayList;

/** Result of a task that loads a list (categories, channels, series...). */
public interface ListLoadCallback {

    void onStart();

    void onResult(String status, ArrayList items);
}
