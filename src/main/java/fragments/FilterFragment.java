package fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.dialogs.AppDialogs;
import app.dialogs.ListSelectionListener;
import app.handlers.ActionClickListener;
import app.handlers.EditorActionListener;
import app.handlers.PaginationScrollListener;
import app.text.BackgroundTask;
import app.ui.ItemSelectListener;
import app.ui.ItemSelectionCallback;
import app.ui.LiveRadioAdapter;
import app.ui.SearchResultAdapter;
import cache.AppState;
import callbacks.ResultCallback;
import device.DeviceUtils;
import errors.ServerErrorHandler;
import lantevik.streambox.activity.DetailsMovieActivity;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import model.CatchUpChannel;
import model.MovieStream;
import network.NetworkUtils;
import tasks.LoadLiveTask;
import tasks.LoadMoviesTask;
import tasks.LoadSeriesTask;

/**
 * Searchable list page of the VibeUI pager: the movies (SECTION_MOVIES, page 0) or the live
 * channels (SECTION_LIVE, page 1) of the login, in a grid paged by PAGE_SIZE. Scrolling near the
 * end asks for the next page (PaginationScrollListener mode 2, DeferredTask 6); the search panel
 * (overlayView, opened from the search icon) runs a query with its button (ActionClickListener 22),
 * whose matches come as one whole list. With no stored catalogue date the empty view downloads
 * the section (DownloadClick).
 */
public class FilterFragment extends Fragment implements ItemSelectionCallback, ItemSelectListener, ListSelectionListener {

    public static final String ARG_SECTION = "section";
    public static final int SECTION_MOVIES = 0;
    public static final int SECTION_LIVE = 1;
    /**
     * Also the end test: a page shorter than this marks the end of the list. Example: 45 items
     * give pages of 20, 20 and 5.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Used when no argument bundle is given.
     */
    public int section = SECTION_LIVE;
    public PrefsManager prefs;
    public CatalogCache dataHelper;
    /** The items shown, of CatchUpChannel (live) or MovieStream (movies). */
    public final ArrayList<Object> items = new ArrayList<>();
    public RecyclerView.Adapter<?> adapter;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public View loadingBar;
    public View emptyView;
    public View overlayView;
    public EditText searchText;
    /** The active query; empty for the whole catalogue. */
    public String query = "";
    /** The next page to load, 1-based. */
    public int page = 1;
    /** 0 while the catalogue is paged; 1 for search matches, loaded whole. */
    public int state = 0;
    /**
     * Set by a short, empty or failed page. Only loadData clears it.
     */
    public Boolean endReached = Boolean.FALSE;
    public Boolean loading = Boolean.FALSE;
    /** TRUE when the page comes from scrolling: it is appended to the grid instead of replacing it. */
    public Boolean useFallback = Boolean.FALSE;
    public BackgroundTask pageTask;
    /** The player or details screen waiting for the adult lock to be passed. */
    public Intent pendingIntent;

    public static FilterFragment newInstance(int section) {
        FilterFragment fragment = new FilterFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION, section);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            section = getArguments().getInt(ARG_SECTION, SECTION_LIVE);
        }
        prefs = new PrefsManager(requireContext());
        dataHelper = new CatalogCache(requireContext());

        loadingBar = view.findViewById(R.id.pb);
        emptyView = view.findViewById(R.id.fl_empty);
        overlayView = view.findViewById(R.id.ll_search);
        searchText = view.findViewById(R.id.edt_search);
        recyclerView = view.findViewById(R.id.rv);

        boolean isTv = DeviceUtils.isTvDevice(requireContext());
        // Columns: live 5 on TV and 4 otherwise; movies 6 and 5.
        gridLayoutManager = new GridLayoutManager(requireContext(), section == SECTION_LIVE ? (isTv ? 5 : 4) : (isTv ? 6 : 5));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, gridLayoutManager, 2));

        searchText.setOnEditorActionListener(new EditorActionListener(this, 10));
        view.findViewById(R.id.btn_search).setOnClickListener(new ActionClickListener(this, 22));
        view.findViewById(R.id.iv_search).setOnClickListener(new SearchToggle(this));
        // loadData is the callback, so a finished download shows page 1 straight away.
        emptyView.setOnClickListener(new DownloadClick(this, getDateKey(), loadingBar, emptyView, this::loadData));

        // An empty date means the section was never downloaded. The empty view then offers the
        // download instead of reading an empty cache.
        if (prefs.getStringPref(getDateKey()).isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            loadData();
        }
    }

    /** The stored catalogue date of this page's section; empty until the catalogue is downloaded. */
    public final String getDateKey() {
        return section == SECTION_LIVE ? "date_tv" : "date_movies";
    }

    /** Starts the list over with the current query: clears the grid and loads page 1. */
    public final void loadData() {
        // The previous page belongs to the old query or list, so its task is cancelled before the
        // reset.
        if (pageTask != null) {
            pageTask.cancel();
        }
        items.clear();
        // A null adapter makes onPageLoaded build a new one for page 1.
        adapter = null;
        recyclerView.setAdapter(null);
        page = 1;
        endReached = Boolean.FALSE;
        loading = Boolean.TRUE;
        // FALSE so the first page replaces the grid instead of being appended.
        useFallback = Boolean.FALSE;
        // A non-empty query switches to search mode, whose matches arrive whole.
        state = query.isEmpty() ? 0 : 1;
        emptyView.setVisibility(View.GONE);
        applyFilter();
    }

    /** Runs the search panel's query (an empty one shows the whole catalogue again). */
    public final void refreshResults() {
        // Trimmed, so a query of spaces only shows the whole catalogue.
        query = searchText.getText().toString().trim();
        loadData();
    }

    /** Loads page `page` (also the next page, from the scroll listener). */
    public final void applyFilter() {
        // The task copies section, query and page now; later changes to these fields do not reach
        // it.
        pageTask = new PageTask(this, section, query, page, state == 1);
        pageTask.execute();
    }

    /** Adds a loaded page; an empty or short page marks the end of the list. */
    public final void onPageLoaded(String success, ArrayList<Object> pageItems) {
        // The fragment is detached: the page is dropped.
        if (getActivity() == null) {
            return;
        }
        loadingBar.setVisibility(View.GONE);
        if ("1".equals(success)) {
            // Search matches arrive whole, so one page ends the list. With exactly 40 catalogue
            // items, the empty third page marks the end.
            if (state == 1 || pageItems.size() < PAGE_SIZE) {
                endReached = Boolean.TRUE;
            }
            // Taken before addAll: it is where the inserted range starts.
            int start = items.size();
            items.addAll(pageItems);
            // The page only advances on success. A failed page ends the list instead of being
            // retried.
            page++;
            // A new adapter for a first or replacing page. Scroll pages only announce the inserted
            // range.
            if (adapter == null || !Boolean.TRUE.equals(useFallback)) {
                if (section == SECTION_LIVE) {
                    adapter = new LiveRadioAdapter(requireContext(), items, this);
                } else {
                    adapter = new SearchResultAdapter(requireContext(), items, (ItemSelectListener) this);
                }
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyItemRangeInserted(start, pageItems.size());
            }
        } else {
            endReached = Boolean.TRUE;
        }
        // Reset after every page, so the next load replaces the grid unless a scroll sets it
        // again.
        useFallback = Boolean.FALSE;
        loading = Boolean.FALSE;
        // An empty result shows the empty view. A click on it only downloads while no date is
        // stored.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /** A live channel card or a movie card was picked. */
    @Override
    public void onItemSelected(int position) {
        // A position outside the list is ignored.
        if (position < 0 || position >= items.size()) {
            return;
        }
        String name;
        Intent intent;
        if (section == SECTION_LIVE) {
            // The live player reads its channel list from AppState, not from the intent.
            AppState.channels.clear();
            for (Object item : items) {
                // In the live section the list holds only CatchUpChannel.
                AppState.channels.add((CatchUpChannel) item);
            }
            AppState.currentIndex = position;
            name = ((CatchUpChannel) items.get(position)).name;
            intent = new Intent(requireContext(), ExoPlayerLiveActivity.class);
        } else {
            MovieStream movie = (MovieStream) items.get(position);
            name = movie.name;
            // Playlist logins play the movie at once with streamId as the URL; others open the
            // details screen.
            if ("playlist".equals(prefs.prefs.getString("login_type", "none"))) {
                intent = new Intent(requireContext(), ExoPlayerActivity.class);
                intent.putExtra("player_type", "single");
                intent.putExtra("video_name", movie.name);
                intent.putExtra("video_url", movie.streamId);
            } else {
                intent = new Intent(requireContext(), DetailsMovieActivity.class);
                intent.putExtra("stream_id", movie.streamId);
                intent.putExtra("stream_name", movie.name);
                intent.putExtra("stream_icon", movie.icon);
                intent.putExtra("stream_rating", movie.rating);
            }
        }
        // Adult entries go through the lock dialog first.
        if (Boolean.TRUE.equals(app.text.AppUtils.isAdultContent(name))) {
            pendingIntent = intent;
            // The lock dialog gets kind 1 for live and 0 for movies. Passing it calls onUnlocked.
            AppDialogs.showAdultLockDialog(requireContext(), section == SECTION_LIVE ? 1 : 0, this);
        } else {
            startActivity(intent);
        }
    }

    /** The adult lock was passed: the waiting screen opens. */
    @Override
    public void onUnlocked() {
        if (pendingIntent != null && getActivity() != null) {
            startActivity(pendingIntent);
            // Cleared so a second unlock does not open the screen again.
            pendingIntent = null;
        }
    }

    @Override
    public void onDestroyView() {
        // A page still loading is cancelled with the view. onPageLoaded also drops results once
        // the fragment is detached.
        if (pageTask != null) {
            pageTask.cancel();
        }
        super.onDestroyView();
    }

    /** The search icon shows or hides the search panel. */
    public static final class SearchToggle implements View.OnClickListener {

        public final FilterFragment fragment;

        public SearchToggle(FilterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            // INVISIBLE also counts as hidden, so the click shows the panel.
            boolean show = fragment.overlayView.getVisibility() != View.VISIBLE;
            fragment.overlayView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                fragment.searchText.requestFocus();
            }
        }
    }

    /**
     * The empty view of a section never downloaded downloads it as the home screens do: the
     * section's own load task (date_tv live, date_movies movies, else series) with the loading bar
     * shown; once loaded the section's date is stored and the page shows its items.
     */
    public static final class DownloadClick implements View.OnClickListener, ResultCallback {

        public final Fragment fragment;
        public final String dateKey;
        public final View loadingBar;
        public final View emptyView;
        public final Runnable onLoaded;

        public DownloadClick(Fragment fragment, String dateKey, View loadingBar, View emptyView, Runnable onLoaded) {
            this.fragment = fragment;
            this.dateKey = dateKey;
            this.loadingBar = loadingBar;
            this.emptyView = emptyView;
            this.onLoaded = onLoaded;
        }

        @Override
        public void onClick(View view) {
            Activity activity = fragment.requireActivity();
            // A stored date means the section is already downloaded, so the click does nothing.
            if (!new PrefsManager(activity).getStringPref(dateKey).isEmpty()) {
                return;
            }
            if (!NetworkUtils.isConnected(activity)) {
                ServerErrorHandler.showMessage(activity, activity.getString(R.string.err_internet_not_connected), true);
                return;
            }
            // Any key other than these two downloads series.
            switch (dateKey) {
                case "date_tv":
                    new LoadLiveTask(activity, this).execute();
                    break;
                case "date_movies":
                    new LoadMoviesTask(activity, this).execute();
                    break;
                default:
                    new LoadSeriesTask(activity, this).execute();
                    break;
            }
        }

        @Override
        public void onStart() {
            emptyView.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEnd(String result, String message) {
            // Once the fragment is detached, nothing is shown and no date is stored, so a later
            // visit offers the download again.
            if (fragment.getActivity() == null) {
                return;
            }
            loadingBar.setVisibility(View.GONE);
            if ("1".equals(result)) {
                // The date is stored first, so the section counts as downloaded; then page 1
                // loads.
                new PrefsManager(fragment.requireContext()).saveCurrentTime(dateKey);
                onLoaded.run();
            } else {
                // On failure the empty view comes back for another try.
                emptyView.setVisibility(View.VISIBLE);
                Toast.makeText(fragment.requireContext(), R.string.err_server_not_connected, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * One page of the section: the query's matches whole on page 1 (the next request gets an
     * empty page, the end), otherwise PAGE_SIZE items of the whole catalogue.
     */
    public static final class PageTask extends BackgroundTask {

        public final FilterFragment fragment;
        public final CatalogCache dataHelper;
        public final int section;
        public final String query;
        public final int page;
        public final boolean whole;
        public final ArrayList<Object> items = new ArrayList<>();

        public PageTask(FilterFragment fragment, int section, String query, int page, boolean whole) {
            this.fragment = fragment;
            // The cache is read from the fragment once, when the task is built.
            this.dataHelper = fragment.dataHelper;
            this.section = section;
            this.query = query;
            this.page = page;
            this.whole = whole;
        }

        @Override
        public void onPreExecute() {
            // Only page 1 shows the loading bar; scroll pages load without it. onPageLoaded hides
            // it.
            if (page == 1) {
                fragment.loadingBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Object doInBackground() {
            try {
                ArrayList<?> all;
                if (section == SECTION_LIVE) {
                    all = whole ? dataHelper.searchLiveStreams(query) : dataHelper.getLiveStreams();
                } else {
                    all = whole ? dataHelper.searchMovies(query) : dataHelper.getSortedMovies();
                }
                if (whole) {
                    // In search mode page 1 gets every match. Any later page succeeds empty, which
                    // ends the list.
                    if (page == 1) {
                        items.addAll(all);
                    }
                    return "1";
                }
                // Example: page 3 covers indices 40 to 59, cut at the list size. Past the end,
                // start is at or after end and the page is empty.
                int start = Math.max(0, (page - 1) * PAGE_SIZE);
                int end = Math.min(start + PAGE_SIZE, all.size());
                for (int i = start; i < end; i++) {
                    items.add(all.get(i));
                }
                return "1";
            } catch (Exception e) {
                // Any failure gives "0", and onPageLoaded then ends the list without adding items.
                return "0";
            }
        }

        @Override
        public void onPostExecute(Object result) {
            // The result is always the string "1" or "0". items is this task's own list.
            fragment.onPageLoaded((String) result, items);
        }
    }
}
