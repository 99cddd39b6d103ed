/*
 * Detail and playback screen: intent extras give the album and episode ids, initData loads the
 * episode list and details on a worker thread, and showData picks the start episode and second.
 * playEpisode resolves a VideoAddrBean on the worker (local files or an online address at the
 * saved definition), showAddr turns it into a list of lines, and playFrom starts the chosen line
 * at a second. A sequence counter drops stale address results, and a one-second runnable drives
 * the seek bar while the screen is resumed. History is saved whenever the episode changes and on
 * pause; favourites are looked up by album id, or by video id when there is none.
 */
package com.tv.nbplayer.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cloud.videoplayer.widget.BDCloudVideoView;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.FavoriteBean;
import com.tv.nbplayer.bean.HistoryBean;
import com.tv.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.VideoAddrBean;
import com.tv.nbplayer.bean.VideoAddrListBean;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.bean.VideoDetailsBean;
import com.tv.nbplayer.data.DataHelper;
import com.tv.nbplayer.db.DBHelper;
import com.tv.nbplayer.listener.PlayedListener;
import com.tv.nbplayer.ui.adapter.JujiAdapter;
import com.tv.nbplayer.ui.adapter.JujiListAdapter;
import com.tv.nbplayer.ui.adapter.QingxiduAdapter;
import com.tv.nbplayer.ui.adapter.XiazaiListAdapter;
import com.tv.nbplayer.ui.adapter.ZhuanXianAdapter;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.TextUtil;
import com.ysdqbfq.taaz.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 详情与播放页面：简介、剧集、清晰度、线路、下载、收藏，播放进度记入历史
 */
public class TVUIShowContent extends FragmentActivity {
	private Activity context;
	private DBHelper dbHelper;
	private DataHelper dataHelper;
	/**
	 * Runs every data and address fetch; shutdownNow in onDestroy interrupts any still running.
	 */
	private final ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * Created while the activity is constructed, so its posts run on the main thread.
	 */
	private final Handler uiHandler = new Handler();

	// 传入的参数
	private String cid, vid, title, platform, cid_bigThumbnail, cid_thumbnail;
	private float cid_scal_big, cid_scal_small;
	private DownloadInfo localInfo;
	/**
	 * -1 means no start position was passed in.
	 */
	private int progress;

	private final List<VideoDataListBean> episodes = new ArrayList<VideoDataListBean>();
	/**
	 * Kept the same length as episodes; true marks the episode now playing.
	 */
	private final List<Boolean> filters = new ArrayList<Boolean>();
	/** 线路：空串=分段播放，否则为整段地址 */
	private final List<String> lines = new ArrayList<String>();
	/**
	 * Kept the same length as lines; only the entry at lineIndex is true.
	 */
	private final List<Boolean> lineFilters = new ArrayList<Boolean>();
	private int lineIndex = 0;

	private VideoDataListBean current;// 当前剧集
	private VideoAddrBean addrBean;// 当前剧集的地址
	/**
	 * Raised by each playEpisode; showAddr ignores results whose number is not the latest. For
	 * example tapping episode 2 then 3 gives 1 and 2, so episode 2's late result (1 != 2) is
	 * dropped.
	 */
	private int playSeq = 0;
	/**
	 * True while the user drags the seek bar, so the progress runnable does not move the thumb
	 * under the finger.
	 */
	private boolean tracking = false;

	private BDCloudVideoView vv_video;
	private TextView tv_title, tv_play, tv_time, tv_favorite;
	private SeekBar sb_bar;
	private GridView gv_juji, gv_juji_list, gv_xiazai;
	private ListView lv_qingxidu, lv_zhuanxian;
	private JujiAdapter jujiAdapter;
	private JujiListAdapter jujiListAdapter;
	private XiazaiListAdapter xiazaiAdapter;
	private ZhuanXianAdapter zhuanXianAdapter;

	/** 下载数据变化：刷新剧集的下载标记 */
	DBHelper.DBChangeListener listener = new DBHelper.DBChangeListener() {
		@Override
		public void onDBChanged() {
			// Posted to the main thread because it touches adapters and views.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					refreshDownloads();
				}
			});
		}
	};

	/** 选集：播放选中的一集 */
	PlayedListener playedListener = new PlayedListener() {
		@Override
		public void onClickWhere(VideoDataListBean bean, int position) {
			gv_juji_list.setVisibility(View.GONE);
			playEpisode(position, 0);
		}
	};

	/** 刷新播放进度 */
	private final Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			// Until an address is known only the rescheduling happens; the loop runs until onPause
			// or onDestroy removes it.
			if (addrBean != null && !tracking) {
				int all = getAllSecond();
				int second = getPlaySecond();
				sb_bar.setMax(all);
				sb_bar.setProgress(second);
				tv_time.setText(TextUtil.getTime(second) + "/" + TextUtil.getTime(all));
			}
			uiHandler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.ui_show_content);
		context = this;
		dbHelper = DBHelper.getInstance(context);
		dataHelper = DataHelper.getInstance(context);
		// Registered under this class as key, and removed with the same key in onDestroy.
		dbHelper.setListener(TVUIShowContent.class, listener);

		Intent intent = getIntent();
		// Null extras become empty strings so later isEmpty and equals calls are safe.
		cid = notNull(intent.getStringExtra("EXTRA_CVID"));
		vid = notNull(intent.getStringExtra("EXTRA_VID"));
		title = notNull(intent.getStringExtra("EXTRA_TITLE"));
		platform = notNull(intent.getStringExtra("EXTRA_PLATFORM"));
		progress = intent.getIntExtra("EXTRA_PROGRESS", -1);
		cid_scal_big = intent.getFloatExtra("cid_scal_big", 1.2f);
		cid_scal_small = intent.getFloatExtra("cid_scal_small", 1.2f);
		cid_bigThumbnail = notNull(intent.getStringExtra("cid_bigThumbnail"));
		cid_thumbnail = notNull(intent.getStringExtra("cid_thumbnail"));
		// Only set when opening a downloaded or local video.
		localInfo = (DownloadInfo) intent.getSerializableExtra("EXTRA_DATA");
		initView();
		setOnclick();
		initData();
	}

	private void initView() {
		vv_video = (BDCloudVideoView) findViewById(R.id.vv_video);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_play = (TextView) findViewById(R.id.tv_play);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_favorite = (TextView) findViewById(R.id.tv_favorite);
		sb_bar = (SeekBar) findViewById(R.id.sb_bar);
		gv_juji = (GridView) findViewById(R.id.gv_juji);
		gv_juji_list = (GridView) findViewById(R.id.gv_juji_list);
		gv_xiazai = (GridView) findViewById(R.id.gv_xiazai);
		lv_qingxidu = (ListView) findViewById(R.id.lv_qingxidu);
		lv_zhuanxian = (ListView) findViewById(R.id.lv_zhuanxian);
		tv_title.setText(title);

		jujiAdapter = new JujiAdapter(context, episodes, filters, playedListener);
		gv_juji.setAdapter(jujiAdapter);
		jujiListAdapter = new JujiListAdapter(context, episodes, filters, playedListener);
		gv_juji_list.setAdapter(jujiListAdapter);
		xiazaiAdapter = new XiazaiListAdapter(context, episodes, filters, title, cid_scal_big, cid_bigThumbnail,
				cid_scal_small, cid_thumbnail);
		gv_xiazai.setAdapter(xiazaiAdapter);
		// The highlighted row comes from the saved definition setting.
		lv_qingxidu.setAdapter(new QingxiduAdapter(context, AppConfig.qingxiduArray, AppConfig.getQingxidu(context)));
		zhuanXianAdapter = new ZhuanXianAdapter(context, lines, lineFilters);
		lv_zhuanxian.setAdapter(zhuanXianAdapter);
	}

	private void setOnclick() {
		findViewById(R.id.la_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vv_video.isPlaying()) {
					vv_video.pause();
					tv_play.setText("播放");
				} else if (addrBean != null) {
					vv_video.start();
					tv_play.setText("暂停");
				}
			}
		});
		sb_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				tracking = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				tracking = false;
				// The bar is scaled in whole-episode seconds by the progress runnable, so its
				// value goes straight to playFrom.
				playFrom(seekBar.getProgress());
			}
		});
		setToggle(R.id.tv_xuanji, gv_juji_list);
		setToggle(R.id.tv_qingxidu, lv_qingxidu);
		setToggle(R.id.tv_zhuanxian, lv_zhuanxian);
		setToggle(R.id.tv_download, gv_xiazai);
		// 剧集网格
		gv_juji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playedListener.onClickWhere(episodes.get(position), position);
			}
		});
		// 清晰度：记住选择，在线播放时从当前位置重新取地址
		lv_qingxidu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lv_qingxidu.setVisibility(View.GONE);
				// Stored 1-based: the first row saves "1".
				AppConfig.setQingxidu(context, "" + (position + 1));
				// A new adapter is built so the highlight follows the new setting.
				lv_qingxidu.setAdapter(new QingxiduAdapter(context, AppConfig.qingxiduArray, AppConfig.getQingxidu(context)));
				// Local files are not refetched; an online episode is reloaded at the new
				// definition from the current second, and playEpisode saves history first.
				if (addrBean != null && !addrBean.isLocal()) {
					playEpisode(episodes.indexOf(current), getPlaySecond());
				}
			}
		});
		// 线路
		lv_zhuanxian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lv_zhuanxian.setVisibility(View.GONE);
				// Read before selectLine changes lineIndex, because getPlaySecond interprets the
				// player position by the current line type.
				int second = getPlaySecond();
				selectLine(position);
				playFrom(second);
			}
		});
		tv_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFavorite();
			}
		});
		vv_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On a segmented line the next segment follows automatically; a whole-file line or
				// the last segment ends with the button back to 播放.
				if (addrBean != null && lines.get(lineIndex).isEmpty() && addrBean.hasNext()) {
					startVideo(addrBean.nextUrl(), 0);
				} else {
					tv_play.setText("播放");
				}
			}
		});
		vv_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(context, "播放出错了,请换个清晰度或线路试试", Toast.LENGTH_SHORT).show();
				// Only a toast is shown; returning true reports the error as handled and no retry
				// or line change happens.
				return true;
			}
		});
	}

	/** 点击按钮显示/隐藏对应的面板，同时只显示一个 */
	private void setToggle(int id, final View panel) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read before all panels are hidden, otherwise tapping an open panel's button
				// would always reopen it.
				boolean show = panel.getVisibility() != View.VISIBLE;
				for (View p : new View[] { gv_juji_list, lv_qingxidu, lv_zhuanxian, gv_xiazai }) {
					p.setVisibility(View.GONE);
				}
				panel.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * 获取剧集和简介：本地视频只有它自己，在线为专辑的剧集列表（没有专辑时为传入的单个视频）
	 */
	private void initData() {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				final List<VideoDataListBean> list = new ArrayList<VideoDataListBean>();
				VideoDetailsBean details = null;
				try {
					// A local video always wins; the album's episode list is only fetched when
					// there is none.
					if (localInfo != null) {
						list.add(newBean(localInfo.getVid(), localInfo.getCid(), localInfo.getName(), localInfo.getPlatform(),
								localInfo.getIndex(), localInfo.getVid_thumbnail(), localInfo.getVid_bigThumbnail(),
								localInfo.getVid_scal_small(), localInfo.getVid_scal_big()));
					} else if (!TextUtils.isEmpty(cid)) {
						list.addAll(dataHelper.getVideoMessageBeans(new QueryParam(cid, "0", platform)));
					}
					// With no list, the single video passed in becomes the only episode.
					if (list.isEmpty() && !TextUtils.isEmpty(vid)) {
						list.add(newBean(vid, cid, title, platform, 0, cid_thumbnail, cid_bigThumbnail, cid_scal_small, cid_scal_big));
					}
					// Details need both album id and platform; otherwise null goes to the summary
					// fragment.
					if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(platform)) {
						details = dataHelper.getVideoDetails(new QueryParam(cid, "0", platform));
					}
				} catch (Exception e) {
					Logger.error(e);
				}
				final VideoDetailsBean detailsBean = details;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						showData(list, detailsBean);
					}
				});
			}
		});
	}

	private void showData(List<VideoDataListBean> list, VideoDetailsBean details) {
		// The activity may have finished while the worker was fetching.
		if (isFinishing()) {
			return;
		}
		// commitAllowingStateLoss because this post can run after the activity state was saved.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_jianjie, new UIShowContentJianjie(details)).commitAllowingStateLoss();
		episodes.addAll(list);
		// One false flag per episode, matching the list sizes the adapters use.
		for (int i = 0; i < episodes.size(); i++) {
			filters.add(false);
		}
		if (episodes.isEmpty()) {
			notifyAdapters();
			Toast.makeText(context, "Sorry,该视频不存在!", Toast.LENGTH_SHORT).show();
			return;
		}
		// 优先播放传入的剧集（从传入的进度开始），其次是该专辑最近看过的一集（从历史进度开始）
		String startVid = TextUtils.isEmpty(vid) ? dbHelper.queryVid(cid) : vid;
		int p = 0;
		// The last match wins; with no match the first episode plays.
		for (int i = 0; i < episodes.size(); i++) {
			if (episodes.get(i).getVid().equals(startVid)) {
				p = i;
			}
		}
		HistoryBean history = dbHelper.queryHistoryBeanFromVid(episodes.get(p).getVid());
		// For example, passed vid v2 with progress 120 found at p gives 120; if progress is -1, or
		// p is not the passed vid, the history progress is used, or 0 with no history.
		int second = progress >= 0 && episodes.get(p).getVid().equals(vid) ? progress
				: history == null ? 0 : history.getProgress();
		playEpisode(p, second);
	}

	/**
	 * 播放某一集：已下载完成的播放本地文件，否则取在线地址
	 */
	private void playEpisode(int position, final int second) {
		// Saved before current changes so progress is stored under the episode being left.
		saveHistory();
		current = episodes.get(position);
		for (int i = 0; i < filters.size(); i++) {
			filters.set(i, i == position);
		}
		notifyAdapters();
		tv_title.setText(current.getName());
		updateFavorite();
		// The old address is dropped so the controls and progress loop ignore it while the new one
		// is fetched.
		vv_video.pause();
		addrBean = null;
		final int seq = ++playSeq;
		final VideoDataListBean bean = current;
		// Looked up on the main thread before the worker starts, so the worker only reads the
		// final info.
		final DownloadInfo info = findLocal(bean);
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				VideoAddrBean result = null;
				try {
					result = info != null ? getLocalAddrBean(info) : dataHelper.getVideoAddrBeans(context,
							new QueryParam(bean.getVid(), bean.getPlatform()), AppConfig.getQingxidu(context));
				} catch (Exception e) {
					Logger.error(e);
				}
				final VideoAddrBean addr = result;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						showAddr(seq, addr, second);
					}
				});
			}
		});
	}

	/** 地址取到后：列出线路，从 second 秒开始播放 */
	private void showAddr(int seq, VideoAddrBean addr, int second) {
		if (seq != playSeq || isFinishing()) {
			return;
		}
		// A usable address needs either segments or a whole-file URL.
		if (addr == null || (addr.getVideoSize() == 0 && TextUtils.isEmpty(addr.getPlayUrl()))) {
			Toast.makeText(context, "暂时无法获取播放地址", Toast.LENGTH_SHORT).show();
			return;
		}
		addrBean = addr;
		lines.clear();
		if (addr.getVideoSize() > 0) {
			lines.add("");
		}
		if (!TextUtils.isEmpty(addr.getPlayUrl())) {
			lines.add(addr.getPlayUrl());
		}
		// Each new address starts on its first line.
		selectLine(0);
		playFrom(second);
	}

	private void selectLine(int position) {
		lineIndex = position;
		lineFilters.clear();
		for (int i = 0; i < lines.size(); i++) {
			lineFilters.add(i == position);
		}
		zhuanXianAdapter.notifyDataSetChanged();
	}

	/**
	 * 从第 second 秒开始播放当前线路：分段线路找到该秒所在的分段
	 */
	private void playFrom(int second) {
		if (addrBean == null) {
			return;
		}
		String whole = lines.get(lineIndex);
		// A whole-file line seeks directly in milliseconds.
		if (!whole.isEmpty()) {
			startVideo(whole, second * 1000);
			return;
		}
		// Only a second strictly between 0 and getSeekMax() looks up a segment; its URL is played
		// from its getPosition() seconds, otherwise playback restarts at the first segment from 0.
		VideoAddrListBean bean = second > 0 && second < addrBean.getSeekMax() ? addrBean.getVideoUrl(second) : null;
		if (bean != null) {
			startVideo(bean.getUrl(), bean.getPosition() * 1000);
		} else {
			addrBean.init();
			startVideo(addrBean.nextUrl(), 0);
		}
	}

	private void startVideo(String url, int msec) {
		vv_video.setVideoPath(url);
		// A zero offset skips the seek.
		if (msec > 0) {
			vv_video.seekTo(msec);
		}
		vv_video.start();
		tv_play.setText("暂停");
	}

	/** 当前播放到的秒数（整集） */
	private int getPlaySecond() {
		if (addrBean == null) {
			return 0;
		}
		// A negative position is clamped to 0 before converting milliseconds to seconds.
		int second = Math.max(vv_video.getCurrentPosition(), 0) / 1000;
		// On a segmented line getBeforeSecond() is added, for example 300 plus a player position
		// of 45000 ms gives 345.
		return lines.get(lineIndex).isEmpty() ? addrBean.getBeforeSecond() + second : second;
	}

	/** 整集的秒数 */
	private int getAllSecond() {
		// getSeekMax() wins when positive; otherwise the player's duration in milliseconds becomes
		// seconds.
		int max = addrBean == null ? 0 : addrBean.getSeekMax();
		return max > 0 ? max : Math.max(vv_video.getDuration(), 0) / 1000;
	}

	/**
	 * 本地视频：下载目录里的 1.mp4, 2.mp4 …（每段秒数记在 times 里），或者一个视频文件
	 */
	private VideoAddrBean getLocalAddrBean(DownloadInfo info) {
		VideoAddrBean bean = new VideoAddrBean();
		bean.setLocal(true);
		bean.setVid(info.getVid());
		// One comma-separated seconds entry per segment; missing entries become empty strings.
		String[] times = info.getTimes().split(",");
		File dir = new File(info.getDir());
		// A single file gives exactly one item; a folder is read as 1.mp4, 2.mp4 and so on until
		// the first missing number, so 1, 2 and 4 yield two items.
		for (int i = 0; dir.isFile() ? i == 0 : new File(dir, (i + 1) + ".mp4").exists(); i++) {
			VideoAddrListBean item = new VideoAddrListBean();
			item.setLocalVideoPath(dir.isFile() ? dir.getPath() : new File(dir, (i + 1) + ".mp4").getPath());
			item.setSecond(i < times.length ? times[i] : "");
			bean.getVideoAddrListBeans().add(item);
		}
		return bean;
	}

	/** 剧集的本地文件：传入的本地视频，或已下载完成的 */
	private DownloadInfo findLocal(VideoDataListBean bean) {
		// The passed-in local video matches by vid; any other episode falls back to a completed
		// download in the database.
		if (localInfo != null && localInfo.getVid().equals(bean.getVid())) {
			return localInfo;
		}
		return dbHelper.queryOverDownloadInfoFromVid(bean.getVid());
	}

	/**
	 * 保存当前剧集的播放进度到历史
	 */
	private void saveHistory() {
		if (addrBean == null) {
			return;
		}
		// An existing row for this vid is updated, otherwise a new one is inserted.
		HistoryBean bean = dbHelper.queryHistoryBeanFromVid(current.getVid());
		boolean isNew = bean == null;
		if (isNew) {
			// playType() reads the address of the episode being left, since addrBean has not been
			// cleared yet.
			bean = new HistoryBean(current.getIndex(), current.getVid(), cid, current.getName(), title, playType(),
					current.getPlatform(), cid_scal_small, cid_scal_big, cid_thumbnail, cid_bigThumbnail,
					current.getScal_small(), current.getScal_big(), current.getThumbnail(), current.getBigThumbnail());
		}
		int second = getPlaySecond();
		bean.setProgress(second);
		bean.setPlayTime(TextUtil.getTime(second));
		bean.setAllTime(TextUtil.getTime(getAllSecond()));
		bean.setTime(System.currentTimeMillis());
		bean.setFilePath(filePath());
		if (isNew) {
			dbHelper.insertHistoryBean(bean);
		} else {
			dbHelper.updateHistoryBean(bean);
		}
	}

	/** 收藏/取消收藏（专辑按 cid，单个视频按 vid） */
	private void toggleFavorite() {
		if (current == null) {
			return;
		}
		// Any existing entry means unfavourite, and with an album id every entry for that album is
		// deleted.
		List<FavoriteBean> favorites = getFavorites();
		if (!favorites.isEmpty()) {
			dbHelper.deleteFavoriteBean(favorites);
			Toast.makeText(context, "已取消收藏", Toast.LENGTH_SHORT).show();
		} else {
			FavoriteBean bean = new FavoriteBean(current.getIndex(), current.getVid(), cid, current.getName(), title,
					playType(), current.getPlatform(), cid_scal_small, cid_scal_big, cid_thumbnail, cid_bigThumbnail,
					current.getScal_small(), current.getScal_big(), current.getThumbnail(), current.getBigThumbnail());
			int second = getPlaySecond();
			bean.setProgress(second);
			bean.setPlayTime(TextUtil.getTime(second));
			bean.setAllTime(TextUtil.getTime(getAllSecond()));
			bean.setTime(System.currentTimeMillis());
			bean.setFilePath(filePath());
			dbHelper.insertFavoriteBean(bean);
			Toast.makeText(context, "已收藏", Toast.LENGTH_SHORT).show();
		}
		updateFavorite();
	}

	private List<FavoriteBean> getFavorites() {
		List<FavoriteBean> favorites = new ArrayList<FavoriteBean>();
		// Needs current to be set when there is no album id; updateFavorite is only reached after
		// current has been assigned.
		if (!TextUtils.isEmpty(cid)) {
			favorites.addAll(dbHelper.queryFavoriteBeanFromCvid(cid));
		} else {
			FavoriteBean bean = dbHelper.queryFavoriteBeanFromVid(current.getVid());
			if (bean != null) {
				favorites.add(bean);
			}
		}
		return favorites;
	}

	private void updateFavorite() {
		tv_favorite.setText(getFavorites().isEmpty() ? "收藏" : "已收藏");
	}

	/** 本地播放记 TYPE_LOCAL，否则 TYPE_ONLINE */
	private String playType() {
		return addrBean != null && addrBean.isLocal() ? "TYPE_LOCAL" : "TYPE_ONLINE";
	}

	/** 本地视频文件（非本应用下载）的路径，历史/收藏据此重新打开 */
	private String filePath() {
		DownloadInfo info = findLocal(current);
		// Only a single-file path is returned; folder downloads give an empty string.
		return info == null || !new File(info.getDir()).isFile() ? "" : info.getDir();
	}

	/** 下载信息刷新，剧集的下载标记随之更新 */
	private void refreshDownloads() {
		// Replaces the static download list before redrawing the episode adapters.
		AppConfig.downloadInfos = dbHelper.queryDownloadInfos();
		notifyAdapters();
	}

	private void notifyAdapters() {
		jujiAdapter.notifyDataSetChanged();
		jujiListAdapter.notifyDataSetChanged();
		xiazaiAdapter.notifyDataSetChanged();
	}

	private VideoDataListBean newBean(String vid, String cid, String name, String platform, int index, String thumbnail,
			String bigThumbnail, float scal_small, float scal_big) {
		VideoDataListBean bean = new VideoDataListBean();
		bean.setVid(vid);
		bean.setCid(cid);
		bean.setName(notNull(name));
		bean.setPlatform(platform);
		bean.setIndex(index);
		bean.setThumbnail(thumbnail);
		bean.setBigThumbnail(bigThumbnail);
		bean.setScal_small(scal_small);
		bean.setScal_big(scal_big);
		return bean;
	}

	private static String notNull(String s) {
		return s == null ? "" : s;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted on every resume; onPause removes it, so at most one progress loop runs.
		refreshDownloads();
		uiHandler.post(progressRunnable);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Progress is saved before pausing, while the player position is still current.
		saveHistory();
		vv_video.pause();
		tv_play.setText("播放");
		uiHandler.removeCallbacks(progressRunnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters, stops the player, interrupts workers and removes all posts so pending
		// showData or showAddr calls never run.
		dbHelper.removeListner(TVUIShowContent.class);
		vv_video.stopPlayback();
		executorService.shutdownNow();
		uiHandler.removeCallbacksAndMessages(null);
	}
}
