/*
 * Holds a shared default Holder and a replaceable current Holder.
 */
package app.coroutines;

import androidx.work.Holder;

public abstract class Defaults {
    public static Holder current;
    public static final Holder DEFAULT = new Holder((Object) null, (Object) null, (Object) null, 14);
}
