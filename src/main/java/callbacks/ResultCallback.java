package callbacks;

/** Result of a task that loads data into the local cache: "1" success, "3" server error with a message. */
public interface ResultCallback {

    void onStart();

    void onEnd(String result, String message);
}
