package app.handlers2;

import android.database.DataSetObservable;

import androidx.fragment.app.a1_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.d0_2;

import checks.Errors;
import pager.BasePagerAdapter;
import pager.PagerView;

/**
 * Collects fragment removals into a single transaction and commits it once, when the update ends.
 */
public final class PagerAdapterObserver extends BasePagerAdapter {

    public final a1_2 fragmentManager;
    public a_2 curTransaction = null;
    /**
     * Guards against re-entry: a finishUpdate that runs while a commit is in progress drops the
     * pending transaction without committing it again.
     */
    public boolean committing;
    public d0_2 curPrimaryItem = null;

    public PagerAdapterObserver(a1_2 fm) {
        new DataSetObservable();
        this.fragmentManager = fm;
    }

    @Override
    public final void destroyItem(Object obj) {
        d0_2 fragment = (d0_2) obj;
        // The transaction is created on first use, so several destroyItem calls in one update
        // share one commit.
        if (this.curTransaction == null) {
            a1_2 fragmentManager = this.fragmentManager;
            this.curTransaction = new a_2(fragmentManager);
        }
        this.curTransaction.f(fragment);
        // Clearing the primary item keeps a reference to a removed fragment from outliving it.
        if (fragment.equals(this.curPrimaryItem)) {
            this.curPrimaryItem = null;
        }
    }

    @Override
    public final void finishUpdate() {
        a_2 curTransaction = this.curTransaction;
        if (curTransaction != null) {
            if (!this.committing) {
                try {
                    this.committing = true;
                    // A transaction already marked for the back stack cannot be committed this
                    // way, so this throws.
                    if (curTransaction.g) {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                    curTransaction.p.y(curTransaction, true);
                } finally {
                    this.committing = false;
                }
            }
            this.curTransaction = null;
        }
    }

    @Override
    public final void startUpdate(PagerView viewPager) {
        // A pager without an id (id -1) is reported, because fragments are bound to the container
        // by its id.
        if (viewPager.getId() != -1) {
            return;
        }
        Errors.report(this, "ViewPager with adapter ", " requires a view id");
    }

}
