package app.handlers2;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;

import java.util.List;

import lantevik.streambox.activity.ui.OneUIActivity;
import lantevik.streambox.activity.ui.PlayBoxActivity;
import lantevik.streambox.activity.ui.RamadanActivity;
import lantevik.streambox.activity.ui.SportsActivity;
import lantevik.streambox.activity.ui.VUIActivity;
import lantevik.streambox.activity.ui.VibeUIActivity;

/**
 * One class serving several callback interfaces; mode selects behaviour per interface, and the
 * special constructors fix mode at 19, 15 or 27.
 */
public final class GenericCallback implements q0.x_2, m2.n_2, p7.i_2, p4.z_2, p4.d1_2, b2.j, p4.c1_2 {
    public final int mode;

    public GenericCallback(int mode) {
        this.mode = mode;
    }

    public GenericCallback(Object object, int mode) {
        this.mode = mode;
    }

    /**
     * Arguments are not kept; only the fixed mode matters.
     */
    public GenericCallback(boolean allowCorsErrorPage, p4.m1_2 serviceInfo, Bundle sdkExtras) {
        mode = 19;
    }

    public GenericCallback(String targetUrl, int URLType, int bannerState, p4.n_2 eventSink) {
        mode = 15;
    }

    public GenericCallback(String mimeType, y1.w0_2 mediaOptions) {
        mode = 27;
    }

    @Override
    public Object apply_2(Object trackSelection) {
        n2.r_2 sourceItem = (n2.r_2)trackSelection;
        sourceItem.a();

        // The selection argument must be an n2.r_2, or the cast throws.
        return q7.l0_2.j(q7.s_2.v(sourceItem.W.b, new r5.q_2(12)));
    }

    @Override
    public void accept(Object customEventValue) {
        // Any mode not listed falls to the default branch and calls E().
        p4.j1_2 slave = (p4.j1_2)customEventValue;
        switch (mode) {
            case 16:
                slave.C0();
                break;
            case 17:
                slave.J();
                break;
            case 18:
                slave.f0();
                break;
            case 20:
                slave.D0();
                break;
            case 21:
                slave.L0();
                break;
            case 22:
                slave.S();
                break;
            case 23:
                slave.x();
                break;
            case 25:
                slave.J0();
                break;
            case 26:
                slave.I0();
                break;
            default:
                slave.E();
        }
    }

    @Override
    public q0.b2_2 c(View c, q0.b2_2 insetsCompat) {
        switch (mode) {
            case 0:
                int with = OneUIActivity.INITIAL_STATE;
                // Every branch does the same: take the insets of mask 519 and apply them as view
                // padding, returning the insets unchanged.
                j0.c_2 insets = insetsCompat.a.h(519);
                c.setPadding(insets.a, insets.b, insets.c, insets.d);
                return insetsCompat;
            case 1:
                int with1 = PlayBoxActivity.INITIAL_STATE;
                j0.c_2 insets1 = insetsCompat.a.h(519);
                c.setPadding(insets1.a, insets1.b, insets1.c, insets1.d);
                return insetsCompat;
            case 2:
                int with2 = RamadanActivity.INITIAL_STATE;
                j0.c_2 insets2 = insetsCompat.a.h(519);
                c.setPadding(insets2.a, insets2.b, insets2.c, insets2.d);
                return insetsCompat;
            case 3:
                int with3 = SportsActivity.INITIAL_STATE;
                j0.c_2 insets3 = insetsCompat.a.h(519);
                c.setPadding(insets3.a, insets3.b, insets3.c, insets3.d);
                return insetsCompat;
            case 4:
                int with4 = VUIActivity.ZERO;
                j0.c_2 insets4 = insetsCompat.a.h(519);
                c.setPadding(insets4.a, insets4.b, insets4.c, insets4.d);
                return insetsCompat;
            default:
                int with5 = VibeUIActivity.ZERO;
                j0.c_2 insets5 = insetsCompat.a.h(519);
                c.setPadding(insets5.a, insets5.b, insets5.c, insets5.d);
                return insetsCompat;
        }
    }

    @Override
    public void f(p4.r_2 cb, int index) throws RemoteException {
        switch (mode) {
            case 11:
                // Modes 11 and 12 only force a null check on cb; any other mode forwards the
                // index.
                cb.getClass();
                break;
            case 12:
                cb.getClass();
                break;
            default:
                cb.c(index);
        }
    }

    @Override
    public void b(p4.j1_2 player, p4.s_2 control, List mediaMetadata) {
        player.w0(mediaMetadata);
    }

    @Override
    public void release() {}

    public static void fail(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    @Override
    public Object k(p4.a0_2 that, p4.s_2 args, int queryFunctionContext) {
        // Modes 14, 15 and 24 always throw after the null check; mode 19 delegates to n(args).
        switch (mode) {
            case 14:
                that.getClass();
                throw new ClassCastException();
            case 15:
                that.getClass();
                throw new ClassCastException();
            case 19:
                return that.n(args);
            case 24:
                that.getClass();
                throw new ClassCastException();
            default:
                // The field is read before s(args) runs, so the later null check applies to the
                // value held beforehand.
                o2.a_2 runBeforeListenerCallbacks = that.e;
                that.s(args);
                runBeforeListenerCallbacks.getClass();
                // The default branch always returns a result built with code -6.
                return v7.x_2.e(new p4.q1_2(-6));
        }
    }
}
