package com.lorrimex.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView that takes header views. Each header spans a whole row, so it takes as many adapter
 * positions as there are columns: with two columns the first grid item is at position 2.
 */
public class CustomGridView extends GridView {
    private final ArrayList<View> headers = new ArrayList<View>();
    private int requestedColumns;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        requestedColumns = numColumns;
    }

    int columns() {
        int columns = getNumColumns();
        if (columns < 1)
            columns = requestedColumns;
        return columns < 1 ? 1 : columns;
    }

    /**
     * Headers must be added before setAdapter.
     */
    public void addHeaderView(View view) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(view);
        headers.add(container);
    }

    public int getHeaderViewCount() {
        return headers.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headers.size() > 0 && adapter != null)
            super.setAdapter(new HeaderGridAdapter(adapter));
        else
            super.setAdapter(adapter);
    }

    /**
     * Measured as wide as the grid, whatever column width the grid asks for.
     */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = CustomGridView.this.getMeasuredWidth() - CustomGridView.this.getPaddingLeft()
                    - CustomGridView.this.getPaddingRight();
            if (width > 0)
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeaderGridAdapter implements WrapperListAdapter, Filterable {
        private final ListAdapter adapter;

        HeaderGridAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        private int headerPositions() {
            return headers.size() * columns();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerPositions() + adapter.getCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerPositions())
                return false;
            return adapter.isEnabled(position - headerPositions());
        }

        @Override
        public Object getItem(int position) {
            if (position < headerPositions())
                return null;
            return adapter.getItem(position - headerPositions());
        }

        @Override
        public long getItemId(int position) {
            if (position < headerPositions())
                return -1;
            return adapter.getItemId(position - headerPositions());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerPositions()) {
                View header = headers.get(position / columns());
                if (position % columns() == 0)
                    return header;
                // The other cells of a header row are blank and as high as the header.
                View blank = new View(parent.getContext());
                blank.setVisibility(View.INVISIBLE);
                blank.setMinimumHeight(header.getHeight());
                return blank;
            }
            return adapter.getView(position - headerPositions(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerPositions())
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            return adapter.getItemViewType(position - headerPositions());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty() && headers.isEmpty();
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public Filter getFilter() {
            if (adapter instanceof Filterable)
                return ((Filterable) adapter).getFilter();
            return null;
        }
    }
}
