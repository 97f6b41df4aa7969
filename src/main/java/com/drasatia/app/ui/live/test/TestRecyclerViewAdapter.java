/*
 * Shows a list whose first row uses a large card layout and every other row a small card layout,
 * with one row per element of the given list. getItemViewType picks the type by position,
 * onCreateViewHolder inflates the matching layout, and no item data is put into the rows.
 */
package com.drasatia.app.ui.live.test;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drasatia.app.R;

import java.util.List;

public class TestRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so items the owner adds later are counted once it notifies the adapter.
     */
    List<Object> contents;
    static final int TYPE_HEADER = 0;
    static final int TYPE_CELL = 1;

    public TestRecyclerViewAdapter(List<Object> contents) {
        this.contents = contents;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v;
        switch (viewType) {
            case TYPE_HEADER:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_card_big, parent, false);
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass that
                // only wraps the inflated card.
                viewHolder = new RecyclerView.ViewHolder(v) {
                };
                break;
            case TYPE_CELL:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_card_small, parent, false);
                viewHolder = new RecyclerView.ViewHolder(v) {
                };
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; with 100 items, positions 1 to 99 all get TYPE_CELL.
        if (position == 0)
            return TYPE_HEADER;
        else
            return TYPE_CELL;
    }
}
