package callbacks;

import model.AppSettings;
import model.PlaylistInfo;

/** Result of a panel login (app.tasks.LoginTask): status "1" on success. */
public interface ErrorCallback {

    void onStart();

    void onEnd(String status, PlaylistInfo playlistInfo, AppSettings appSettings, String allowedFormats);
}
