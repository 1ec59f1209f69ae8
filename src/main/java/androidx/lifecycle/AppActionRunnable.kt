package androidx.lifecycle

import app.dialogs.AppDialogs
import app.handlers.FilterCallbacks
import app.handlers.CallbackAdapter
import app.handlers.LocalStorageLoadTask
import app.handlers.PaginationScrollListener
import app.player.events.PlayerEventHandler
import com.nexasystems.iptvplayer.R
import errors.ServerErrorHandler
import java.util.concurrent.TimeUnit
import lantevik.streambox.activity.AddPlaylistActivity
import lantevik.streambox.activity.DetailsMovieActivity
import lantevik.streambox.activity.DetailsSeriesActivity
import lantevik.streambox.activity.DownloadService
import lantevik.streambox.activity.ExoPlayerActivity
import lantevik.streambox.activity.ExoPlayerLiveActivity
import lantevik.streambox.activity.FilterActivity
import lantevik.streambox.activity.FilterPlaylistActivity
import lantevik.streambox.activity.LocalStorageActivity
import model.DownloadItem
import okhttp3.OkHttpClient
import okhttp3.Request
import requests.RequestSpec

/**
 * Runs one of several small app actions, chosen by [kind], on the object held in [target].
 *
 * (R8 folded this class together with library runnables: kinds 0-19 were androidx / media3 /
 * emoji2 / material internals — ProcessLifecycleOwner, bandwidth meter, ExoPlayer internal
 * messages, audio sink, frame release, spring animations, font loading — that no app code creates;
 * they are left out, and the real libraries run their own.)
 */
class AppActionRunnable : Runnable {
    @JvmField
    val kind: Int

    @JvmField
    val target: Any

    /**
     * Generic form: the type picks the branch of run, and the target must match the type that
     * branch casts to.
     */
    constructor(target: Any, type: Int) {
        kind = type
        this.target = target
    }

    /**
     * Builds a new HTTP client and starts downloading the head of the queue. It returns without a
     * request when the queue is empty or its first item is null.
     */
    private fun startNextDownload() {
        // Kind 23 needs a DownloadService target. The client is replaced even when no request
        // follows.
        val service = target as DownloadService
        // Connect timeout is 30 seconds, and read and write timeouts are 3 minutes each. The call
        // timeout is given as 0.
        service.client = OkHttpClient.Builder()
            .connectTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(3L, TimeUnit.MINUTES)
            .writeTimeout(3L, TimeUnit.MINUTES)
            .callTimeout(0L, TimeUnit.MILLISECONDS)
            .retryOnConnectionFailure(true)
            .build()

        // The queue's head is read under the queue lock. Its URL, type and cover go into one
        // request spec, with the item's maxRetry as the fifth value.
        val savedRequest: RequestSpec? = synchronized(DownloadService.downloadList) {
            // Only the spec is built under the lock. The request is built and enqueued after the
            // lock is released.
            var spec: RequestSpec? = null
            val queue = DownloadService.downloadList
            if (!queue.isEmpty()) {
                val item = queue[0] as DownloadItem?
                if (item != null) {
                    spec = RequestSpec(0)
                    spec.first = item
                    spec.second = item.videoUrl
                    spec.third = item.type
                    spec.fourth = item.streamIcon
                    spec.fifth = item.maxRetry
                }
            }
            spec
        }

        // With an empty queue or a null head, nothing is sent and the queue is left as it was.
        if (savedRequest == null) {
            return
        }

        // Identity encoding asks the server not to compress the body.
        val request = Request.Builder()
            .url(savedRequest.second as String)
            .header("Accept-Encoding", "identity")
            .method("GET", null)
            .tag(Any::class.java, "c_tag")
            .build()

        // activeCall is set before enqueue, so it already holds this call when the callback runs
        // on OkHttp's thread.
        val call = service.client.newCall(request)
        service.activeCall = call
        // A call can be enqueued at most once; enqueue throws "Already Executed" on a second try.
        call.enqueue(CallbackAdapter(3, service, savedRequest))
    }

    /**
     * Each branch casts target to its own type. A mismatch fails with ClassCastException when run, not
     * when the object is constructed.
     */
    override fun run() {
        when (kind) {
            20 -> {
                // Kind 20 needs an AddPlaylistActivity target.
                val activity = target as AddPlaylistActivity
                ServerErrorHandler.showMessage(activity, activity.getString(R.string.err_file_invalid), false)
            }
            21 -> {
                (target as DetailsMovieActivity).refreshDownloadProgress()
            }
            22 -> {
                val activity = target as DetailsSeriesActivity
                if (!activity.isFinishing) {
                    val downloadAdapter = activity.episodeAdapter
                    if (downloadAdapter != null && activity.downloadUiEnabled) {
                        // The adapter gets a copy, not the live queue, so later queue changes do
                        // not alter the list it holds.
                        downloadAdapter.syncDownloads(ArrayList(DownloadService.downloadList))
                    }
                }
                // The next poll is posted every 1000 ms, whether or not the activity is finishing.
                activity.handler.postDelayed(activity.refreshTask, 1000L)
            }
            23 -> {
                startNextDownload()
            }
            24 -> {
                // The target is a PlayerEventHandler, and its owner must be an ExoPlayerActivity.
                // Kind 25 needs an ExoPlayerLiveActivity owner instead.
                val activity = (target as PlayerEventHandler).owner as ExoPlayerActivity
                // Player preparation is skipped once the activity is finishing.
                if (!activity.isFinishing) {
                    activity.startPlayback()
                }
            }
            25 -> {
                val activity = (target as PlayerEventHandler).owner as ExoPlayerLiveActivity
                if (!activity.isFinishing) {
                    activity.playChannel()
                }
            }
            26 -> {
                val activity = target as FilterActivity
                AppDialogs.showFilterDialog(activity, 1, FilterCallbacks(activity, 0))
            }
            27 -> {
                val activity = (target as PaginationScrollListener).target as FilterActivity
                // The flag is set before applyFilter so that applyFilter already sees it.
                activity.adapterCreated = true
                activity.applyFilter()
            }
            28 -> {
                val activity = (target as PaginationScrollListener).target as FilterPlaylistActivity
                // The flag is set before applyFilter so that applyFilter already sees it.
                activity.isScroll = true
                activity.applyFilter()
            }
            else -> {
                // Every code not matched above, including negative ones and values above 28, lands
                // here and needs a LocalStorageActivity.
                val activity = target as LocalStorageActivity
                // A finishing screen does not start a new load task.
                if (!activity.isFinishing) {
                    LocalStorageLoadTask(activity).execute()
                }
            }
        }
    }
}
