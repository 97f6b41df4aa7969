package com.drasatia.app.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView with header views above its items that scroll with them, each spanning all columns.
 * Headers are added before the adapter is set.
 */
public class HeaderGridView extends GridView {

    private final List<FullWidthLayout> mHeaders = new ArrayList<>();
    private HeaderAdapter mHeaderAdapter;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        FullWidthLayout layout = new FullWidthLayout(getContext());
        // Each header is wrapped so it can measure at the grid's full width.
        layout.addView(view);
        mHeaders.add(layout);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // With no headers the adapter is set unwrapped, so headers added afterwards never show.
        mHeaderAdapter = mHeaders.isEmpty() ? null : new HeaderAdapter(adapter);
        super.setAdapter(mHeaderAdapter != null ? mHeaderAdapter : adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each header takes a whole row, so the header cells follow the number of columns.
        if (mHeaderAdapter != null && mHeaderAdapter.mNumColumns != Math.max(1, getNumColumns())) {
            // max(1, …) keeps the division and modulo in getView off zero and negative counts.
            mHeaderAdapter.mNumColumns = Math.max(1, getNumColumns());
            mHeaderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds a header in the first cell of its row and measures it at the width of the grid.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The header's cell is one column wide; measuring at the grid width minus padding,
            // e.g. 1080 − 2×16 = 1048 px, lets it span the row.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Fills the rest of a header's row, as tall as the header.
     */
    private static class Filler extends View {

        private final View mHeader;

        Filler(Context context, View header) {
            super(context);
            mHeader = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Matching the header's height keeps the row exactly as tall as the header.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
        }
    }

    /**
     * Puts one row per header before the items of the wrapped adapter; the wrapped positions and
     * ids are handed on unchanged.
     */
    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;
        /**
         * Fixed at construction; HeaderGridView.onMeasure updates it once the grid knows its
         * columns.
         */
        private int mNumColumns = Math.max(1, getNumColumns());

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwards the wrapped adapter's changes so the grid refreshes with them.
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int getHeaderCells() {
            // Every header fills one whole row, e.g. 2 headers in 3 columns take 6 cells and the
            // first item sits at position 6.
            return mHeaders.size() * mNumColumns;
        }

        @Override
        public int getCount() {
            return getHeaderCells() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < getHeaderCells() ? null : mAdapter.getItem(position - getHeaderCells());
        }

        @Override
        public long getItemId(int position) {
            return position < getHeaderCells() ? -1 : mAdapter.getItemId(position - getHeaderCells());
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header cells are never enabled, so they cannot be selected or clicked.
            return position >= getHeaderCells() && mAdapter.isEnabled(position - getHeaderCells());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Header cells are never recycled into item views.
            return position < getHeaderCells() ? IGNORE_ITEM_VIEW_TYPE
                    : mAdapter.getItemViewType(position - getHeaderCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= getHeaderCells()) {
                return mAdapter.getView(position - getHeaderCells(), convertView, parent);
            }
            FullWidthLayout header = mHeaders.get(position / mNumColumns);
            // E.g. with 3 columns position 4 is header 1's second cell, a Filler; Fillers are made
            // anew on every call.
            return position % mNumColumns == 0 ? header : new Filler(getContext(), header);
        }
    }
}
