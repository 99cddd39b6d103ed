/*
 * Stand-in for the PullToRefresh library's XListView (com.markmao.pulltorefresh): a ListView with a
 * pull-to-refresh header and a load-more footer, both plain TextViews.
 * - Refresh: pulling the list down at its top opens the header; released beyond the threshold it
 *   shows "正在刷新..." and calls IXListViewListener.onRefresh() until stopRefresh().
 * - Load more: a click on the footer ("查看更多") or pulling up at the end of the list calls
 *   onLoadMore() once, until stopLoadMore(). Auto-load on scrolling is not kept (both callers switch it off).
 *   The footer is shown only with setPullLoadEnable(true) and while the adapter has items.
 */
package com.markmao.pulltorefresh.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Tracks finger movement in onTouchEvent to grow a zero-height header row, and on release either
 * calls startRefresh or collapses the header. Upward drag past the last row adds up in pullUp, and
 * a release with pullUp / PULL_RATIO at or above threshold (60 dp) calls startLoadMore. The
 * refreshing and loading flags hold back a repeat callback until stopRefresh or stopLoadMore, and
 * the adapter observer shows or hides the footer as the item count changes.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loading = false;

    private LinearLayout headerView;
    private LinearLayout headerContent;
    private TextView headerHint;
    private TextView headerTime;
    private LinearLayout footerView;
    private TextView footerHint;
    private int threshold;

    private float lastY = -1;
    private float pullUp = 0;
    private ListAdapter observedAdapter;
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateFooter();
        }

        @Override
        public void onInvalidated() {
            updateFooter();
        }
    };

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = getResources().getDisplayMetrics().density;
        threshold = (int) (60 * density);
        int padding = (int) (10 * density);

        headerView = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER);
        headerHint = new TextView(context);
        headerHint.setText("下拉刷新");
        headerHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerTime = new TextView(context);
        headerTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        headerTime.setVisibility(View.GONE);
        headerContent.addView(headerHint);
        headerContent.addView(headerTime);
        headerView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new LinearLayout(context);
        footerHint = new TextView(context);
        footerHint.setText("查看更多");
        footerHint.setGravity(Gravity.CENTER);
        footerHint.setPadding(padding, padding, padding, padding);
        footerHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        footerView.addView(footerHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        updateFooter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // adapterObserver is still null if ListView's own constructor sets an adapter (android:entries)
        if (observedAdapter != null && adapterObserver != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
        }
        observedAdapter = adapter;
        if (adapter != null && adapterObserver != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        updateFooter();
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooter();
    }

    public void setAutoLoadEnable(boolean enable) {
        // auto-load is not kept: both callers switch it off
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            headerHint.setText("下拉刷新");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerHint.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText("上次更新时间：" + time);
        headerTime.setVisibility(View.VISIBLE);
    }

    private void startRefresh() {
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        headerHint.setText("正在刷新...");
        setHeaderHeight(threshold);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (loading || !pullLoadEnable || !hasItems()) {
            return;
        }
        loading = true;
        footerHint.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private boolean hasItems() {
        return observedAdapter != null && observedAdapter.getCount() > 0;
    }

    private void updateFooter() {
        if (footerHint != null) {
            footerHint.setVisibility(pullLoadEnable && hasItems() ? View.VISIBLE : View.GONE);
        }
    }

    private int getHeaderHeight() {
        return headerContent.getLayoutParams().height;
    }

    /**
     * Heights are set at once in this stub, so a released or stopped header snaps shut, whereas
     * the library's XListView animates it back with a Scroller.
     */
    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / PULL_RATIO));
                    headerHint.setText(getHeaderHeight() >= threshold ? "松开刷新数据" : "下拉刷新");
                    setSelection(0);
                    return true;
                }
                if (getLastVisiblePosition() >= getCount() - 1 && deltaY < 0) {
                    pullUp -= deltaY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (!refreshing && getHeaderHeight() > 0) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && getHeaderHeight() >= threshold) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                        headerHint.setText("下拉刷新");
                    }
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullUp / PULL_RATIO >= threshold) {
                    startLoadMore();
                }
                pullUp = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
