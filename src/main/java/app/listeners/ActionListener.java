package app.listeners;

import java.util.ArrayList;

/** Result of the home-screen poster load (app.tasks.PosterListTask): "1" with the posters, else "0". */
public interface ActionListener {

    void onStart();

    /**
     * posters is a raw list; the element type is decided by the loader that calls this.
     */
    void onResult(String status, ArrayList posters);
}
