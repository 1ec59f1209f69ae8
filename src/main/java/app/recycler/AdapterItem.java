package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base adapter of the lists whose rows are ContentViewHolders.
 */
public abstract class AdapterItem extends RecyclerView.Adapter<ContentViewHolder> {
}
