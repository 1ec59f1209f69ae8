package action;

import app.dialogs.ClickListener;
import app.ui.ContentAdapter;

/**
 * The confirmed action of the delete dialog opened by a long press on a list row: kind 2 removes
 * the row at position from the owner's list.
 */
public final class SelectionAction implements ClickListener {

    /**
     * Row index at the moment the dialog opened. onConfirm checks it again against the list size
     * at confirm time.
     */
    public final int position;
    public final int kind;
    public final ContentAdapter owner;

    public SelectionAction(int position, int kind, ContentAdapter owner) {
        this.position = position;
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        // A stale position (the list changed while the dialog was open) is ignored.
        if (position < 0 || position >= owner.items.size()) {
            return;
        }
        owner.items.remove(position);
        // A selection past the new end moves to the last row, or to 0 when the list is now empty.
        // Example: 3 rows with 2 selected; removing one leaves 2 rows, so the selection becomes 1.
        if (owner.selectedPosition >= owner.items.size()) {
            owner.selectedPosition = Math.max(0, owner.items.size() - 1);
        }
        owner.notifyDataSetChanged();
    }
}
