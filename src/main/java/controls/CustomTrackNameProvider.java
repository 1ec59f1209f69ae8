package controls;

import android.content.res.Resources;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.ui.DefaultTrackNameProvider;

/**
 * Track names for the player's track menus: video tracks read as their height ("720p"), other
 * tracks as media3 names them.
 */
public final class CustomTrackNameProvider extends DefaultTrackNameProvider {

    public CustomTrackNameProvider(Resources resources) {
        super(resources);
    }

    @Override
    public String getTrackName(Format format) {
        if (MimeTypes.isVideo(format.sampleMimeType) && format.height > 0) {
            return format.height + "p";
        }
        return super.getTrackName(format);
    }
}
