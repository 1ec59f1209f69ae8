/*
 * Callback contract of ten methods, each taking the same first parameter type. Six of them also
 * take one event-specific argument, such as a float percent or an error message.
 */
package listener;

import p8.a_2;
import p8.b_2;
import p8.c_2;
import p8.d_2;
import p8.e_2;

public interface Listener {

    void onCreate(e_2 p0);

    void onProgress(e_2 p0, float p1);

    void onSelect(e_2 p0, b_2 p1);

    void onStop(e_2 p0);

    void onError(e_2 p0, String p1);

    void onResume(e_2 p0);

    void onEvent(e_2 p0, d_2 p1);

    void onAction(e_2 p0, a_2 p1);

    void onDestroy(e_2 p0);

    void onItem(e_2 p0, c_2 p1);

}
