/*
 * Builds a load task either from raw bytes or from a player media item.
 */
package app.player.events;

import concurrent.LoadTask;

import playback.PlayerMediaItem;

public interface MediaSourceFactory {
    LoadTask createSourceFromBytes(byte[] bytes);
    LoadTask createSourceFromMediaItem(PlayerMediaItem mediaItem);
}
