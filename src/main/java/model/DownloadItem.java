package model;

import java.io.Serializable;

/** A movie or episode to download (Intent extra "item"), or a finished download read from its table. */
public class DownloadItem implements Serializable {
    public String name;
    public String streamId;
    public String streamIcon;
    public String videoUrl;
    public String container;
    /** "download_movie" or "download_episode". */
    public String type = "";
    /**
     * Like type, these start empty rather than null, so string calls on them do not throw.
     */
    public String tableName = "";
    public String tempName = "";
    public String filePath;
    public String episodeId;
    /**
     * The constructor does not set this, so a new item starts at zero.
     */
    public int progress;
    /** Retries left after a failed request (AppActionRunnable kind 23 passes it on, CallbackAdapter counts it down). */
    public int maxRetry = 3;

    public DownloadItem(String name, String streamId, String streamIcon, String videoUrl, String container) {
        this.name = name;
        this.streamId = streamId;
        this.streamIcon = streamIcon;
        this.videoUrl = videoUrl;
        this.container = container;
    }
}
