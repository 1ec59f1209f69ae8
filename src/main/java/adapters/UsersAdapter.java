/*
 * Shows each entry of a list of playlist logins as a row_user card with its name and a label for
 * its login kind. A tap reports the row's current adapter position to an ActivityCallback.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.List;

import app.account.ActivityCallback;
import model.Playlist;

/** Saved users (table users) as cards: name and login kind; a click picks the user. */
public final class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UserHolder> {

    /**
     * The caller's list reference is kept as given, so the caller's changes appear after a notify
     * call. Every element must be a Playlist.
     */
    public final List items;
    public final ActivityCallback listener;

    public UsersAdapter(List items, ActivityCallback listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public UserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserHolder holder, int position) {
        // An element that is not a Playlist throws ClassCastException here.
        Playlist user = (Playlist) items.get(position);
        holder.nameView.setText(user.name);
        // Only the exact type "playlist" gets the M3U label; any other value, null included, is
        // labelled as an Xtream Codes login.
        holder.typeView.setText("playlist".equals(user.type) ? R.string.m3u_playlist : R.string.login_with_xtream_codes);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, not captured at bind time, so a row moved
            // since binding still reports its current index. NO_POSITION, seen while the row is
            // being removed, is ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.selectItem(pos);
            }
        });
    }

    public static final class UserHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView typeView;

        public UserHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_user_name);
            typeView = view.findViewById(R.id.tv_user_type);
        }
    }
}
