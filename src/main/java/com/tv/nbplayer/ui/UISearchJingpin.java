/*
 * Runs a paged search in response to a broadcast and shows the results in an XListView with
 * pull-to-refresh and load-more. SearchReceiver stores the key and platform and posts message 1000
 * to MyUiHandle, which shows a progress dialog and calls loadData. loadData fetches on a
 * one-thread executor, mixes and wraps the results, and posts 2000 with the batch, 3000 when the
 * mixed list is null, or 4000 when it is empty. The handler replaces adapterBeans on REFRESH,
 * appends on LOAD, and resets the list indicators. Paging is tracked in startIndex in steps of
 * ten; it is advanced before a load-more request and stepped back when that request fails or comes
 * back empty.
 */
package com.tv.nbplayer.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalmelio.brothers.utils.Tools;
import com.markmao.pulltorefresh.widget.XListView;
import com.tv.nbplayer.bean.ADVideoDataListBean;
import com.tv.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.ui.adapter.JingpinAdapter;
import com.tv.nbplayer.utils.AppConfig;
import com.ysdqbfq.taaz.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UISearchJingpin extends Fragment implements IData {
    private Activity context;
    private DataHelper dataHelper;
    private ProgressDialog progressDialog;
    private JingpinAdapter adapter;
    private LoadType loadType;
    private SearchReceiver receiver;
    private MyUiHandle uiHandler;

    /**
     * Final and only ever cleared or appended, never replaced, so it stays the same list instance
     * that was handed to JingpinAdapter in onCreateView.
     */
    private final List<ADVideoDataListBean> adapterBeans = new ArrayList<ADVideoDataListBean>();
    private List<VideoDataListBean> beans = new ArrayList<VideoDataListBean>();
    /**
     * Worker-side wrapped batch, cleared at the start of each non-empty result; a copy of it is
     * what gets posted.
     */
    private List<ADVideoDataListBean> adBeans = new ArrayList<ADVideoDataListBean>();
    /**
     * One thread, so searches run one at a time in submission order.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(1);

    private String searchKey = "";
    /**
     * Offset of the current page; page_no is startIndex / 10 + 1, so 0 is page 1 and 10 is page 2.
     */
    private int startIndex = 0;
    private int endIndex = startIndex + 10;
    private String platform = "";
    XListView mXListView;
    /**
     * Cached root view, so the list, adapter and listener are set up only on the first
     * onCreateView.
     */
    private View view = null;

    /**
     * False only between a broadcast-triggered search (message 1000) and its result; while it is
     * false, load-more gestures are ignored.
     */
    private boolean isLoadOver = true;

    XListView.IXListViewListener listener = new XListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // Pull-to-refresh always asks for page "1" with the last key and platform; startIndex
            // is reset only when a result arrives.
            loadType = LoadType.REFRESH;
            QueryParam bean = new QueryParam();
            bean.setQuery(searchKey);
            bean.setPage_no("1");
            bean.setPlatform(platform);
            loadData(bean);
        }

        @Override
        public void onLoadMore() {
            if (isLoadOver) {
                loadType = LoadType.LOAD;
                // The offset moves before the request. From startIndex 0 it becomes 10 and page_no
                // "2" is sent, and the failure paths subtract 10 again.
                startIndex = startIndex + 10;
                endIndex = startIndex + 10;
                QueryParam bean = new QueryParam();
                bean.setQuery(searchKey);
                bean.setPage_no((startIndex / 10 + 1) + "");
                bean.setPlatform(platform);
                loadData(bean);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        uiHandler = new MyUiHandle(this);
        receiver = new SearchReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalmelio.nbplayer.ACTION_SEARCH");
        // The registration lasts from onCreate to onDestroy, and the Activity captured above is
        // used for it and for later unregistering.
        context.registerReceiver(receiver, filter);

        dataHelper = DataHelper.getInstance(context);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Nulling the receiver keeps a repeated onDestroy from unregistering it twice.
            receiver = null;
        }
        // shutdown lets an already queued search finish; its message then reaches a handler that
        // holds the fragment only weakly.
        executorService.shutdown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.ui_show_search, container, false);
            mXListView = (XListView) view.findViewById(R.id.xlistview);
            adapter = new JingpinAdapter(context, adapterBeans);

            mXListView.setAdapter(adapter);
            // 允许加载更多
            mXListView.setPullLoadEnable(true);
            // 允许下拉
            mXListView.setPullRefreshEnable(true);
            // 禁止自动加载
            mXListView.setAutoLoadEnable(false);
            // 下拉上啦回调函数
            mXListView.setXListViewListener(listener);
        }

        return view;
    }

    // 加载数据
    private void loadData(final QueryParam searchParam) {
        // Without a network, the dialog and the list indicators are reset, and a load-more's
        // earlier advance of startIndex is undone (for example, 10 back to 0).
        if (!Tools.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            hideLoadDialog();
            onLoad();
            if (loadType == LoadType.LOAD) {
                startIndex -= 10;
            }
        } else {
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (searchParam != null) {
                        // The raw search results pass through AppConfig.getMIXVideoDataListBeans
                        // first, so the null, non-empty and empty checks below apply to the mixed
                        // list.
                        beans = AppConfig
                                .getMIXVideoDataListBeans(
                                        context,
                                        dataHelper.getProgramSearchBeans(searchParam));
                        if (beans == null) {
                            uiHandler.sendEmptyMessage(3000);
                        } else if (beans.size() > 0) {
                            adBeans.clear();
                            for (VideoDataListBean videoDataListBean : beans) {
                                ADVideoDataListBean adVideoDataListBean = new ADVideoDataListBean();
                                adVideoDataListBean.setVideoDataListBean(videoDataListBean);
                                adBeans.add(adVideoDataListBean);
                            }
                            // A copy is posted because the next run clears adBeans while the UI
                            // may still be applying this batch.
                            uiHandler.obtainMessage(2000, new ArrayList<ADVideoDataListBean>(adBeans)).sendToTarget();

                        } else {
                            uiHandler.sendEmptyMessage(4000);
                        }
                    }
                }
            };
            executorService.execute(task);
        }

    }

    /**
     * Static, with a weak reference, so pending messages do not keep the fragment alive; once the
     * fragment is collected, messages are dropped.
     */
    private static class MyUiHandle extends Handler {

        WeakReference<UISearchJingpin> weakReference;

        public MyUiHandle(UISearchJingpin fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            UISearchJingpin uiSearchJingpin = weakReference.get();
            if (uiSearchJingpin != null) {
                switch (msg.what) {
                    case 1000:
                        // isLoadOver stays false until 2000, 3000 or 4000 arrives, which blocks
                        // load-more in the meantime.
                        uiSearchJingpin.isLoadOver = false;
                        uiSearchJingpin.showLoadDialog();
                        QueryParam searchParam = (QueryParam) msg.obj;
                        uiSearchJingpin.loadData(searchParam);
                        break;
                    case 2000:
                        List<ADVideoDataListBean> adBeans = (List<ADVideoDataListBean>) msg.obj;
                        uiSearchJingpin.isLoadOver = true;
                        uiSearchJingpin.hideLoadDialog();
                        if (uiSearchJingpin.adapter != null) {
                            // REFRESH resets the offsets to 0 and 10 and replaces the list, while
                            // LOAD appends; the adapter is then notified of the change.
                            if (uiSearchJingpin.loadType == LoadType.REFRESH) {
                                uiSearchJingpin.startIndex = 0;
                                uiSearchJingpin.endIndex = uiSearchJingpin.startIndex + 10;
                                uiSearchJingpin.adapterBeans.clear();
                                if (adBeans.size() > 0) {
                                    uiSearchJingpin.adapterBeans.addAll(adBeans);
                                }
                                uiSearchJingpin.adapter.notifyDataSetChanged();
                            } else if (uiSearchJingpin.loadType == LoadType.LOAD) {
                                uiSearchJingpin.adapterBeans.addAll(adBeans);

                                uiSearchJingpin.adapter.notifyDataSetChanged();
                            }
                            uiSearchJingpin.onLoad();
                            // If the list is still empty after the batch is applied, a hint is
                            // shown and empty message 0 is sent to TVUISearch.sHandler.
                            if (uiSearchJingpin.adapterBeans.size() == 0) {
                                Toast.makeText(uiSearchJingpin.context, "没有搜索到精品视频,请查看综合搜索!", Toast.LENGTH_SHORT)
                                        .show();
                                TVUISearch.sHandler.sendEmptyMessage(0);
                            }
                        }
                        break;
                    case 3000:
                        uiSearchJingpin.isLoadOver = true;
                        uiSearchJingpin.hideLoadDialog();
                        uiSearchJingpin.onLoad();
                        // A failed load-more only rolls back the offset and keeps the rows already
                        // shown; a failed refresh clears the list.
                        if (uiSearchJingpin.loadType == LoadType.LOAD) {
                            uiSearchJingpin.startIndex -= 10;
                        } else if (uiSearchJingpin.adapter != null) {
                            uiSearchJingpin.adapterBeans.clear();
                            uiSearchJingpin.adapter.notifyDataSetChanged();
                        }
                        Toast.makeText(uiSearchJingpin.context, "亲,数据加载失败了!", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 4000:
                        uiSearchJingpin.isLoadOver = true;
                        uiSearchJingpin.hideLoadDialog();
                        uiSearchJingpin.onLoad();
                        // An empty load-more counts as the end of results: the offset rolls back
                        // (for example, from 20 to 10), so a retry asks for the same page again.
                        if (uiSearchJingpin.loadType == LoadType.LOAD) {
                            uiSearchJingpin.startIndex -= 10;
                            Toast.makeText(uiSearchJingpin.context, "亲,最后一页了!", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            if (uiSearchJingpin.adapter != null) {
                                uiSearchJingpin.adapterBeans.clear();
                                uiSearchJingpin.adapter.notifyDataSetChanged();
                                Toast.makeText(uiSearchJingpin.context, "没有搜索到精品视频,请查看综合搜索!", Toast.LENGTH_SHORT)
                                        .show();
                                TVUISearch.sHandler.sendEmptyMessage(0);
                            }
                        }
                        break;
                    default:
                        uiSearchJingpin.hideLoadDialog();
                        break;
                }
            }
        }
    }

    // 显示加载Dialog
    private void showLoadDialog() {
        // Only one dialog exists at a time; a call while one is already showing does nothing.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("加载数据中,请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

    }

    // 掩藏加载Dialog
    private void hideLoadDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            // Nulling the field lets the next showLoadDialog create a fresh dialog.
            progressDialog = null;
        }
    }

    // 获取系统时间
    @SuppressLint("SimpleDateFormat")
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    private void onLoad() {
        onLoad(true);
    }

    // 上拉控件复位
    private void onLoad(boolean refresh) {
        // Stops both indicators, whichever gesture started the load; the refresh time label is
        // updated only when refresh is true, which the no-argument overload always passes.
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
        if (refresh) {
            mXListView.setRefreshTime(getTime());
        }
    }

    /**
     * 广播接收者
     */
    private class SearchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast starts a new search at page 1 under REFRESH and replaces the key and
            // platform; an extra that is missing leaves its field null.
            if (intent != null) {
                loadType = LoadType.REFRESH;
                searchKey = intent.getStringExtra("EXTRA_SEARCH");
                platform = intent.getStringExtra("EXTRA_PLATFORM");
                QueryParam bean = new QueryParam();
                bean.setQuery(searchKey);
                bean.setPage_no("1");
                bean.setPlatform(platform);
                Message msg = new Message();
                msg.what = 1000;
                msg.obj = bean;
                // Posted through the handler, so the dialog and the isLoadOver change happen
                // before loadData runs.
                uiHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
