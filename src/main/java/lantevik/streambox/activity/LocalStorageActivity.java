package lantevik.streambox.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.handlers.DispatchListener;
import app.handlers.LocalStorageCallback;
import app.handlers.LocalStorageClickListener;
import app.handlers.LocalStorageLoadTask;
import app.handlers.WindowInsetsApplier;
import app.ui.CategoryAdapter2;
import device.DeviceUtils;
import lantevik.streambox.utils.helper.AppUtils;
import model.Category;
import model.LocalVideo;
import ui.LoadingDialog;

/**
 * The home of the "videos" login (SelectPlayerActivity's local storage option): the device's
 * videos from MediaStore, with a folder list on the side (LocalStorageLoadTask builds "all videos"
 * plus one entry per parent folder; LocalStorageCallback switches folder) and a grid of the chosen
 * folder's videos. A video tap, or a file chosen through the system picker (LocalStorageClickListener
 * 0, result in DispatchListener), plays it in ExoPlayerActivity with player_type "local";
 * LocalStorageClickListener 1 leaves this login.
 */
public class LocalStorageActivity extends BaseActivity {

    public static int requestCode;

    public final ArrayList<LocalVideo> videos = new ArrayList<>();
    /**
     * The adapter holds this same list; filterVideos refills it in place, so it must not be
     * replaced by another list.
     */
    public final ArrayList<LocalVideo> shownVideos = new ArrayList<>();
    public final ArrayList<Category> categories = new ArrayList<>();
    /** The folder name picked in the side list; empty (or the "all" entry's name) shows every video. */
    public String selectedId = "";
    public CategoryAdapter2 filterAdapter;
    public RecyclerView recyclerView;
    public RecyclerView videoView;
    public VideoAdapter videoAdapter;
    public View emptyView;
    public LoadingDialog progressDialog;
    public ActivityResultLauncher<Intent> launcher;
    public ActivityResultLauncher<String> permissionLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_storage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new WindowInsetsApplier(3));
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        progressDialog = new LoadingDialog(this, false);
        emptyView = findViewById(R.id.fl_empty);
        recyclerView = findViewById(R.id.rv_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        videoView = findViewById(R.id.rv);
        videoView.setLayoutManager(new GridLayoutManager(this, DeviceUtils.isTvDevice(this) ? 5 : 4));
        // Receives shownVideos, not videos, so the grid shows only the current folder.
        videoAdapter = new VideoAdapter(this, shownVideos);
        videoView.setAdapter(videoAdapter);

        findViewById(R.id.iv_file_pick).setOnClickListener(new LocalStorageClickListener(this, 0));
        findViewById(R.id.iv_logout).setOnClickListener(new LocalStorageClickListener(this, 1));

        // Both launchers are registered in onCreate, before the activity starts.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new DispatchListener(this, 5));
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new LocalStorageCallback(this));

        // When permission is missing, the request is launched here and LocalStorageCallback runs
        // the load after it is granted.
        if (checkPermission()) {
            new LocalStorageLoadTask(this).execute();
        }
    }

    /** The video permission of this Android version. */
    public static String videoPermission() {
        // From API 33 video access is granted through READ_MEDIA_VIDEO; READ_EXTERNAL_STORAGE
        // covers older versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * true when the videos can be read; otherwise the request is launched and false returned
     * (LocalStorageCallback loads the list once it is granted).
     */
    public final boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, videoPermission()) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        permissionLauncher.launch(videoPermission());
        return false;
    }

    /** Every video MediaStore knows, newest first, as file paths. */
    public static List<LocalVideo> loadVideos(LocalStorageActivity activity) {
        ArrayList<LocalVideo> list = new ArrayList<>();
        String[] projection = {MediaStore.Video.Media.DATA};
        // try-with-resources closes the cursor on every path; query may return null, which is
        // checked inside.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                // Throws IllegalArgumentException if the DATA column is absent from the result.
                int column = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(column);
                    // Null or empty paths are skipped, since folderName and the file-name extras
                    // build a File from the path and new File(null) throws.
                    if (path != null && !path.isEmpty()) {
                        LocalVideo video = new LocalVideo();
                        video.path = path;
                        list.add(video);
                    }
                }
            }
        }
        return list;
    }

    public final String getSelectedFilter() {
        return selectedId;
    }

    /**
     * Shows the videos whose parent folder is named filter; an empty filter, the "all" entry, or
     * a folder that is no longer listed shows all of them.
     */
    public final void filterVideos(String filter) {
        // Both the "all_local" key and the localized "all videos" label select every video.
        boolean all = filter == null || filter.isEmpty() || filter.equals("all_local")
                || filter.equals(getString(R.string.local_all_videos));
        if (!all) {
            boolean listed = false;
            for (Category category : categories) {
                if (filter.equals(category.name)) {
                    listed = true;
                    break;
                }
            }
            all = !listed;
        }
        shownVideos.clear();
        for (LocalVideo video : videos) {
            // Only the folder name is compared, so /a/Movies and /b/Movies both match "Movies".
            if (all || filter.equals(folderName(video.path))) {
                shownVideos.add(video);
            }
        }
        // The whole list is rebuilt, so the full change is signalled rather than ranges.
        videoAdapter.notifyDataSetChanged();
        if (shownVideos.isEmpty()) {
            videoView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            videoView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /** The name of the folder holding path, "" when there is none. */
    public static String folderName(String path) {
        // "/storage/emulated/0/Movies/a.mp4" gives "Movies"; a bare "a.mp4" has no parent and
        // gives "".
        File parent = new File(path).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    /** Plays a local file in the movie player. */
    public final void playVideo(LocalVideo video) {
        Intent intent = new Intent(this, ExoPlayerActivity.class);
        intent.putExtra("player_type", "local");
        intent.putExtra("video_name", new File(video.path).getName());
        intent.putExtra("video_url", video.path);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The dialog field is checked too, so onDestroy does not fail when no dialog was created.
        if (progressDialog != null && progressDialog.dialog != null && progressDialog.dialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /** The video grid: file name over a placeholder; a tap plays the file. */
    public static final class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.Holder> {

        public final LocalStorageActivity activity;
        public final List<LocalVideo> items;

        public VideoAdapter(LocalStorageActivity activity, List<LocalVideo> items) {
            this.activity = activity;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            return new Holder(LayoutInflater.from(context).inflate(R.layout.row_local_video, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            LocalVideo video = items.get(position);
            holder.title.setText(new File(video.path).getName());
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, so after shownVideos changes the tap plays
                // the item the row now shows; NO_POSITION means the row is being removed and the
                // click is dropped.
                int pos = holder.getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    activity.playVideo(items.get(pos));
                }
            });
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            public final TextView title;

            public Holder(View view) {
                super(view);
                title = view.findViewById(R.id.tv_local_video_name);
            }
        }
    }
}
