package app.callbacks;

/** Slider-load progress of the MovieUi home screen: hide the spinner, or end loading after a failure. */
public interface ErrorListener {

    /**
     * Called once the slider data is shown.
     */
    void hideProgress();

    /**
     * Called after a failed load, to end loading.
     */
    void onRetry();
}
