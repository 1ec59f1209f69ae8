package listener;

/** Called with the chosen position once the interstitial before an item has finished (or was not shown). */
public interface EpisodeSelectListener {

    /**
     * This runs in both cases, so the item opens whether or not an ad was shown.
     */
    void onItemClick(int position);
}
