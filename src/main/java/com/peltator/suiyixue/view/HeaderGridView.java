/*
 * Lets a GridView show full-width header views above its items by wrapping the caller's adapter in
 * HeaderAdapter, which reserves one whole row of cells per header. The first cell of each header
 * row is the header's FullWidthLayout, measured at the grid's inner width so it spans the row. The
 * other cells of that row are invisible Filler views that take the header's height. Headers must
 * be added before setAdapter, because setAdapter wraps only when at least one header exists.
 * Whenever the column count changes, through setNumColumns or during measuring, the wrapper is
 * notified so that cell positions are worked out again.
 */
package com.peltator.suiyixue.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可以加头部的 GridView：每个头部占满一整行（即占 numColumns 个位置，首位是头部，其余为空位）
 */
public class HeaderGridView extends GridView {
    private ArrayList<FrameLayout> headers;
    /**
     * The last value passed to setNumColumns, used when getNumColumns reports zero or less.
     */
    private int requestedColumns;
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        if (headers == null) {
            headers = new ArrayList<>();
        }
        FrameLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        headers.add(container);
        // An existing wrapper is told to refresh so that this header gets its row. With no
        // wrapper, the header shows only after the next setAdapter.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewCount() {
        return headers == null ? 0 : headers.size();
    }

    @Override
    public void setNumColumns(int numColumns) {
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Falls back to the requested count, then to 1, so the header arithmetic never divides by
     * zero. For example, a grid set to AUTO_FIT (-1) that has not yet resolved a count gives 1
     * column per header row.
     */
    private int columns() {
        int n = getNumColumns();
        if (n <= 0) {
            n = requestedColumns;
        }
        return n > 0 ? n : 1;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headers != null && headers.size() > 0) {
            headerAdapter = new HeaderAdapter(adapter);
            super.setAdapter(headerAdapter);
        } else {
            headerAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The column count can change while the grid measures, for example when AUTO_FIT resolves
        // a count from the width. Every header cell position depends on that count, so the wrapper
        // is refreshed when it differs from before.
        int before = columns();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerAdapter != null && columns() != before) {
            headerAdapter.notifyDataSetChanged();
        }
    }

    /** The header's container: as wide as the whole grid. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's measured width minus its left and right padding, so the header spans
            // all columns instead of one cell. Before the grid has a width, the cell's own spec is
            // kept.
            int w = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            if (w > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The empty cells beside a header, as high as it. */
    private static class Filler extends View {
        final View header;

        Filler(Context context, View header) {
            super(context);
            this.header = header;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the width of its cell but the header's measured height, so each filler matches
            // the height of the header in its row.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            if (adapter != null) {
                // Passes the wrapped adapter's change and invalidation on as this wrapper's own,
                // so updates to the caller's data reach the grid.
                adapter.registerDataSetObserver(new DataSetObserver() {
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
        }

        private int headerCells() {
            // Each header takes one full row. For example, 2 headers in a 3-column grid take
            // positions 0 to 5, and the caller's item 0 sits at position 6.
            return getHeaderViewCount() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            int h = headerCells();
            if (position < h) {
                return null;
            }
            return adapter == null ? null : adapter.getItem(position - h);
        }

        @Override
        public long getItemId(int position) {
            int h = headerCells();
            if (position >= h && adapter != null) {
                return adapter.getItemId(position - h);
            }
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int h = headerCells();
            if (position < h) {
                // Only the first cell of each header row, which holds the header itself, is
                // enabled. With 3 columns, positions 0 and 3 are enabled and the fillers at 1, 2,
                // 4 and 5 are not.
                return position % columns() == 0;
            }
            return adapter == null || adapter.isEnabled(position - h);
        }

        @Override
        public int getViewTypeCount() {
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int h = headerCells();
            if (position < h) {
                // Header and filler cells use the reserved header/footer type, which AbsListView's
                // recycler does not keep, so they are not handed back as convertView for item
                // rows.
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return adapter == null ? 0 : adapter.getItemViewType(position - h);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int h = headerCells();
            if (position < h) {
                // Dividing by the column count picks the header's row; with 3 columns, position 4
                // is row 1, the second header. Position 4 is not a multiple of 3, so it gets a
                // filler.
                FrameLayout container = headers.get(position / columns());
                if (position % columns() == 0) {
                    return container;
                }
                View filler = new Filler(parent.getContext(), container);
                filler.setVisibility(View.INVISIBLE);
                return filler;
            }
            // Item positions are shifted back by the header cells before reaching the wrapped
            // adapter.
            return adapter.getView(position - h, convertView, parent);
        }
    }
}
