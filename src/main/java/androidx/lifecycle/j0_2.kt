package androidx.lifecycle

import analytics.AnalyticsDispatcher
import analytics.EventAction
import analytics.EventInvoker
import android.animation.ValueAnimator
import android.os.Build
import android.os.SystemClock
import android.os.Trace
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.Choreographer
import audiosink.AudioOutput
import audiosink.AudioTrackRenderer
import audiosink.SilenceAwareRenderer
import binary.BinaryUtil
import callbacks.CallbackUtil
import calls.HttpRequest
import checks.Checks
import com.google.android.material.sidesheet.SideSheetBehavior
import com.nexasystems.iptvplayer.R
import common.ValueHolder
import component.ComponentTask
import component.PendingAction
import connection.HttpCall
import connection.QueuedCall
import dialogs.FilterDialog
import dispatch.TaskDispatcher
import emoji.FontLoadTask
import executors.TaskExecutor
import frames.FrameCallbackAdapter
import handlers.CallbackAdapter
import headers.HeaderList
import holders.TypedHolder
import http.HttpClient
import http.HttpClientConfig
import httputil.Durations
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import listeners.FilterCallbackHolder
import listeners.FilterListener
import media.HandlerWrapper
import media.ListenerQueue
import media.MediaLog
import media.MediaUtil
import media.NetworkTypeNotifier
import media.StateUpdate
import media.TargetHolder
import meter.MeterCallback
import models.DownloadItem
import motion.DurationScaleListener
import motion.FrameScheduler
import motion.SpringMotion
import lantevik.streambox.activity.AddPlaylistActivity
import lantevik.streambox.activity.DetailsMovieActivity
import lantevik.streambox.activity.DetailsSeriesActivity
import lantevik.streambox.activity.DownloadService
import lantevik.streambox.activity.ExoPlayerActivity
import lantevik.streambox.activity.ExoPlayerLiveActivity
import lantevik.streambox.activity.FilterActivity
import lantevik.streambox.activity.FilterPlaylistActivity
import lantevik.streambox.activity.LocalStorageActivity
import notify.MessageUtil
import player.PlaybackFailure
import player.PlayerCore
import player.PlayerSetup
import player.QueuedMessage
import player.SurfaceListener
import requests.RequestSpec
import runtime.RuntimePlatform
import selector.SelectorController
import selectorerrors.SelectorError
import selectorui.SelectorLauncher
import shared.SharedUtil
import storage.StorageHelper
import support.Failures
import surfaces.SurfaceOwner
import tasks.IndexedTask
import toolkit.Toolkit
import tracing.TraceSupport
import typeface.TypefaceFactory
import video.VideoRendererHost
import video.VideoTracker
import video.VsyncListener

/** Runs one of several small actions, chosen by [o], on the object held in [p]. */
class j0_2 : Runnable {
    @JvmField
    val o: Int

    @JvmField
    val p: Any

    /**
     * The int argument is not stored. This constructor always selects action 11.
     */
    constructor(player: PlayerCore, i: Int) {
        o = 11
        p = player
    }

    /**
     * Always selects action 12, which hands the message to a().
     */
    constructor(player: PlayerCore, message: QueuedMessage) {
        o = 12
        p = message
    }

    /**
     * Generic form: the type picks the branch of run, and the target must match the type that
     * branch casts to.
     */
    constructor(target: Any, type: Int) {
        o = type
        p = target
    }

    /**
     * Delivers a queued player message. markProcessed runs in finally, so the message is marked
     * even when the handler throws. Only PlaybackFailure is caught and logged; other throwables
     * propagate.
     */
    private fun a() {
        val message = p as QueuedMessage
        try {
            synchronized(message) {
            }
            try {
                message.target.handleMessage(message.type, message.payload)
            } finally {
                message.markProcessed(true)
            }
        } catch (e: PlaybackFailure) {
            MediaLog.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
            Failures.report(e)
        }
    }

    /**
     * Loads the emoji font. It returns early when no callback is registered. Every later path,
     * success or failure, calls cleanUp exactly once.
     */
    private fun b() {
        val loader = p as FontLoadTask

        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }

        try {
            // Create typeface.
            val response = loader.fetchFont()
            val resultCode = response.resultCode
            if (resultCode == 2) {
                synchronized(loader.lock) {
                }
            }
            // Any non-zero result, including 2, throws. The outer catch routes that to onFailed.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
            }

            // Each traced section is ended on both the normal and the exceptional path, so begin
            // and end calls stay paired.
            val metadataRepo = try {
                TraceSupport.traceMethod
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context = loader.context
                val fonts = arrayOf(response)
                TypefaceFactory.impl
                BinaryUtil.beginSection("TypefaceCompat.createFromFontInfo")
                val typeface = try {
                    TypefaceFactory.impl.createFromFonts(context, fonts, 0)
                } catch (e: Throwable) {
                    Trace.endSection()
                    throw e
                }
                Trace.endSection()
                val byteBuffer = Toolkit.mapFile(loader.context, response.uri)
                if (byteBuffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }

                val repo = try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    ValueHolder(typeface, BinaryUtil.readMetadata(byteBuffer))
                } catch (e: Throwable) {
                    TraceSupport.traceMethod
                    Trace.endSection()
                    throw e
                }
                Trace.endSection()
                repo
            } catch (e: Throwable) {
                TraceSupport.traceMethod
                Trace.endSection()
                throw e
            }
            Trace.endSection()

            // The callback is read again under the lock rather than relying on the earlier check.
            // A null callback just skips notification.
            synchronized(loader.lock) {
                loader.callback?.onLoaded(metadataRepo)
            }
            loader.cleanUp()
            return
        } catch (t: Throwable) {
            synchronized(loader.lock) {
                loader.callback?.onFailed(t)
            }
        }

        loader.cleanUp()
    }

    /**
     * Builds a new HTTP client and starts downloading the head of the queue. It returns without a
     * request when any of the four queues is empty or the first video item is null.
     */
    private fun c() {
        val service = p as DownloadService
        DownloadService.instance
        val config = HttpClientConfig()
        val seconds = TimeUnit.SECONDS
        // Connect timeout is 30 seconds, and read and write timeouts are 3 minutes each. The call
        // timeout is given as 0.
        config.connectTimeout = Durations.toMillis(30L, seconds)
        val minutes = TimeUnit.MINUTES
        config.readTimeout = Durations.toMillis(3L, minutes)
        config.writeTimeout = Durations.toMillis(3L, minutes)
        val millis = TimeUnit.MILLISECONDS
        config.callTimeout = Durations.toMillis(0L, millis)
        config.retryOnFailure = true
        service.client = HttpClient(config)

        // The four queues are read together under the service lock. Their first entries are
        // combined into one request spec, with the item's maxRetry as the fifth value.
        val savedRequest: RequestSpec? = synchronized(service) {
            var spec: RequestSpec? = null
            val videos = DownloadService.queuedVideos
            if (!videos.isEmpty()) {
                val images = DownloadService.queuedImages
                if (!images.isEmpty()) {
                    val types = DownloadService.queuedTypes
                    if (!types.isEmpty()) {
                        val urls = DownloadService.queuedUrls
                        if (!urls.isEmpty()) {
                            val item = videos[0] as DownloadItem?
                            if (item != null) {
                                val url = urls[0] as String?
                                val type = types[0] as String?
                                val image = images[0] as String?
                                spec = RequestSpec(0)
                                spec.first = item
                                spec.second = url
                                spec.third = type
                                spec.fourth = image
                                spec.fifth = item.maxRetry
                            }
                        }
                    }
                }
            }
            spec
        }

        if (savedRequest == null) {
            return
        }

        val request = RequestSpec()
        request.url(savedRequest.second as String?)
        val headers = request.third as HeaderList
        // Identity encoding asks the server not to compress the body.
        Toolkit.checkHeaderName("Accept-Encoding")
        Toolkit.checkHeaderValue("identity", "Accept-Encoding")
        Toolkit.addHeader(headers, "Accept-Encoding", "identity")
        request.method("GET", null)
        val tagType = kotlin.jvm.internal.o_2.a(Any::class.java)
        request.fifth = (request.fifth as SharedUtil).withTag(tagType, "c_tag")

        val client = service.client
        val httpRequest = HttpRequest(request)
        val call = HttpCall(client, httpRequest)
        service.activeCall = call
        val callback = CallbackAdapter(3, service, savedRequest)
        // compareAndSet lets a call be enqueued at most once. A second attempt reaches the
        // illegal-state check instead.
        if (call.executed.compareAndSet(false, true)) {
            RuntimePlatform.current
            call.callStack = RuntimePlatform.current.captureCallStack()
            val dispatcher = client.dispatcher
            val queuedCall = QueuedCall(call, callback)
            TaskDispatcher.submit(dispatcher, queuedCall, null, null, 6)
            return
        }
        Checks.illegalState("Already Executed")
    }

    /**
     * Each branch casts p to its own type. A mismatch fails with ClassCastException when run, not
     * when the object is constructed.
     */
    override fun run() {
        when (o) {
            0 -> {
                // ON_STOP requires owner.q, which the pause step sets just before. So within one
                // run, pause is always dispatched before stop.
                val owner = p as m0_2
                val registry = owner.t
                if (owner.p == 0) {
                    owner.q = true
                    registry.e(n_2.ON_PAUSE)
                }
                if (owner.o == 0 && owner.q) {
                    registry.e(n_2.ON_STOP)
                    owner.r = true
                }
            }
            1 -> {
                val notifier = p as NetworkTypeNotifier
                val callback = notifier.listenerRef.get() as MeterCallback?
                if (callback != null) {
                    val networkType = notifier.monitor.networkType()
                    val meter = callback.meter
                    synchronized(meter) {
                        val currentType = meter.networkType
                        // The meter reacts only if it has no type yet (0) or allows resets, and
                        // only when the type changed or the country is still unknown.
                        if ((currentType == 0 || meter.resetOnChange) && (currentType != networkType || meter.countryCode == null)) {
                            meter.networkType = networkType
                            // Types 0, 1 and 8 only store the new type. The current estimate and
                            // the samples are kept.
                            if (networkType != 1 && networkType != 0 && networkType != 8) {
                                if (meter.countryCode == null) {
                                    val context = meter.context
                                    MediaUtil.deviceInfo
                                    // The country comes from the telephony network ISO code when
                                    // it is non-empty. Otherwise it comes from the default locale,
                                    // upper-cased either way.
                                    val telephonyManager = if (context != null) {
                                        context.getSystemService("phone") as TelephonyManager?
                                    } else {
                                        null
                                    }
                                    val networkCountryIso = telephonyManager?.networkCountryIso
                                    meter.countryCode = if (telephonyManager != null && !TextUtils.isEmpty(networkCountryIso)) {
                                        Toolkit.toUpperInvariant(networkCountryIso)
                                    } else {
                                        Toolkit.toUpperInvariant(Locale.getDefault().country)
                                    }
                                }
                                meter.bitrateEstimate = meter.initialEstimate(networkType)
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                // Elapsed time is reported only while at least one stream is
                                // active, otherwise as 0. Sampling then restarts from now with
                                // zero bytes.
                                meter.notifyEstimate(
                                    if (meter.streamCount > 0) (elapsedRealtime - meter.sampleStart).toInt() else 0,
                                    meter.sampleBytes,
                                    meter.bitrateEstimate
                                )
                                meter.sampleStart = elapsedRealtime
                                meter.sampleBytes = 0L
                                meter.totalBytes = 0L
                                meter.totalElapsed = 0L
                                val window = meter.window
                                // Empties the sliding window and resets its counters, so estimates
                                // for the new network type start from no samples.
                                window.samples.clear()
                                window.sortState = -1
                                window.nextIndex = 0
                                window.totalWeight = 0
                            }
                        }
                    }
                }
            }
            2 -> {
                (p as SelectorController).resultHandler()
                    .onError(SelectorError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 4))
            }
            3 -> {
                val action = p as PendingAction
                // The pending runnable is cleared only after it returns, so if it throws it stays
                // set.
                val pending = action.pending
                if (pending != null) {
                    pending.run()
                    action.pending = null
                }
            }
            4 -> ComponentTask.execute(p as ComponentTask)
            5 -> (p as VideoRendererHost).frameHelper.refresh()
            6 -> (p as VideoTracker).pendingCount--
            7 -> {
                val listener = p as VsyncListener
                listener.choreographer.postVsyncCallback(listener)
            }
            8 -> {
                (p as SelectorLauncher).resultHandler()
                    .onError(SelectorError("Failed to launch the selector UI. Hint: ensure the `context` parameter is an Activity-based context.", 4))
            }
            9 -> {
                val owner = p as SurfaceOwner
                val surface = owner.surface
                if (surface != null) {
                    // Every listener gets a null output surface before the texture and surface are
                    // released. Both fields end up null even when no surface existed.
                    for (listener in owner.listeners as CopyOnWriteArrayList<SurfaceListener>) {
                        listener.player.setOutputSurface(null)
                    }
                }
                val surfaceTexture = owner.surfaceTexture
                surfaceTexture?.release()
                surface?.release()
                owner.surfaceTexture = null
                owner.surface = null
            }
            10 -> {
                val setup = p as PlayerSetup
                val state = setup.audioSessionState
                val context = setup.context
                MediaUtil.deviceInfo
                val generatedId = SharedUtil.audioManager(context).generateAudioSessionId()
                // A result of -1 (AudioManager.ERROR) is stored as 0.
                val audioSessionId: Int = if (generatedId == -1) 0 else generatedId
                state.value = audioSessionId
                val update = StateUpdate(state, audioSessionId, 0)
                val handler = state.handler as HandlerWrapper
                // The update is posted only while the handler's looper thread is alive. Otherwise
                // only state.value changes.
                if (handler.handler.looper.thread.isAlive) {
                    handler.post(update)
                }
            }
            11 -> {
                val analytics = (p as PlayerCore).analytics
                analytics.sendEvent(analytics.currentEventTime(), 1034, EventInvoker(10))
            }
            12 -> a()
            13 -> {
                val behavior = (p as TypedHolder).target as SideSheetBehavior<*>
                val state = behavior.i
                if (state == 2 && state != 0) {
                    behavior.i = 0
                }
            }
            14 -> {
                val analytics = p as AnalyticsDispatcher
                analytics.sendEvent(analytics.currentEventTime(), 1028, EventInvoker(27))
                analytics.listeners.flush()
            }
            15 -> {
                // Advances every registered spring by one frame. uptimeMillis is read once, so all
                // springs step from the same time.
                val scheduler = (p as FrameScheduler).frameSource.value as FrameScheduler
                val uptimeMillis = SystemClock.uptimeMillis()
                val callbacks = scheduler.callbacks
                val currentTime = SystemClock.uptimeMillis()
                var i = 0
                while (i < callbacks.size) {
                    val index = i++
                    val motion = callbacks[index] as SpringMotion? ?: continue
                    val startTimes = scheduler.delayedStartTimes
                    val startTime = startTimes.get(motion) as Long?
                    if (startTime != null) {
                        // A delayed spring is skipped until its start time has passed. After that
                        // its delay entry is dropped, so the check is not repeated.
                        if (startTime >= currentTime) {
                            continue
                        }
                        startTimes.remove(motion)
                    }
                    val lastFrameTime = motion.lastFrameTime
                    // A lastFrameTime of 0 means this is the spring's first frame. It only records
                    // the time and applies the current position, without stepping.
                    if (lastFrameTime == 0L) {
                        motion.lastFrameTime = uptimeMillis
                        motion.applyPosition(motion.position)
                    } else {
                        motion.lastFrameTime = uptimeMillis
                        val durationScale = SpringMotion.scheduler().durationScale
                        // Elapsed time is divided by the animator duration scale, so 32 ms at
                        // scale 2.0 steps the spring by 16 ms. A scale of 0 uses Int.MAX_VALUE as
                        // the step instead of dividing by zero.
                        val deltaTime = if (durationScale == 0.0f) 2147483647L else ((uptimeMillis - lastFrameTime) / durationScale).toLong()
                        val endRequested = motion.endRequested
                        val pendingFinalPosition = motion.pendingFinalPosition
                        val finished: Boolean
                        if (endRequested) {
                            // Float.MAX_VALUE marks that no new final position is pending. It is
                            // written back after the pending target has been applied.
                            if (pendingFinalPosition != Float.MAX_VALUE) {
                                motion.spring.finalPosition = pendingFinalPosition.toDouble()
                                motion.pendingFinalPosition = Float.MAX_VALUE
                            }
                            motion.position = motion.spring.finalPosition.toFloat()
                            motion.velocity = 0.0f
                            motion.endRequested = false
                            finished = true
                        } else {
                            val spring = motion.spring
                            val position = motion.position
                            val velocity = motion.velocity
                            if (pendingFinalPosition != Float.MAX_VALUE) {
                                // With a pending target, half the step runs toward the old target
                                // and the other half toward the new one. A 16 ms step becomes two
                                // 8 ms updates.
                                val halfTime = deltaTime / 2L
                                val midState = spring.update(position, velocity, halfTime)
                                val updatedSpring = motion.spring
                                updatedSpring.finalPosition = motion.pendingFinalPosition.toDouble()
                                motion.pendingFinalPosition = Float.MAX_VALUE
                                val endState = updatedSpring.update(midState.value, midState.velocity, halfTime)
                                motion.position = endState.value
                                motion.velocity = endState.velocity
                            } else {
                                val state = spring.update(position, velocity, deltaTime)
                                motion.position = state.value
                                motion.velocity = state.velocity
                            }
                            // The position is clamped to the finite float range, so later
                            // comparisons and applyPosition never see infinity.
                            motion.position = max(motion.position, -3.4028235E38f)
                            motion.position = min(motion.position, Float.MAX_VALUE)
                            val clampedPosition = motion.position
                            val currentVelocity = motion.velocity
                            val currentSpring = motion.spring
                            // A spring settles only when both its speed and its distance to the
                            // target are under their thresholds. It then snaps exactly to the
                            // target with zero velocity.
                            if (!(abs(currentVelocity) < currentSpring.velocityThreshold) ||
                                !(abs(clampedPosition - currentSpring.finalPosition.toFloat()) < currentSpring.valueThreshold)
                            ) {
                                finished = false
                            } else {
                                motion.position = motion.spring.finalPosition.toFloat()
                                motion.velocity = 0.0f
                                finished = true
                            }
                        }
                        motion.position = min(motion.position, Float.MAX_VALUE)
                        motion.position = max(motion.position, -3.4028235E38f)
                        motion.applyPosition(motion.position)
                        if (finished) {
                            val endListeners = motion.endListeners
                            motion.running = false
                            val owner = SpringMotion.scheduler()
                            owner.delayedStartTimes.remove(motion)
                            val ownerCallbacks = owner.callbacks
                            // The slot is set to null rather than removed, so indices stay valid
                            // while the loop is still walking the list. Null slots are compacted
                            // after the loop, and only when listDirty is set.
                            val position = ownerCallbacks.indexOf(motion)
                            if (position >= 0) {
                                ownerCallbacks.set(position, null)
                                owner.listDirty = true
                            }
                            motion.lastFrameTime = 0L
                            for (k in 0 until endListeners.size) {
                                if (endListeners[k] != null) {
                                    CallbackUtil.dispatch()
                                    return
                                }
                            }
                            for (k in endListeners.size - 1 downTo 0) {
                                if (endListeners[k] == null) {
                                    endListeners.removeAt(k)
                                }
                            }
                        }
                    }
                }
                if (scheduler.listDirty) {
                    for (k in callbacks.size - 1 downTo 0) {
                        if (callbacks[k] == null) {
                            callbacks.removeAt(k)
                        }
                    }
                    // On API 33 and above, the duration-scale listener is unregistered and its
                    // holder cleared once no springs remain.
                    if (callbacks.size == 0 && Build.VERSION.SDK_INT >= 33) {
                        val listenerHolder = scheduler.scaleListenerHolder
                        ValueAnimator.unregisterDurationScaleChangeListener(listenerHolder.value as DurationScaleListener)
                        listenerHolder.value = null
                    }
                    scheduler.listDirty = false
                }
                // Another frame is requested only while springs are still registered, so an empty
                // scheduler stops posting frame callbacks.
                if (callbacks.size > 0) {
                    val choreographerHolder = scheduler.choreographerHolder
                    val frameTask = scheduler.frameTask
                    (choreographerHolder.value as Choreographer).postFrameCallback(FrameCallbackAdapter(frameTask))
                }
            }
            16 -> {
                (p as ListenerQueue).sendEvent(-1, EventAction(20))
            }
            17 -> {
                val output = p as AudioOutput
                // A skip is reported once at least 300000 skipped frames accumulate. The count
                // then restarts from 0.
                if (output.skippedFrames >= 300000L) {
                    val holder = output.listenerHolder
                    when (holder.kind) {
                        // Kind 23 selects a SilenceAwareRenderer. Any other kind is cast to
                        // AudioTrackRenderer.
                        23 -> (holder.target as SilenceAwareRenderer).hasPendingReportedSkippedSilence = true
                        else -> (holder.target as AudioTrackRenderer).pendingSkipReport = true
                    }
                    output.skippedFrames = 0L
                }
            }
            18 -> {
                val holder = p as ValueHolder
                (holder.executor as TaskExecutor).execute(IndexedTask(holder, 29))
            }
            19 -> {
                b()
            }
            20 -> {
                val activity = p as AddPlaylistActivity
                AddPlaylistActivity.extensions
                MessageUtil.showMessage(activity, activity.getString(R.string.err_file_invalid), false)
            }
            21 -> {
                (p as DetailsMovieActivity).reload()
            }
            22 -> {
                val activity = p as DetailsSeriesActivity
                DetailsSeriesActivity.stateCode
                if (!activity.isFinishing) {
                    val downloadAdapter = activity.downloadAdapter
                    if (downloadAdapter != null && activity.trackDownloads) {
                        downloadAdapter.updateItems(ArrayList(DownloadService.queuedVideos))
                    }
                }
                // The next poll is posted every 1000 ms, whether or not the activity is finishing.
                activity.handler.postDelayed(activity.progressTask, 1000L)
            }
            23 -> {
                c()
            }
            24 -> {
                val activity = (p as TargetHolder).target as ExoPlayerActivity
                // Player preparation is skipped once the activity is finishing.
                if (!activity.isFinishing) {
                    ExoPlayerActivity.cookieManager
                    activity.preparePlayer()
                }
            }
            25 -> {
                val activity = (p as TargetHolder).target as ExoPlayerLiveActivity
                if (!activity.isFinishing) {
                    ExoPlayerLiveActivity.cookieManager
                    activity.preparePlayer()
                }
            }
            26 -> {
                val activity = p as FilterActivity
                FilterActivity.filterType
                FilterDialog(activity, 1, FilterListener(activity, 0)).show()
            }
            27 -> {
                val activity = (p as FilterCallbackHolder).activity as FilterActivity
                activity.isChanged = true
                activity.applyFilter()
            }
            28 -> {
                val activity = (p as FilterCallbackHolder).activity as FilterPlaylistActivity
                activity.isChanged = true
                activity.applyFilter()
            }
            else -> {
                // Every code not matched above, including negative ones and values above 28, lands
                // here and needs a LocalStorageActivity.
                val activity = p as LocalStorageActivity
                LocalStorageActivity.requestCode
                if (!activity.isFinishing) {
                    StorageHelper.load(activity)
                }
            }
        }
    }
}
