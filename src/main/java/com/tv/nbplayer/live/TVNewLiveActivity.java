/*
 * Shows live TV channels in three tabbed pages, and refreshes the channel list from a downloaded
 * archive when an update is due. checkAndInit either starts DownLoadLive, which downloads and
 * unzips the list into the cache folder and then posts 900, or posts 900 directly. Message 900
 * makes initData parse the cached file on a worker thread, drop filtered names, sort channels into
 * three lists, and post 1000 and then 901 back to uiHandler. Message 1000 fills the tab titles and
 * refreshes the adapter and indicator, whose pages come from getFragment. Any failure posts 902,
 * which shows the retry view.
 */
package com.tv.nbplayer.live;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmelio.brothers.utils.Tools;
import com.zalmelio.brothers.utils.ZipUtil;
import com.tv.nbplayer.aconline.TVManagerActivity;
import com.tv.nbplayer.aconline.TVTuijianActivity;
import com.tv.nbplayer.activity.BaseActivity;
import com.tv.nbplayer.activity.TVFavoriteActivity;
import com.tv.nbplayer.activity.TVHistoryActivity;
import com.tv.nbplayer.bean.NewLiveBean;
import com.tv.nbplayer.cache.IMemoryCache;
import com.tv.nbplayer.cache.VideoMemoryCache;
import com.tv.nbplayer.cache.name.Md5FileNameGenerator;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.utils.ADControl;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.DesEncrypt;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.PackageUtil;
import com.viewpagerindicator.TabPageIndicator;
import com.ysdqbfq.taaz.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 利用WEB获取直播入口
 */
public class TVNewLiveActivity extends BaseActivity implements IData {
    /**
     * Held statically so uiHandler and the static helpers can reach them; each onCreate reassigns
     * context, adapter and indicator.
     */
    private static FragmentPagerAdapter adapter;
    private static Activity context;
    private static TabPageIndicator indicator;
    /**
     * Filled once from an asset by initKeyMap and exposed through getKeyMap.
     */
    private static HashMap<String, String> keyMap = new HashMap<String, String>();
    /**
     * Every channel that passed the filter in the last initData run, across all three tabs;
     * exposed through the static getNewLiveBeans().
     */
    private static List<NewLiveBean> newLiveBeans = new ArrayList<NewLiveBean>();
    /**
     * Last selected or reselected tab position, written by the indicator listeners in initView.
     */
    static int index = 0;
    /**
     * Tab titles; the adapter's page count is its size, so the pager shows no pages until message
     * 1000 runs initContent.
     */
    private static List<String> CONTENT = new ArrayList<String>();
    //直播源过滤词汇
    static String[] filters={"百科","点心","凤凰","澳门","香港","澳亚","亚洲","亚太","ICN","环球","澳视","韩","越南","美国","瑞士","法","朝鲜","希腊","台湾","印度","加拿大","乌克兰","tvb","cbs","scn","neo"};
    /**
     * isFilter matches these entries as case-insensitive substrings of a channel name.
     */
    static HashSet<String> filterSet=new HashSet<String>(Arrays.asList(filters));
    private DataHelper dataHelper;
    private DownLoadLive downLoadLive;
    private FragmentManager fManager;
    private IMemoryCache<Fragment> iMemoryCache;
    private ImageView iv_refresh;
    private LinearLayout la_favorite, la_haoping;
    private LinearLayout la_history;
    private LinearLayout la_load, la_manager, la_more;
    private LinearLayout la_refresh, la_tuijian;
    private ViewPager pager;
    private PopupWindow pop;
    private ProgressDialog progressDialog;
    private TextView tv_title;
    private View view;
    /**
     * Runs the file parsing in initData off the UI thread.
     */
    private final ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Per-tab channel lists, cleared and refilled by initData and passed to the fragments that
     * getFragment builds.
     */
    private final List<NewLiveBean> yangshiBeans = new ArrayList<NewLiveBean>();
    private final List<NewLiveBean> weishiBeans = new ArrayList<NewLiveBean>();
    private final List<NewLiveBean> difangBeans = new ArrayList<NewLiveBean>();
    /**
     * Message codes: 900 loads the cached list, 901 hides the loading dialog, 902 reports failure,
     * 1000 shows the parsed tabs.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 900:
                    // Closes the download progress dialog, if a download ran, before parsing
                    // begins.
                    if (downLoadLive != null) {
                        DownDialog dialog = downLoadLive.getDialog();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    // showLoadDialog creates a dialog only when none exists, so repeated 900
                    // messages do not stack dialogs.
                    showLoadDialog();
                    initData();
                    break;
                case 901:
                    hideLoadDialog();
                    break;
                case 902:
                    hideLoadDialog();
                    showLoadError();
                    Toast.makeText(context, "下载节目单失败,请检查你的网络连接.",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1000:
                    // Titles must be filled before the notify calls, because getCount and
                    // getPageTitle read CONTENT.
                    initContent();
                    showLoadSuccess();
                    adapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    indicator.notifyDataSetChanged();
                    indicator.setCurrentItem(0);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isShowPop = false;
    private long exitTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_local);
        // Assigned before initView, initPop and checkAndInit, which all use context.
        context = this;
        iMemoryCache = new VideoMemoryCache<Fragment>();
        initView();
        setOnclick();
        initPop();
        // Runs last because it may post to uiHandler, whose cases touch the views built above.
        checkAndInit();
    }

    private void initView() {
        la_refresh = (LinearLayout) findViewById(R.id.la_refresh);
        la_load = (LinearLayout) findViewById(R.id.la_load);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        // The top-right button gets a search icon, and setOnclick makes it open the search screen.
        iv_refresh.setBackgroundResource(R.drawable.title_menu_search);
        la_more = (LinearLayout) findViewById(R.id.la_more);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("直播");
        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        fManager = getSupportFragmentManager();
        adapter = new GoogleMusicAdapter(fManager);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
                    @Override
                    public void onTabReselected(int position) {
                        index = position;
                    }
                });
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        index = position;
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                            int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
    }

    private void setOnclick() {
        la_load.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // la_load is the retry view that showLoadError reveals, so tapping it
                        // restarts the update check.
                        checkAndInit();
                    }
                });
        la_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPop();
                    }
                });
        la_refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, TVNewLiveSearchActivity.class);
                        context.startActivity(intent);
                    }
                });
    }

    private void showLoadError() {
        la_load.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
    }

    private void showLoadSuccess() {
        la_load.setVisibility(View.GONE);
        indicator.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
    }

    private void showLoadDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("加载数据中,请稍后...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    /**
     * Clears the field so the next showLoadDialog builds a fresh dialog.
     */
    private void hideLoadDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void initContent() {
        CONTENT.clear();
        CONTENT.add("央视频道");
        CONTENT.add("卫视频道");
        CONTENT.add("地方频道");
    }

    /**
     * The cache key is the tab title joined to its position, for example the first title followed
     * by "0". Only positions 0 to 2 build a fragment, which matches the three titles in CONTENT.
     */
    private Fragment getFragment(String auto_id, int sort) {
        Fragment fragment = null;
        if (iMemoryCache.get(auto_id + sort) != null) {
            fragment = iMemoryCache.get(auto_id + sort);
        } else {
            if (sort == 0) {
                fragment = new NewLiveFragment(yangshiBeans);
            }
            if (sort == 1) {
                fragment = new NewLiveFragment(weishiBeans);
            }
            if (sort == 2) {
                fragment = new NewLiveFragment(difangBeans);
            }
            iMemoryCache.put(auto_id + sort, fragment);
        }
        return fragment;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // exitTime starts at 0, so the first press always shows the toast. A second press within
        // 2000 ms finishes the activity and ends the process.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(context, "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            finish();
            System.exit(0);
        }
    }


    /**
     * When ADControl reports that the live list needs an update, the list is downloaded (or 902 is
     * sent if offline). Otherwise the cached file is parsed straight away through 900.
     */
    public void checkAndInit() {
        //判断网络信息
        if (ADControl.isLiveUrlUpdate(context)) {
            if (!Tools.isNetworkAvailable(context)) {
                Toast.makeText(context, "当前无网络连接!", Toast.LENGTH_SHORT).show();
                uiHandler.sendEmptyMessage(902);

            } else {
                downLoadLive = new DownLoadLive(context);
                downLoadLive.execute("http://live-update.example/tv/shengji.zip");

            }
        } else {
            uiHandler.sendEmptyMessage(900);
        }
    }

    // 名称为空或含过滤词时返回true
    private boolean isFilter(String name){
        boolean result=true;
        if(!TextUtils.isEmpty(name)){
            for (String key:filterSet){
                if(name.trim().toLowerCase().contains(key.trim().toLowerCase())){
                    return result;
                }
            }
            return false;
        }
        return result;
    }

    // 获取类型按钮对应的所有节目单
    private void initData() {
        // DownLoadLive deletes this same path before unzipping, so the archive is expected to
        // supply the file.
        final String livePath = DEFAULT_FILES_CACHE + "vedioaddr.xml";

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if(keyMap.isEmpty()){
                        // keyMap is static, so the asset is read once per process unless the map
                        // ends up empty.
                        initKeyMap();
                    }

                    // The lists are cleared before parsing, so if the file is missing or malformed
                    // they stay empty and 902 is sent.
                    newLiveBeans.clear();
                    yangshiBeans.clear();
                    weishiBeans.clear();
                    difangBeans.clear();

                    InputStream inputStream = new FileInputStream(livePath);
                    List<NewLiveBean> beans = getNewLiveBeans(inputStream);
                    inputStream.close();
                    for (int i = 0; i < beans.size(); i++) {
                        NewLiveBean bean = beans.get(i);
                        if(isFilter(bean.getName())){
                            continue;
                        }
                        // The checks run in order, so a name matching the first marker goes to
                        // yangshiBeans even if it also contains the second. Names matching neither
                        // go to difangBeans.
                        if (bean.getName().toLowerCase().contains("cctv")) {
                            yangshiBeans.add(bean);
                        } else if (bean.getName().toLowerCase().contains("卫视")) {
                            weishiBeans.add(bean);
                        } else {
                            difangBeans.add(bean);
                        }
                        newLiveBeans.add(bean);
                    }

                    // 1000 is queued before 901, so the tabs are refreshed before the loading
                    // dialog is hidden.
                    Message msg = new Message();
                    msg.what = 1000;
                    uiHandler.sendMessage(msg);
                    uiHandler.sendEmptyMessage(901);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error(e);
                    uiHandler.sendEmptyMessage(902);
                }

            }
        });
    }

    /**
     * Reads assets/cntv.txt line by line. Only lines that split on ':' into exactly two parts are
     * kept: "a:b" maps a to b, while "a:b:c" or a line with no colon is skipped.
     */
    private static void initKeyMap() throws Exception {
        //加载本地的key值对应的map
        InputStream in = context.getAssets().open(
                "cntv.txt");
        BufferedReader bReader = new BufferedReader(new InputStreamReader(
                in));
        for (; ; ) {
            String line = bReader.readLine();
            if (line == null)
                break;

            String lines[] = line.split(":");
            if (lines != null && lines.length == 2) {
                keyMap.put(lines[0], lines[1]);
            }
        }
        bReader.close();
    }

    public static HashMap<String, String> getKeyMap() {
        return keyMap;
    }

    public static List<NewLiveBean> getNewLiveBeans() {
        return newLiveBeans;
    }

    /**
     * Parses a JSON array of channel objects into beans. getString throws if any of name,
     * chanelKey, pinyin, pinyinFirst, shengfen, icon or addr is missing, and the caller treats
     * that as a failed load.
     */
    public List<NewLiveBean> getNewLiveBeans(InputStream inputStream)
            throws Exception {
        List<NewLiveBean> beans = new ArrayList<NewLiveBean>();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream));
        String line;
        StringBuffer buffer = new StringBuffer();
        // Lines are joined with no separator, which JSON parsing tolerates.
        while ((line = reader.readLine()) != null) {
            buffer.append(line);
        }
        JSONArray array = new JSONArray(buffer.toString());
        for (int i = 0; i < array.length(); i++) {
            JSONObject jo = array.getJSONObject(i);
            NewLiveBean bean = new NewLiveBean();
            bean.setName(jo.getString("name"));
            // The channel key and each address are stored encrypted in the file and decrypted
            // through DesEncrypt.
            bean.setChanelKey(DesEncrypt.decrypt(jo.getString("chanelKey")));
            // Only the first ten keys are logged, to keep debug output short.
            if (i < 10) {
                Logger.debug("newliveactivity load data chanelKey:"
                        + bean.getChanelKey());
            }
            bean.setPinyin(jo.getString("pinyin"));
            bean.setPinyinFirst(jo.getString("pinyinFirst"));
            bean.setShengfen(jo.getString("shengfen"));
            bean.setIcon(jo.getString("icon"));
            // addr is a comma-separated list; for example, "x,y" gives two entries, each decrypted
            // on its own.
            String[] addrs = jo.getString("addr").split(",");
               for (int j = 0; j < addrs.length; j++) {
					addrs[j] = DesEncrypt.decrypt(addrs[j]);
				}

            if (addrs != null) {
                bean.setAddrs(new ArrayList<String>(Arrays.asList(addrs)));
            }
            beans.add(bean);
        }
        return beans;
    }

    /**
     * The popup is built once. Manager, history and favorite entries are hidden, and the
     * recommendation entry shows only when AppConfig.isShowSelfAD() is true.
     */
    private void initPop() {
        if (pop == null || view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pop_more, null);
            pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    false);
            pop.setOutsideTouchable(true);
            // PopupWindow needs a background drawable for setOutsideTouchable to dismiss it on
            // outside taps.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.POPAnimationStyle);
            la_manager = (LinearLayout) view.findViewById(R.id.la_manager);
            la_manager.setVisibility(View.GONE);
            la_history = (LinearLayout) view.findViewById(R.id.la_history);
            la_haoping = (LinearLayout) view.findViewById(R.id.la_haoping);
            la_favorite = (LinearLayout) view.findViewById(R.id.la_favorite);
            la_history.setVisibility(View.GONE);
            la_favorite.setVisibility(View.GONE);

            la_tuijian = (LinearLayout) view.findViewById(R.id.la_tuijian);
            if (!AppConfig.isShowSelfAD()) {
                la_tuijian.setVisibility(View.GONE);
            }
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Re-enables the menu button after any dismissal, including outside taps that
                    // skip hidePop.
                    la_more.setClickable(true);
                }
            });
            la_manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hidePop();
                    Intent intent = new Intent();
                    intent.setClass(context, TVManagerActivity.class);
                    context.startActivity(intent);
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
            la_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(
                            new Intent().setClass(context, TVHistoryActivity.class)
                                    .addFlags(
                                            Intent.FLAG_ACTIVITY_NEW_TASK));
                    hidePop();
                }
            });
            la_haoping.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PackageUtil.giveHaoping(context);
                    hidePop();
                }
            });
            la_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent()
                            .setClass(context, TVFavoriteActivity.class)
                            .addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK));

                    hidePop();
                }
            });
        }
    }

    /**
     * Anchored below the menu button; initPop must already have run, since pop is used without a
     * null check.
     */
    private void showPop() {
        pop.showAsDropDown(la_more);
        isShowPop = true;
    }

    private void hidePop() {
        isShowPop = false;
        if (pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * Horizontal 0 to 100 progress dialog that cannot be cancelled by back or outside taps, so it
     * stays up for the whole download.
     */
    private static class DownDialog extends ProgressDialog {
        public DownDialog(Context context) {
            super(context);
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            setMessage("亲,正在更新直播地址,请稍后...");
            setMax(100);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Downloads the zipped channel list, extracts it into DEFAULT_FILES_CACHE, and updates the
     * stored live version. isDown records full success and decides whether 900 or 902 is posted.
     */
    class DownLoadLive extends AsyncTask<String, Integer, File> {
        private DownDialog downDialog;
        boolean isDown = false;
        Activity context;

        public DownLoadLive(Activity context) {
            this.context = context;
        }

        public DownDialog getDialog() {
            return downDialog;
        }

        @Override
        protected File doInBackground(String... params) {
            String url = params[0];
            // The temporary zip is named by Md5FileNameGenerator from the URL, and is deleted
            // after extraction.
            String name = "" + new Md5FileNameGenerator().getName(url);
            String livePath = IData.DEFAULT_FILES_CACHE + "vedioaddr.xml";
            String livePathZip = IData.DEFAULT_FILES_CACHE + name + ".zip";

            // -100 is a sentinel that makes onProgressUpdate create and show the dialog on the UI
            // thread.
            publishProgress(-100);
            try {

                URL uri = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) uri.openConnection();

                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(false);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.connect();
                FileOutputStream fos = null;
                InputStream inStream = null;
                // Only a 200 response writes anything. Any other code leaves isDown false, so
                // onPostExecute posts 902.
                if (conn.getResponseCode() == 200) {
                    // 判断文件是否已存在
                    File file = new File(livePathZip);
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    inStream = conn.getInputStream();
                    int length = conn.getContentLength();
                    int sum = 0;
                    byte[] buffer = new byte[4 * 1024];
                    while (true) {
                        int count = inStream.read(buffer);
                        if (count == -1) {
                            break;
                        }
                        fos.write(buffer, 0, count);
                        sum += count;
                        // 长度未知时不更新进度
                        if (length > 0) {
                            // For example, with length 10000: after 4096 bytes, (409600 - 1) /
                            // 10000 = 40; at the full 10000 bytes it gives 99.
                            int progress = (sum * 100 - 1) / length;
                            publishProgress(progress);
                        }
                    }

                    File filelivePath = new File(livePath);
                    // The old list is removed before extraction, so the parsed file comes from
                    // this archive.
                    if (filelivePath.exists()) {
                        filelivePath.delete();
                        Thread.sleep(1000);
                    }
                    //将直播地址解压到internalcache目录
                    ZipUtil.uzip(livePathZip, DEFAULT_FILES_CACHE);

                    //解压结束,更新版本号
                    ADControl.updateLiveVersion();

                    //删除zip文件
                    new File(livePathZip).delete();

                    isDown = true;
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }

            } catch (Exception e) {
                e.printStackTrace();
                // An exception leaves isDown false, so onPostExecute also posts 902 after this
                // one.
                uiHandler.sendEmptyMessage(902);
            } finally {
                if (downDialog != null && downDialog.isShowing()) {
                    downDialog.dismiss();
                }
            }

            // The returned file is not read by onPostExecute, which relies only on isDown.
            return new File(livePath);
        }

        @Override
        protected void onPostExecute(File result) {
            super.onPostExecute(result);
            if (isDown) {
                uiHandler.sendEmptyMessage(900);
            } else {
                uiHandler.sendEmptyMessage(902);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int val = values[0];
            if (val == -100) {
                downDialog = new DownDialog(context);
                downDialog.show();
            } else {
                // Values after the sentinel are percentages for the dialog created above.
                downDialog.setProgress(val);
            }
            super.onProgressUpdate(values);
        }
    }

    /**
     * Each page comes from getFragment, keyed by its CONTENT title and position.
     */
    class GoogleMusicAdapter extends FragmentPagerAdapter {
        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(CONTENT.get(position), position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT.get(position);
        }

        @Override
        public int getCount() {
            return CONTENT.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so pages are rebuilt after message 1000.
            return POSITION_NONE;
        }
    }
}
