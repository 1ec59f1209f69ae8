/*
 * Wraps a listener object with its own ListenerState and dispatched and removed flags. Equality
 * and hash code follow only the wrapped listener, so a set holds at most one key per listener.
 */
package app.player.events;

import tracking.ListenerState;

public final class ListenerKey {

    public final Object listener;
    public ListenerState listenerState;
    public boolean dispatched;
    public boolean removed;

    public ListenerKey(Object listener) {
        this.listener = listener;
        this.listenerState = new ListenerState();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || ((o != null && ListenerKey.class == o.getClass()) && listener.equals(((ListenerKey) o).listener));
    }

    @Override
    public int hashCode() {
        return listener.hashCode();
    }
}
