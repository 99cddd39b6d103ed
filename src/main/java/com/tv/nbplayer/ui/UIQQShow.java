/*
 * Loads pages of video items for one QueryParam on a single background thread and shows them in a
 * three-column staggered grid with pull-to-refresh and load-more. Every load goes through
 * loadData, whether it comes from onCreate, a pull or a scroll to the end. Its worker fetches from
 * DataHelper, wraps each item in an ADVideoDataListBean, may merge ads depending on
 * AppConfig.getPOSType(), and posts the outcome to uiHandler. The handler then replaces or extends
 * adapterBeans according to loadType and advances pageIndex, or it shows an empty view or an
 * end-of-list notice. loadType and pageIndex are written on the UI thread and read by the worker,
 * so they must be set before loadData is called.
 */
package com.tv.nbplayer.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.brothers.utils.Tools;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.tv.nbplayer.bean.ADVideoDataListBean;
import com.tv.nbplayer.bean.FilterBean;
import com.tv.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.swiperecyclerview.SwipeRecyclerView;
import com.tv.nbplayer.ui.adapter.QQShowAdapter;
import com.tv.nbplayer.utils.AppConfig;
import com.ysdqbfq.taaz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint({"HandlerLeak", "ValidFragment"})
public class UIQQShow extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        IData {
    // Bundle key under which the QueryParam is stored, both in the fragment arguments and in the
    // saved instance state.
    public final static String EXTRA = "extra";

    LinearLayout AdLinearLayout;

    private TextView mEmptyView;
    private MyGridView gridView;
    private SwipeRecyclerView mGridView;

    private QueryParam queryParam;
    private QQShowAdapter adapter;
    private Context context;
    LinearLayout lyt360;
    private LoadType loadType;
    private FilterBean filterBean;
    private int size;

    // Taken from the argument QueryParam in initAction and replaced by TypeReceiver; every refresh
    // and load-more request is rebuilt from it.
    private String auto_id = "";

    // Raw items of the latest fetched batch; the worker clears and refills it on every load.
    private List<VideoDataListBean> showBeans = new ArrayList<VideoDataListBean>();
    // Everything currently shown: it is replaced by a refresh result and appended to by a
    // load-more result, on the UI thread only.
    private List<ADVideoDataListBean> adapterBeans = new ArrayList<ADVideoDataListBean>();
    // Latest batch wrapped as ADVideoDataListBean, possibly with ads merged in; the ad helpers may
    // reassign it, so a copy is what gets posted.
    private List<ADVideoDataListBean> adBeans = new ArrayList<ADVideoDataListBean>();

    private DataHelper dataHelper;

    BroadcastReceiver receiver;


    // A single worker thread, so overlapping refresh and load-more requests run one after another
    // in submission order and never clear the shared batch lists at the same time.
    private final ExecutorService executorService = Executors
            .newSingleThreadExecutor();
    private boolean isFirst = true;
    // Next page number to request. A refresh result sets it to 0 and every non-empty result adds
    // 1, so after a refresh load-more asks for page 1, then 2, and so on.
    private int pageIndex = 0;

    // Passes the query through the arguments bundle so that it survives re-creation; initAction
    // reads it back.
    public static UIQQShow getInstance(QueryParam queryParam) {

        UIQQShow fragment = new UIQQShow();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA, queryParam);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first, but initAction below overwrites queryParam whenever arguments
        // are present.
        if (savedInstanceState != null) {
            queryParam = (QueryParam) savedInstanceState.getSerializable(EXTRA);
        }
        initAction();
        // The first load is posted as message 1000 rather than run directly, so it executes after
        // onCreate returns; the handler skips it if adapter has not been created by then.
        if (isFirst) {
            Message msg = new Message();
            pageIndex = 0;
            msg.what = 1000;
            msg.obj = queryParam;
            loadType = LoadType.REFRESH;
            uiHandler.sendMessage(msg);
        }
        isFirst = false;
    }

    // Copies auto_id and filterBean out of the argument QueryParam; later refresh and load-more
    // requests are built from these two fields.
    private void initAction() {
        if (getArguments() != null) {
            queryParam = (QueryParam) getArguments().getSerializable(EXTRA);
            auto_id = queryParam.getAuto_id();
            filterBean = queryParam.getFilterBean();
            loadType = LoadType.REFRESH;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable(EXTRA, queryParam);
            outState.putInt("Data", 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album_list, container,
                false);
        context = getActivity();
        dataHelper = DataHelper.getInstance(context);
        adapter = new QQShowAdapter(context, queryParam);
        mGridView = (SwipeRecyclerView) view.findViewById(R.id.result_grid);
        mEmptyView = (TextView) view.findViewById(R.id.empty);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mGridView.getRecyclerView().setLayoutManager(layoutManager);
        mGridView.getSwipeRefreshLayout().setColorSchemeColors(getResources().getColor(R.color.red));
        mGridView.setRefreshEnable(true);
        mGridView.setLoadMoreEnable(true);

        // Both gestures build a fresh QueryParam from filterBean, auto_id and the platform, so
        // requests differ only in their page number.
        mGridView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {

            @Override
            public void onRefresh() {
                // 将page设置为0
                refreshData();

            }

            @Override
            public void onLoadMore() {
                // loadType must be LOAD before loadData runs so that the result is appended.
                // pageIndex already holds the next page, because each successful result increments
                // it.
                loadType = LoadType.LOAD;
                System.out.println("上拉加载");
                QueryParam bean = new QueryParam(filterBean, auto_id,
                        pageIndex + "", queryParam.getPlatform());
                loadData(bean);
            }
        });
        mGridView.setAdapter(adapter);
        return view;
    }

    // Without a network it only stops the refresh or load-more indicator. Otherwise the fetch runs
    // on executorService, and its outcome reaches the UI only as a uiHandler message.
    private void loadData(final QueryParam loadParam) {
        if (!Tools.isNetworkAvailable(context)) {
            Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
            mGridView.complete();
        } else {
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    // Size of the previous batch, captured before the clear; it decides between
                    // messages 3000 and 4000 when this fetch comes back empty.
                    int loadSize = showBeans.size();
                    showBeans.clear();
                    adBeans.clear();
                    List<VideoDataListBean> lists = dataHelper
                            .getVideoDataBeans(loadParam);
                    if (lists != null) {
                        showBeans.addAll(lists);
                    }

                    // Every branch wraps the items through changeToAdData; the "self" branch first
                    // replaces showBeans with the mixed list from AppConfig.
                    if (showBeans.size() > 0) {
                        switch (AppConfig.getPOSType()) {
                            case "gdt":
                                changeToAdData();
                                addADIntoList();
                                break;
                            case "gdtmb":
                                changeToAdData();
                                addModelADList();
                                break;
                            case "self":
                                if (showBeans != null && !showBeans.isEmpty()) {
                                    showBeans = AppConfig
                                            .getMIXVideoDataListBeans(context,
                                                    showBeans);
                                }
                                changeToAdData();
                                break;
                            default:
                                changeToAdData();
                                break;
                        }
                        Message message = new Message();
                        message.what = 2000;
                        // A copy is posted because the next worker run clears adBeans while the
                        // handler may still be reading this batch.
                        message.obj = new ArrayList<ADVideoDataListBean>(adBeans);
                        uiHandler.sendMessage(message);
                    } else {
                        // Example: a first load that returns nothing has loadSize 0 and shows the
                        // empty view (3000). A load-more that returns nothing after a non-empty
                        // batch gets 4000, the end-of-list notice.
                        if (loadSize == 0) {
                            uiHandler.sendEmptyMessage(3000);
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
     * 转换为AD数据列表
     */
    private void changeToAdData() {
        // Appends to adBeans without clearing it; loadData clears adBeans before fetching, so each
        // call wraps only the current batch.
        if (showBeans != null) {
            for (VideoDataListBean videoDataListBean : showBeans) {
                ADVideoDataListBean bean = new ADVideoDataListBean();
                bean.setVideoDataListBean(videoDataListBean);
                adBeans.add(bean);
            }
        }

    }

    /**
     * 将广点通原生广告加入列表中
     */
    private void addADIntoList() {
        if (adBeans != null) {
            // The helper's returned list replaces adBeans; the helper receives loadType and
            // pageIndex as the worker reads them at this moment.
            adBeans = AppConfig.getGDTADVideoDataListBeans(adBeans,
                    loadType, pageIndex);
        }
    }

    /**
     * 加载模板广告
     */
    private void addModelADList() {
        if (adBeans != null) {
            // Same as the "gdt" path, except that the helper also receives mAdViewPositionMap.
            adBeans = AppConfig.getGDTMBVideoDataListBeans(adBeans,
                    mAdViewPositionMap, loadType, pageIndex);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    // Message codes: 1000 starts a load, 2000 delivers a batch, 3000 means nothing was found, and
    // 4000 means no more pages.
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (adapter != null) {
                        adapterBeans.clear();
                        QueryParam loadParam = (QueryParam) msg.obj;
                        loadData(loadParam);
                    }
                    break;
                case 2000:
                    // 将数据集合设置给adapter
                    if (adapter != null) {
                        if (mGridView != null) {
                            // The indicator is stopped before the empty check, so even an empty
                            // batch ends the spinner.
                            mGridView.complete();
                        }
                        List<ADVideoDataListBean> lists = (List<ADVideoDataListBean>) msg.obj;
                        if (lists == null || lists.isEmpty()) {
                            return;
                        }
                        List<ADVideoDataListBean> showBeans = new ArrayList<ADVideoDataListBean>();
                        showBeans.addAll(lists);
                        // A refresh resets pageIndex to 0 and replaces the whole list, while a
                        // load-more appends. In both cases the adapter receives the full
                        // accumulated adapterBeans, with true for a refresh and false for a
                        // load-more.
                        if (loadType == LoadType.REFRESH) {
                            pageIndex = 0;
                            adapterBeans.clear();
                            if (showBeans.size() > 0) {
                                adapterBeans.addAll(lists);
                                adapter.addAlbums(adapterBeans, true);
                            }

                            adapter.notifyDataSetChanged();

                        } else if (loadType == LoadType.LOAD) {
                            adapterBeans.addAll(lists);

                            adapter.addAlbums(adapterBeans, false);
                            adapter.notifyDataSetChanged();
                        }

                        // Runs for both kinds of load, so after a refresh pageIndex is 1 and the
                        // next load-more requests page 1.
                        pageIndex = pageIndex + 1;
                    }

                    break;
                case 3000:
                    if (adapter != null && mGridView != null) {
                        mGridView.complete();
                        mEmptyView.setText("对不起，暂时没找到可供播放的影片..");
                        mGridView.setEmptyView(mEmptyView);
                    }
                    break;
                case 4000:
                    if (adapter != null && mGridView != null) {
                        // Reached when a fetch returns nothing after a non-empty one; the list is
                        // marked as having no more data.
                        mGridView.onNoMore("已经是最后一页了哦!");
                        mGridView.complete();
                        Toast.makeText(context, "已经是最后一页了哦!", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    };

    // Passed to the "gdtmb" ad helper on every load and kept for the fragment's lifetime.
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<NativeExpressADView, Integer>();

    @Override
    public void onResume() {
        super.onResume();
        // time starts at 0, so the first resume always stamps it; after that it is only restamped
        // once more than 120000 ms (2 × 60 × 1000) have passed.
        if (System.currentTimeMillis() - time > 2 * 60 * 1000) {
            time = System.currentTimeMillis();
        }
    }

    long time = 0;

    private void showChaping() {
    }


    private void showHengfu() {
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }
        // With adapter null, the handler ignores every later 2000, 3000 or 4000 message. This
        // matters because shutdown lets an already queued fetch finish and post its result.
        adapter = null;
        gridView = null;
        executorService.shutdown();
        System.gc();

    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    // Shared by the SwipeRecyclerView listener and the SwipeRefreshLayout callback; it requests
    // page "0" under REFRESH so that the result replaces the list.
    private void refreshData() {
        loadType = LoadType.REFRESH;
        pageIndex = 0;
        QueryParam bean = new QueryParam(filterBean, auto_id, "0",
                queryParam.getPlatform());
        mEmptyView.setText("加载中...");
        System.out.println("下拉刷新");
        loadData(bean);
    }

    /**
     * 广播接收者,接收参数改变的广播
     *
     */
    class TypeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches auto_id to the intent's EXTRA_TYPE and resets loadType and pageIndex; the
            // next refresh or load-more then queries with the new value.
            if (intent != null) {
                loadType = LoadType.REFRESH;
                auto_id = intent.getStringExtra("EXTRA_TYPE");
                QueryParam bean = new QueryParam(filterBean, auto_id, "0",
                        queryParam.getPlatform());
                pageIndex = 0;
            }
        }
    }
}
