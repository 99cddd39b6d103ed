/*
 * Shows the watch history as a list, with an ad banner and a drop-down menu for clearing, rating
 * and recommendations. onCreate binds views and builds the menu, then initData reads HistoryBean
 * rows from the database on a single worker thread. Each row is wrapped in an AdHistoryBean, and
 * AppConfig mixes in ad entries depending on the position type. The worker then posts message 2000
 * to MyHandler. On the main thread, the handler copies the rows into the list the adapter holds
 * and chooses between the list and the empty view. onDestroy closes the menu, unregisters the
 * listener, stops the executor and releases the adapter's video.
 */
package com.tv.nbplayer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.tv.nbplayer.aconline.TVTuijianActivity;
import com.tv.nbplayer.aconline.adapter.HistoryAdapter;
import com.tv.nbplayer.bean.AdHistoryBean;
import com.tv.nbplayer.bean.HistoryBean;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.PackageUtil;
import com.ysdqbfq.taaz.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TVHistoryActivity extends BaseActivity implements IData {
    private Activity context;
    private ListView gridView;
    private LinearLayout la_back;
    private LinearLayout la_more;
    private LinearLayout adLayout;
    private PopupWindow pop;
    private View view;
    private LinearLayout la_delete, la_haoping, la_tuijian;

    private View empty;

    private DBHelper dbHelper;
    private HistoryAdapter adapter;
    /**
     * History rows from the query; in the self branch, this field is replaced by AppConfig's mixed
     * list before wrapping.
     */
    private List<HistoryBean> dataBeans = new ArrayList<>();
    /**
     * Built on the worker thread and possibly reassigned by the ad branches; the handler reads it
     * after message 2000.
     */
    private List<AdHistoryBean> adBeans = new ArrayList<>();
    /**
     * The fixed list instance the adapter was built with; it is refilled in place, and the clear
     * action deletes from it.
     */
    private List<AdHistoryBean> adapterBeans = new ArrayList<>();
    /**
     * One worker thread, so queued loads never overlap.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private MyHandler uiHandler;
    /**
     * Filled by AppConfig for template ads and then shared with the adapter.
     */
    private HashMap<NativeExpressADView, Integer> mAdViewPositionMap = new HashMap<>();
    /**
     * 数据库改变回调
     */
    DBHelper.DBChangeListener listener = new DBHelper.DBChangeListener() {
        @Override
        public void onDBChanged() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to precede setContentView for the title bar to be removed.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_history);
        // The handler is bound to the main looper here and must exist before initData posts
        // message 2000.
        uiHandler = new MyHandler(this);
        context = this;
        dbHelper = DBHelper.getInstance(context);
        dbHelper.setListener(getClass().getName(), listener);
        initView();
        setClick();
        // The menu is built before any tap on la_more can call showPop, which assumes pop exists.
        initPop();
        initData();
    }

    private void initView() {
        adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);// 添加广告
        la_back = (LinearLayout) this.findViewById(R.id.la_back);
        la_more = (LinearLayout) this.findViewById(R.id.la_more);
        gridView = (ListView) findViewById(R.id.gridView);
        // adapterBeans stays empty until the handler copies the loaded rows into it.
        adapter = new HistoryAdapter(context, adapterBeans);
        gridView.setAdapter(adapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        empty = findViewById(R.id.empty);
    }

    private void setClick() {
        la_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.finish();
            }
        });

        la_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });
    }

    /**
     * 获取数据
     **/
    private void  initData() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                //查询
                dataBeans.clear();
                // Clearing both lists first keeps a reload from duplicating rows.
                adBeans.clear();
                // A null result leaves dataBeans empty, which ends in the empty view.
                List<HistoryBean> lists = dbHelper.queryHistoryBeans();
                if (lists != null) {
                    dataBeans.addAll(lists);
                }
                // All branches wrap the history rows. self mixes before wrapping; gdt and gdtmb
                // add ad entries to the wrapped list afterwards; any other value adds no ads.
                switch (AppConfig.getPOSType()){
                    case "self": //自有广告
                        //广告轮播
                        if (dataBeans != null && !dataBeans.isEmpty()) {
                            // Only called with a non-empty list, so no history still means no
                            // rows.
                            dataBeans = AppConfig.getMIXHistoryBeans(context, dataBeans);
                        }
                        changeToAdData();
                        break;
                    case "gdt": //广点通
                        changeToAdData();
                        addADIntoList();
                        break;
                    case "gdtmb"://广点通
                        changeToAdData();
                        addModelADList();
                        break;
                    default:
                        changeToAdData();
                        break;
                }
                // Returns control to the main thread, where the views are updated.
                uiHandler.sendEmptyMessage(2000);
            }
        });
    }

    /**
     * Keeps the order: each HistoryBean becomes one AdHistoryBean, so four rows in give four rows
     * out.
     */
    private void changeToAdData() {
        if (dataBeans != null) {
            for (HistoryBean bean : dataBeans) {
                AdHistoryBean adHistoryBean = new AdHistoryBean();
                adHistoryBean.setHistoryBean(bean);
                adBeans.add(adHistoryBean);
            }
        }
    }

    /**
     * 广点通
     * 添加广告条目到列表中
     */
    private void addADIntoList() {
        // The list AppConfig returns replaces adBeans.
        if (adBeans != null)
            adBeans = AppConfig.getGDTADHistoryBean(adBeans);
    }

    /**
     * 广点通模版
     * 添加广告条目到列表中（模板）
     */
    private void addModelADList() {
        if (adBeans != null) {
            adBeans = AppConfig.getGDTMBHistoryBean(adBeans, mAdViewPositionMap);
            // Hands the filled position map to the adapter from the worker thread.
            adapter.setmAdViewPositionMap(mAdViewPositionMap);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters with the same key used in onCreate. shutdown lets a running load finish but
        // rejects new work.
        super.onDestroy();
        hidePop();
        dbHelper.removeListner(this.getClass().getName());
        executorService.shutdown();
        if (adapter != null) {
            adapter.destroyVideo();
        }
    }

    private boolean isShowPop = false;

    private void initPop() {
        // Runs its body once; if either the popup or its view is missing, both are rebuilt.
        if (pop == null || view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pop_delete,
                    null);
            pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, false);
            // With the empty background drawable, this lets an outside tap close the non-focusable
            // popup.
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.POPAnimationStyle);
            la_delete = (LinearLayout) view.findViewById(R.id.la_delete);
            la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
            la_tuijian = (LinearLayout) view.findViewById(R.id.la_tuijian);

            // Hides the recommendation entry unless self ads are enabled.
            if (!AppConfig.isShowSelfAD()) {
                la_tuijian.setVisibility(View.GONE);
            }

            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    la_more.setClickable(true);
                }
            });
            la_haoping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageUtil.giveHaoping(context);
                    hidePop();
                }
            });
            la_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the favorites screen, this asks for confirmation even when the list
                    // is empty; confirming then deletes nothing and still shows the toast.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("是否清空历史记录?")
                            .setCancelable(false)
                            .setPositiveButton("是",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            for (AdHistoryBean bean : adapterBeans) {
                                                // Entries with no HistoryBean are skipped, so only
                                                // wrapped history rows are deleted.
                                                if (bean != null && bean.getHistoryBean() != null) {
                                                    dbHelper.deleteHistoryBean(bean.getHistoryBean());
                                                }
                                            }
                                            Toast.makeText(context, "已经清空!", Toast.LENGTH_SHORT).show();
                                            // Updates the screen locally rather than reloading
                                            // from the database.
                                            adapterBeans.clear();
                                            adapter.notifyDataSetChanged();
                                            empty.setVisibility(View.VISIBLE);
                                            gridView.setVisibility(View.GONE);
                                        }
                                    })
                            .setNegativeButton("否",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // The menu closes while the dialog remains showing.
                    hidePop();
                }
            });
            la_tuijian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePop();
                    Intent intent = new Intent(context, TVTuijianActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    private void showPop() {
        // The popup is anchored under the more button.
        pop.showAsDropDown(la_more);
        isShowPop = true;
    }

    private void hidePop() {
        isShowPop = false;
        // Calling this again is harmless because it dismisses only a showing popup.
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is added on each resume.
        ADControl.addAd(adLayout, context);//添加广告
    }

    /**
     * A weak reference lets the activity be collected while a message is pending; late messages
     * then do nothing.
     */
    private static class MyHandler extends Handler {

        WeakReference<TVHistoryActivity> weakReference;

        private MyHandler(TVHistoryActivity context) {
            weakReference = new WeakReference<TVHistoryActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            TVHistoryActivity activity = weakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 2000://数据加载结束

                        // Refills the adapter's list in place; for example, three history rows
                        // plus two ad entries give five rows.
                        activity.adapterBeans.clear();
                        activity.adapterBeans.addAll(activity.adBeans);

                        if (activity.adapter != null) {
                            activity.adapter.notifyDataSetChanged();
                        }

                        // Shows the empty view when no rows were loaded, and the list otherwise.
                        if (activity.adapterBeans.isEmpty()) {
                            activity.gridView.setVisibility(View.GONE);
                            activity.empty.setVisibility(View.VISIBLE);
                        } else {
                            activity.empty.setVisibility(View.GONE);
                            activity.gridView.setVisibility(View.VISIBLE);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
