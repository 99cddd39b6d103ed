/*
 * Shows the finished downloads that belong to the cid passed in the intent extras, and offers a
 * popup menu whose delete entry removes all of them. onCreate's order matters: initView creates
 * the adapter over adapterInfos, and initPop needs la_more from initView, so both must run before
 * loadData fills the list. Deleting sends the "finishdownload|delete" broadcast, which this
 * activity's own DownLoadReceiver catches. The receiver posts message 1000 to uiHandler, which
 * calls loadData to rebuild the list from the database. The receiver lives from onCreate until
 * onDestroy.
 */
package com.tv.nbplayer.aconline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.brothers.BaseActivity;
import com.tv.nbplayer.aconline.adapter.LocalDownloadOverJuJiAdapter;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.download.DownLoader;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.PackageUtil;
import com.tv.nbplayer.utils.PlayerFileUtil;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TVOverFinishDownloadActivity extends BaseActivity implements IData {
    private View view;
    private LinearLayout title_layout_back;
    private LinearLayout la_delete, la_haoping, la_tuijian, la_more;
    private ListView listView;
    /**
     * 下载完成的适配器
     **/
    private LocalDownloadOverJuJiAdapter adapter;

    private Activity context;
    String cid;
    String TITLE;
    private PopupWindow pop;
    TextView main_title;
    private LinearLayout adLayout;
    private DownLoader downLoader;
    private DBHelper dbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_finishdownload);
        context = this;
        // getExtras() is dereferenced directly, so the starting intent must carry extras; cid then
        // selects which database rows loadData shows.
        cid = context.getIntent().getExtras().getString("EXTRA_CVID");
        TITLE = context.getIntent().getExtras().getString("EXTRA_TITLE");
        dbHelper = DBHelper.getInstance(context);
        downLoader = DownLoader.getInstance(context);
        initReceiver();
        initView();
        initClick();
        initPop();
        loadData();
    }

    /**
     * 加载完成的数据
     */
    private void loadData() {
        // Clearing first lets this run again after each delete broadcast without duplicating rows;
        // the adapter holds this same list instance, so it is changed in place rather than
        // replaced.
        adapterInfos.clear();
        List<DownloadInfo> infos = dbHelper.queryDownloadInfoFromCid(cid);
        List<DownloadInfo> overInfos = new ArrayList<DownloadInfo>();
        // A null query result leaves overInfos empty, so the list is still refreshed, just to an
        // empty state.
        if (infos != null) {
            for (DownloadInfo info : infos) {
                // Only rows whose status equals exactly OVER (16) are kept; any other status value is
                // left out of this screen.
                if (info.getStatus() == DownloadInfo.OVER) {
                    overInfos.add(info);
                }
            }
        }
        // Collections.sort uses DownloadInfo's natural ordering, so DownloadInfo must be
        // Comparable for this to compile.
        Collections.sort(overInfos);
        // The displayed list comes from getMIXDownloadListBeans rather than overInfos itself, so
        // it can hold entries that are not download rows; the delete handler skips those whose
        // platform is "ad".
        adapterInfos.addAll(AppConfig.getMIXDownloadListBeans(context, overInfos));
        adapter.notifyDataSetChanged();
    }

    private void initPop() {
        // The popup and its listeners are built only once; a later call with both already set does
        // nothing.
        if (pop == null || view == null) {
            view = (LayoutInflater.from(context)).inflate(R.layout.pop_delete, null);
            pop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.POPAnimationStyle);
            la_delete = (LinearLayout) view.findViewById(R.id.la_delete);
            la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
            la_tuijian = (LinearLayout) view.findViewById(R.id.la_tuijian);
            // When isShowSelfAD() is false the la_tuijian entry is hidden.
            if (!AppConfig.isShowSelfAD()) {
                la_tuijian.setVisibility(View.GONE);
            }
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                // Makes la_more clickable again whenever the popup closes, including a close
                // caused by an outside touch.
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
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("确定删除所有视频?")
                            .setCancelable(false)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    List<DownloadInfo> currentDownloadInfos = new ArrayList<DownloadInfo>();
                                    // Iterates over a copy of adapterInfos, so the list the
                                    // adapter shows is never changed during the loop.
                                    currentDownloadInfos.addAll(adapterInfos);
                                    for (DownloadInfo downloadinfo : currentDownloadInfos) {
                                        if (!"ad".equals(downloadinfo.getPlatform())) {
                                            // A vid still found in the database goes through the
                                            // downloader and has its whole directory removed.
                                            // Otherwise only deleteFile is called on the same
                                            // getDir path.
                                            if (DBHelper.getInstance(context).queryDownloadInfoFromVid(downloadinfo.getVid()) != null) {
                                                downLoader.removeDownload(downloadinfo);
                                                PlayerFileUtil.deleteDirectory(downloadinfo.getDir());
                                            } else {
                                                PlayerFileUtil.deleteFile(downloadinfo.getDir());
                                            }
                                        }
                                    }
                                    Intent intent = new Intent();
                                    // The list is not refreshed here. This broadcast reaches
                                    // DownLoadReceiver, and that triggers loadData.
                                    intent.setAction("finishdownload|delete");
                                    context.sendBroadcast(intent);
                                    Toast.makeText(context, "已经删除!", Toast.LENGTH_SHORT).show();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    // Closes the popup right after the dialog opens, so only the dialog stays on
                    // screen.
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
        // la_more works as a toggle: a second tap closes an open popup instead of showing it
        // again.
        if (pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAsDropDown(la_more);
        }
    }

    private void hidePop() {
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    private void initView() {
        adLayout = (LinearLayout) findViewById(R.id.AdLinearLayout);
        title_layout_back = (LinearLayout) findViewById(R.id.title_layout_back);
        la_more = (LinearLayout) findViewById(R.id.la_more);
        main_title = (TextView) findViewById(R.id.main_title);
        main_title.setText(TITLE);
        listView = (ListView) findViewById(R.id.lv_local);
        adapter = new LocalDownloadOverJuJiAdapter(context, adapterInfos);
        listView.setAdapter(adapter);
    }

    private void initClick() {
        // The back area only finishes the activity; onDestroy then unregisters the receiver.
        title_layout_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                finish();
            }
        });
        la_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPop();
            }
        });

    }

    public void onResume() {
        super.onResume();
        // Runs on every resume, so the ad layout is filled again each time the screen returns to
        // the foreground.
        ADControl.addAd(adLayout, context);
    }

    public void onDestroy() {
        super.onDestroy();
        removeReceiver();
    }

    DownLoadReceiver receiver;
    /**
     * 下载完成集合
     **/
    private List<DownloadInfo> adapterInfos = new ArrayList<DownloadInfo>();

    /**
     * 初始化广播接受者
     */
    private void initReceiver() {
        receiver = new DownLoadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishdownload|delete");
        // Registered with the activity context for the single "finishdownload|delete" action,
        // which the delete handler above sends.
        context.registerReceiver(receiver, filter);
    }

    /**
     * 移除广播接受者
     */
    private void removeReceiver() {
        // Setting receiver to null afterwards means a second call never unregisters it twice.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public Handler uiHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Only what 1000 is handled; any other message is ignored.
            switch (msg.what) {
                case 1000:
                    loadData();
                    break;
            }
        }
    };

    class DownLoadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (uiHandler != null) {
                // Rather than reloading inside onReceive, the reload is handed to uiHandler, so
                // loadData runs as a separate message in the handler's queue.
                uiHandler.sendEmptyMessage(1000);
            }
        }
    }
}
