/*
 * Gives every Listener callback an empty body so subclasses override only the events they care
 * about. Six callbacks stay overridable. onSelect, onResume, onAction and onDestroy are final, so
 * a subclass cannot react to those four and they always do nothing.
 */
package listener;

import p8.a_2;
import p8.b_2;
import p8.c_2;
import p8.d_2;
import p8.e_2;

public abstract class DefaultListener implements Listener {

    @Override
    public void onCreate(e_2 context) {
    }

    @Override
    public void onProgress(e_2 context, float percent) {
    }

    @Override
    public final void onSelect(e_2 context, b_2 target) {
    }

    @Override
    public void onStop(e_2 context) {
    }

    @Override
    public void onError(e_2 context, String message) {
    }

    @Override
    public final void onResume(e_2 context) {
    }

    @Override
    public void onEvent(e_2 context, d_2 event) {
    }

    @Override
    public final void onAction(e_2 context, a_2 action) {
    }

    @Override
    public final void onDestroy(e_2 context) {
    }

    @Override
    public void onItem(e_2 context, c_2 item) {
    }
}
