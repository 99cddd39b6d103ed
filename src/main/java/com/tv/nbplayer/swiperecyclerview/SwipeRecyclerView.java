/*
 * A vertical LinearLayout that builds its own SwipeRefreshLayout-wrapped RecyclerView and a gray
 * footer TextView in code, and drives both from three flags. A pull-down refresh resets the flags
 * and calls the listener; a scroll that reaches the bottom calls loadMore, which sets
 * isLoadingMore before calling onLoadMore. The owner must report back through complete(),
 * onError(), onNoMore() or onNetChange(), each of which clears or sets the flags and footer text
 * that canLoadMore() checks next time. An adapter data observer keeps the optional empty view in
 * step with the adapter's item count.
 */
package com.tv.nbplayer.swiperecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tv.nbplayer.swiperecyclerview.footerView.FooterViewListener;

/**
 * 下拉刷新 + 上拉加载更多的列表：SwipeRefreshLayout 包着 RecyclerView，下面是一行底部提示文字。
 * 列表滑到底部(且允许加载更多、不在刷新/加载中、还有更多)时回调 OnLoadListener.onLoadMore()，
 * 底部显示"加载中…"；onNoMore 显示没有更多的文字，直到下一次下拉刷新前不再加载更多；
 * complete() 结束刷新/加载状态；setEmptyView 的 View 在 adapter 为空时显示，否则隐藏。
 */
public class SwipeRecyclerView extends LinearLayout implements FooterViewListener {

    /**
     * 刷新与加载更多的回调
     */
    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * The default text for onNoMore; TEXT_NO_NET is shown by onNetChange when the connection
     * drops.
     */
    public static final String TEXT_LOADING = "加载中…";
    public static final String TEXT_NO_MORE = "没有更多了";
    public static final String TEXT_NO_NET = "网络不可用";

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private TextView mFooterView;
    private View mEmptyView;
    private RecyclerView.Adapter mAdapter;
    private OnLoadListener mListener;

    /**
     * All three flags are read by canLoadMore(); isNoMore also keeps the footer text visible
     * through complete() and setLoadMoreEnable(false).
     */
    private boolean loadMoreEnable = true;
    private boolean isLoadingMore = false;
    private boolean isNoMore = false;

    /**
     * Only count-changing callbacks plus onChanged are overridden; range changes and moves keep
     * the item count, so the empty view needs no update for them.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    /**
     * This constructor takes attributes, so the view can be inflated from XML; there is no
     * Context-only constructor.
     */
    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the refresh layout all the height left after the footer
        // takes its wrapped height.
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        // 10dp converted to pixels, for example density 2.0 gives 20px padding on each side.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setTextColor(Color.GRAY);
        mFooterView.setVisibility(GONE);
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no listener nobody would ever call complete(), so the spinner is stopped at
                // once.
                if (mListener == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // 刷新后重新允许加载更多
                isNoMore = false;
                isLoadingMore = false;
                mFooterView.setVisibility(GONE);
                mListener.onRefresh();
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The idle check catches a list that stops exactly at the bottom after a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && canLoadMore()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires on every scroll frame; the isLoadingMore flag set by loadMore
                // keeps this from calling onLoadMore again until the load ends.
                if (dy > 0 && canLoadMore()) {
                    loadMore();
                }
            }
        });
    }

    /**
     * 已滑到底部，并且可以加载更多
     */
    private boolean canLoadMore() {
        // canScrollVertically(1) false means nothing more below, that is, the bottom is reached;
        // an empty adapter and an active refresh both block loading more.
        return loadMoreEnable && mListener != null && !isLoadingMore && !isNoMore
                && !mSwipeRefreshLayout.isRefreshing()
                && mAdapter != null && mAdapter.getItemCount() > 0
                && !mRecyclerView.canScrollVertically(1);
    }

    private void loadMore() {
        // The flag and footer are set before the listener runs, so a listener that calls
        // complete() or onNoMore() synchronously still gets the final word.
        onLoadingMore();
        mListener.onLoadMore();
    }

    private void updateEmptyView() {
        if (mEmptyView == null) {
            return;
        }
        // No adapter counts as empty.
        boolean empty = mAdapter == null || mAdapter.getItemCount() == 0;
        mEmptyView.setVisibility(empty ? VISIBLE : GONE);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * 是否允许下拉刷新
     */
    public void setRefreshEnable(boolean enable) {
        mSwipeRefreshLayout.setEnabled(enable);
    }

    /**
     * 是否允许上拉加载更多
     */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        // A no-more message stays visible even when loading more is turned off.
        if (!enable && !isNoMore) {
            mFooterView.setVisibility(GONE);
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mListener = listener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Detaches from the old adapter so its later changes no longer toggle this view's empty
        // view.
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerAdapterDataObserver(mDataObserver);
        }
        mRecyclerView.setAdapter(adapter);
        // Applied now because the observer only reports later changes.
        updateEmptyView();
    }

    /**
     * adapter为空时显示的View
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        updateEmptyView();
    }

    /**
     * 结束刷新/加载更多的状态
     */
    public void complete() {
        mSwipeRefreshLayout.setRefreshing(false);
        isLoadingMore = false;
        // The no-more text stays until the next pull-down refresh clears isNoMore.
        if (!isNoMore) {
            mFooterView.setVisibility(GONE);
        }
    }

    @Override
    public void onLoadingMore() {
        isLoadingMore = true;
        mFooterView.setText(TEXT_LOADING);
        mFooterView.setVisibility(VISIBLE);
    }

    @Override
    public void onNetChange(boolean isConnected) {
        // The no-more state wins over network messages.
        if (isNoMore) {
            return;
        }
        if (isConnected) {
            // If a load is still running when the connection returns, the loading text is left in
            // place.
            if (!isLoadingMore) {
                mFooterView.setVisibility(GONE);
            }
        } else {
            // Clearing the flag lets the next scroll to the bottom try again.
            isLoadingMore = false;
            mFooterView.setText(TEXT_NO_NET);
            mFooterView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onError(CharSequence errorText) {
        // 出错后再滑到底部可以重新加载
        isLoadingMore = false;
        mFooterView.setText(errorText);
        mFooterView.setVisibility(VISIBLE);
    }

    /**
     * 没有更多数据：显示文字，下一次下拉刷新前不再加载更多
     */
    @Override
    public void onNoMore(CharSequence noMoreText) {
        isNoMore = true;
        isLoadingMore = false;
        // Null or empty text falls back to TEXT_NO_MORE.
        mFooterView.setText(TextUtils.isEmpty(noMoreText) ? TEXT_NO_MORE : noMoreText);
        mFooterView.setVisibility(VISIBLE);
    }
}
