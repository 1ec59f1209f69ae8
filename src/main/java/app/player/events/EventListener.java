/*
 * Callback that receives a listener object together with a StateEvent.
 */
package app.player.events;

public interface EventListener {
    void onEvent(Object id, players.StateEvent state);
}
