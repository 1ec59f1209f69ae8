/*
 * Holds the single RadioButton of a choice row, looked up once when the row is created so that
 * binding can reuse it.
 */
package app.ui;

import android.view.View;
import android.widget.RadioButton;

import com.nexasystems.iptvplayer.R;

import app.recycler.ContentViewHolder;

public final class RadioViewHolder extends ContentViewHolder {

    public final RadioButton radioButton;

    public RadioViewHolder(View itemView) {
        super(itemView);
        radioButton = itemView.findViewById(R.id.rd_item);
    }

}
