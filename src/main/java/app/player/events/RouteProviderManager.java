/*
 * Each untyped field below is cast to a different type depending on the role. As a listener
 * registry, enqueue captures the current ListenerKey set into a QueuedEvent, and flushTasks moves
 * the queued events into routes and runs them in order; post does both. release reports each
 * already dispatched listener one last time through the EventListener and then empties the set. As
 * a route watcher, syncRoutes matches installed media route provider services against routes,
 * creating, rebinding or tearing down ProviderRoute objects and reporting changes to the
 * RouteRegistry.
 */
package app.player.events;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.AbstractCollection;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import controls.ActivityListener;

import handlers.SyncTask;

import routing.ProviderRoute;

/**
 * Serves one of two roles, chosen by the constructor: a listener set with a
 * queue of pending events, or a watcher of media route provider services.
 * The fields are shared between both roles.
 */
public final class RouteProviderManager {

    /**
     * Set under lock by release, and addListener reads it under the same lock. syncRoutes also
     * reads it: while it is true, only this app's own MediaRoute2 services are collected.
     */
    public boolean released;
    /**
     * In the listener role, an ArrayDeque of tasks being run by the outermost flushTasks. In the
     * route role, an ArrayList of ProviderRoute with the services still present kept at the front.
     */
    public final AbstractCollection routes;
    /**
     * In the listener role, an ArrayDeque of QueuedEvents waiting for flushTasks. In the route
     * role, a ScanTask of kind 5.
     */
    public final Object queuedTasks;
    /**
     * The monitor guarding released in the listener role, or a SyncTask of kind 13 in the route
     * role.
     */
    public final Object lock;
    /**
     * The thread that checkThread compares against in the listener role, or the Context in the
     * route role.
     */
    public final Object owner;
    /**
     * The object made by ProviderFactory.create, read as an EpisodeViewHolder in flushTasks, or
     * the RouteRegistry that syncRoutes reports to.
     */
    public final Object provider;
    /**
     * The EventListener told about dispatched listeners at release, or a Handler in the route
     * role.
     */
    public final Object listener;
    /**
     * A CopyOnWriteArraySet of ListenerKey in the listener role, or the PackageManager used for
     * the service queries.
     */
    public final Object listenerSet;
    /**
     * Gates both checkThread and the whole body of syncRoutes. The route-role constructor never
     * sets it, so it stays false there.
     */
    public boolean enforceThread;

    /**
     * Route role. new Handler() binds to the calling thread's Looper, so this constructor fails on
     * a thread without one.
     */
    public RouteProviderManager(Context context, routing.RouteRegistry routeRegistry) {
        this.routes = new ArrayList<>();
        this.queuedTasks = new ScanTask(this, 5);
        this.lock = new SyncTask(this, 13);
        this.owner = context;
        this.provider = routeRegistry;
        this.listener = new Handler();
        this.listenerSet = context.getPackageManager();
    }

    /**
     * Listener role with an empty set, no Looper, clock or EventListener, and calls confined to
     * the given thread.
     */
    public RouteProviderManager(Thread id) {
        this(new CopyOnWriteArraySet(), null, id, null, null, true);
    }

    /**
     * provider is created only when the Looper, clock and factory are all non-null, in which case
     * it gets a ProviderCallback of kind 0; otherwise it stays null. The clock must be a
     * ProviderFactory, or the cast fails.
     */
    public RouteProviderManager(CopyOnWriteArraySet listenerrSet, Looper replayDispatchingHandler, Thread id, DelayedBlackPantherRunnable clock, EventListener factory, boolean onEmpty) {
        this.owner = id;
        this.listenerSet = listenerrSet;
        this.listener = factory;
        this.lock = new Object();
        this.routes = new ArrayDeque<>();
        this.queuedTasks = new ArrayDeque<>();
        if (replayDispatchingHandler != null && clock != null && factory != null) {
            ProviderCallback itemsWatcher = new ProviderCallback(this, 0);
            this.provider = ((ProviderFactory) clock).create(replayDispatchingHandler, itemsWatcher);
        } else {
            this.provider = null;
        }
        this.enforceThread = onEmpty;
    }

    /**
     * The getClass call throws NullPointerException for a null listener. Because ListenerKey
     * equality follows the wrapped object, adding a listener that is already present does nothing.
     * After release nothing is added.
     */
    public void addListener(Object fileSelectionListener) {
        fileSelectionListener.getClass();
        synchronized (this.lock) {
            if (!this.released) {
                ((CopyOnWriteArraySet) this.listenerSet).add(new ListenerKey(fileSelectionListener));
            }
        }
    }

    public void flushTasks() {
        EpisodeViewHolder listenerBridgeProvider = (EpisodeViewHolder) this.provider;
        ArrayDeque immediateEventTasks = (ArrayDeque) this.routes;
        checkThread();
        ArrayDeque pendingTasks = (ArrayDeque) this.queuedTasks;
        if (!pendingTasks.isEmpty()) {
            if (listener != null) {
                listenerBridgeProvider.getClass();
                Handler owner = listenerBridgeProvider.handler;
                // The hasMessages check keeps at most one message of what 1 pending, and sending
                // at the front of the queue places it ahead of messages already waiting.
                if (!owner.hasMessages(1)) {
                    PooledMessage message = EpisodeViewHolder.obtain();
                    message.message = owner.obtainMessage(1);
                    message.message.getClass();
                    owner.sendMessageAtFrontOfQueue(message.message);
                    message.send();
                }
            }
            // This must be read before addAll. A nested call made from inside a running task finds
            // that task still at the head, so the value is false there.
            boolean immediateTasksWereEmpty = immediateEventTasks.isEmpty();
            immediateEventTasks.addAll(pendingTasks);
            pendingTasks.clear();
            if (immediateTasksWereEmpty) {
                // Only the outermost call drains the queue; nested calls just append to it.
                while (!immediateEventTasks.isEmpty()) {
                    ((Runnable) immediateEventTasks.peekFirst()).run();
                    // removeFirst comes after run so the running task stays at the head during its
                    // run. Example: task A runs and posts B; the nested flush appends B and
                    // returns; here A is removed, and the loop runs B next.
                    immediateEventTasks.removeFirst();
                }
            }
        }
    }

    /**
     * The QueuedEvent gets a copy of the listener set as it is now, so listeners added or removed
     * before the flush do not change which listeners it holds. Nothing runs until flushTasks.
     */
    public void enqueue(int i, EventAction action) {
        checkThread();
        CopyOnWriteArraySet<ListenerKey> listeners = new CopyOnWriteArraySet<>((CopyOnWriteArraySet<ListenerKey>) this.listenerSet);
        ArrayDeque<QueuedEvent> pendingTasks = (ArrayDeque<QueuedEvent>) this.queuedTasks;
        pendingTasks.add(new QueuedEvent(listeners, i, action, 0));
    }

    /**
     * Each key is marked removed, and keys already dispatched are reset and reported once with a
     * snapshot of their state. Queued events are neither run nor cleared here.
     */
    public void release() {
        checkThread();
        synchronized (this.lock) {
            this.released = true;
        }
        for (ListenerKey next : (CopyOnWriteArraySet<ListenerKey>) this.listenerSet) {
            EventListener listener = (EventListener) this.listener;
            next.removed = true;
            if (listener != null && next.dispatched) {
                next.dispatched = false;
                listener.onEvent(next.listener, next.listenerState.snapshot());
            }
        }
        ((CopyOnWriteArraySet) this.listenerSet).clear();
    }

    /**
     * Every matched or new service is placed at index nextIndex. After the loop, routes from 0 up
     * to nextIndex hold the services found in this pass, and later entries are torn down.
     */
    public void syncRoutes() {
        routing.RouteRegistry registry = (routing.RouteRegistry) this.provider;
        Context context = (Context) this.owner;
        PackageManager packageManager = (PackageManager) this.listenerSet;
        ArrayList<ProviderRoute> routes = (ArrayList<ProviderRoute>) this.routes;
        if (this.enforceThread) {
            ArrayList<ServiceInfo> serviceInfos = new ArrayList<>();
            int sdk = Build.VERSION.SDK_INT;
            // On API 30 and above, MediaRoute2ProviderService services are collected so that
            // legacy services with the same package and class can be skipped below.
            if (sdk >= 30) {
                Intent intent = new Intent("android.media.MediaRoute2ProviderService");
                ArrayList<ServiceInfo> serviceInfos2 = new ArrayList<>();
                List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(intent, 0);
                for (ResolveInfo resolveInfo: resolveInfos) {
                    ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                    if (!this.released || TextUtils.equals(context.getPackageName(), serviceInfo.packageName)) {
                        serviceInfos2.add(serviceInfo);
                    }
                }
                serviceInfos = serviceInfos2;
            }
            int nextIndex = 0;
            outer:
            for (ResolveInfo resolveInfo : packageManager.queryIntentServices(new Intent("android.media.MediaRouteProviderService"), 0)) {
                ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                // A ResolveInfo may have a null serviceInfo; such entries are skipped.
                if (serviceInfo == null) {
                    continue;
                }
                // Duplicates are skipped only when a MediaRouterState instance exists and reports
                // support; otherwise every legacy service is processed.
                if ((routing.MediaRouterState.instance == null ? false : routing.MediaRouterState.get().isSupported()) && !serviceInfos.isEmpty()) {
                    // Skip services that also appeared in the MediaRoute2ProviderService query.
                    for (ServiceInfo info : serviceInfos) {
                        if (serviceInfo.packageName.equals(info.packageName) && serviceInfo.name.equals(info.name)) {
                            continue outer;
                        }
                    }
                }
                String packageName = serviceInfo.packageName;
                String className = serviceInfo.name;
                int foundIndex = -1;
                int index = 0;
                while (true) {
                    if (index >= routes.size()) {
                        break;
                    }
                    ProviderRoute providerRoute = routes.get(index);
                    ComponentName componentName = providerRoute.componentName;
                    if (componentName.getPackageName().equals(packageName) && componentName.getClassName().equals(className)) {
                        foundIndex = index;
                        break;
                    }
                    index++;
                }
                // A new service gets a bound route inserted at nextIndex and registered. Example:
                // routes [X,Y] with nextIndex 0 and new service Z gives [Z,X,Y] and nextIndex 1.
                if (foundIndex < 0) {
                    ProviderRoute providerRoute2 = new ProviderRoute(context, new ComponentName(serviceInfo.packageName, serviceInfo.name));
                    providerRoute2.callback = new ActivityListener(this, providerRoute2);
                    if (!providerRoute2.bound) {
                        providerRoute2.bound = true;
                        providerRoute2.refresh();
                    }
                    int next = nextIndex + 1;
                    routes.add(nextIndex, providerRoute2);
                    registry.addRoute(providerRoute2, false);
                    nextIndex = next;
                } else if (foundIndex >= nextIndex) {
                    ProviderRoute providerRoute3 = routes.get(foundIndex);
                    if (!providerRoute3.bound) {
                        providerRoute3.bound = true;
                        providerRoute3.refresh();
                    }
                    // A bound route without a session reconnects and notifies only when it has a
                    // connection or non-empty descriptors.
                    if (providerRoute3.session == null) {
                        boolean bound = providerRoute3.bound;
                        if (bound && (providerRoute3.connection != null || !providerRoute3.descriptors.isEmpty())) {
                            providerRoute3.connect();
                            providerRoute3.notifyRoutes();
                        }
                    }
                    int next = nextIndex + 1;
                    // Example: routes [X,Y], with Y found at index 1 and nextIndex 0, becomes
                    // [Y,X] and nextIndex becomes 1.
                    Collections.swap(routes, foundIndex, nextIndex);
                    nextIndex = next;
                }
            }
            if (nextIndex < routes.size()) {
                // These routes matched no service in this pass. They are walked from the end, so
                // removing one does not shift those still to visit.
                for (int removeIndex = routes.size() - 1; removeIndex >= nextIndex; removeIndex--) {
                    ProviderRoute providerRoute4 = routes.get(removeIndex);
                    routing.RouteRecord record = registry.findRecord(providerRoute4);
                    // Only a route known to the registry has its record released, the 514 event
                    // sent and the record dropped. Every stale route is then removed, its callback
                    // cleared and, if bound, unbound.
                    if (record != null) {
                        providerRoute4.getClass();
                        routing.MediaRouterState.reset();
                        providerRoute4.descriptor = null;
                        providerRoute4.attach(null);
                        registry.release(record, null);
                        registry.handler.sendEvent(514, record);
                        registry.records.remove(record);
                    }
                    routes.remove(providerRoute4);
                    providerRoute4.callback = null;
                    if (providerRoute4.bound) {
                        providerRoute4.bound = false;
                        providerRoute4.refresh();
                    }
                }
            }
        }
    }

    /**
     * Called from inside a running task, the event runs after the current task instead of
     * immediately.
     */
    public void post(int i, EventAction action) {
        enqueue(i, action);
        flushTasks();
    }

    /**
     * With enforceThread false no check is made. Otherwise it passes whether the caller is the
     * owner thread to FormatUtils.check.
     */
    public void checkThread() {
        if (this.enforceThread) {
            checks.FormatUtils.check(Thread.currentThread() == ((Thread) this.owner));
        }
    }
}
