package app.handlers;

import java.util.ArrayList;

import adapters.UsersAdapter;
import app.account.ActivityCallback;
import app.text.BackgroundTask;
import lantevik.streambox.activity.UsersListActivity;
import model.Playlist;

/**
 * Loads the saved users into the users list. A row click goes to
 * {@link ActivityCallback#selectItem(int)} (users-list branch). When the screen was opened for one
 * row (extra "nexa_row", a users row id from the account dashboard), that row is picked at once.
 */
public final class UsersListLoadTask extends BackgroundTask {

    public final UsersListActivity activity;

    public UsersListLoadTask(UsersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object doInBackground() {
        return activity.dbHelper.getUsers();
    }

    @Override
    public void onPostExecute(Object result) {
        // No views are touched once the screen is closing.
        if (activity.isFinishing()) {
            return;
        }
        ArrayList<Playlist> loaded = (ArrayList<Playlist>) result;
        // The list is cleared and refilled in place, because the adapter below is built over
        // activity.users.
        activity.users.clear();
        activity.users.addAll(loaded);
        // One callback serves both the adapter's row clicks and the automatic pick below.
        ActivityCallback callback = new ActivityCallback(activity, 4);
        activity.userList.setAdapter(new UsersAdapter(activity.users, callback));
        activity.updateListVisibility();

        String row = activity.getIntent().getStringExtra("nexa_row");
        // With no extra, or no row with that id, nothing is picked and the list just shows.
        if (row != null) {
            for (int i = 0; i < activity.users.size(); i++) {
                if (row.equals(((Playlist) activity.users.get(i)).id)) {
                    callback.selectItem(i);
                    break;
                }
            }
        }
    }
}
