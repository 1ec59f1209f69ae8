/*
 * Long-click handler for ContentAdapter rows. It opens the AppDialogs delete dialog with a
 * SelectionAction built from the holder's current position, the value 2 and the adapter.
 */
package app.ui;

import android.view.View;

import app.dialogs.AppDialogs;
import action.SelectionAction;

public final class ItemLongClickListener2 implements View.OnLongClickListener {

    public final int mode;
    public final ContentAdapter owner;
    public final RowHolder holder;

    public ItemLongClickListener2(ContentAdapter owner, RowHolder holder, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        switch (this.mode) {
            case 0: {
                int position = holder.getBindingAdapterPosition();
                // The adapter's context hosts the dialog; the position is read at long-click time,
                // so it follows later moves of the row.
                ContentAdapter owner = this.owner;
                AppDialogs.showDeleteDialog(owner.context, new SelectionAction(position, 2, owner));
                break;
            }
            default: {
                int position = holder.getBindingAdapterPosition();
                ContentAdapter owner = this.owner;
                AppDialogs.showDeleteDialog(owner.context, new SelectionAction(position, 2, owner));
                break;
            }
        }
        // Returns false, so the long click is reported as not consumed.
        return false;
    }
}
