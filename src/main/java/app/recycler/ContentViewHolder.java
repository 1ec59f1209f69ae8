package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base row holder of the lists built on AdapterItem.
 */
public class ContentViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adds no fields; it only gives AdapterItem lists a shared holder type.
     */
    public ContentViewHolder(View itemView) {
        super(itemView);
    }
}
