/*
 * Stand-in for com.jcodecraeer:xrecyclerview, which no registry serves: a RecyclerView that puts one
 * refresh header row above the adapter's rows (so adapter positions are shifted by one) and calls its
 * LoadingListener on refresh(), on a pull down at the top and at the end of the list. The progress
 * styles are kept, not drawn.
 */
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private LoadingListener loadingListener;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private boolean loading;
    private boolean pullFromTop;
    private float downY;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void refresh() {
        if (loadingListener != null) {
            loading = true;
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        loading = false;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pullFromTop = !canScrollVertically(-1);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && pullFromTop && !loading
                && e.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            refresh();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && !loading && loadingListener != null
                && !canScrollVertically(1) && canScrollVertically(-1)) {
            loading = true;
            loadingListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new HeaderAdapter(adapter));
    }

    private static class HeaderAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;

        HeaderAdapter(Adapter<ViewHolder> adapter) {
            this.adapter = adapter;
            // Only onChanged is passed on, so range notices such as notifyItemInserted on the
            // wrapped adapter update no rows here, unlike the library, whose observer also
            // forwards range changes.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // This stub adds only the header row; the library also appends a loading-more footer
            // row at the end while loading more is enabled.
            return adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new ViewHolder(new View(parent.getContext())) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
