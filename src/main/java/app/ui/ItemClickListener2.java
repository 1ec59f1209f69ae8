/*
 * Click handler for ContentAdapter rows. It casts the adapter's listener to ActivityCallback and
 * reports the holder's binding position to it.
 */
package app.ui;

import android.view.View;

import app.account.ActivityCallback;

public final class ItemClickListener2 implements View.OnClickListener {

    public final int mode;
    public final ContentAdapter owner;
    public final RowHolder holder;

    public ItemClickListener2(ContentAdapter owner, RowHolder holder, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Every mode takes the same path: selectItem with the position read at click time.
        switch (this.mode) {
            case 0: {
                int position = holder.getBindingAdapterPosition();
                ((ActivityCallback) owner.listener).selectItem(position);
                break;
            }
            default: {
                int position = holder.getBindingAdapterPosition();
                ((ActivityCallback) owner.listener).selectItem(position);
                break;
            }
        }
    }
}
