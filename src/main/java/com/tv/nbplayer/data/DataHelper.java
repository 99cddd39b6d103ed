/*
 * Single entry point that the screens call for online catalogue data, live channel data and the
 * download folder. Each online call reads the platform from its QueryParam and forwards to a
 * VideoSourceParsing kept per platform, while live calls go to one CNTVLiveParsing. Parsers are
 * created on first use and reused while the singleton lives.
 */
package com.tv.nbplayer.data;

import android.content.Context;

import com.tv.nbplayer.bean.LiveBean;
import com.tv.nbplayer.bean.LiveInfo;
import com.tv.nbplayer.bean.QueryLiveParam;
import com.tv.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.SlidingBean;
import com.tv.nbplayer.bean.Table;
import com.tv.nbplayer.bean.VideoAddrBean;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.bean.VideoDetailsBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据入口：在线视频（按平台的解析器）、直播、下载目录
 */
public class DataHelper implements IData {
	private static DataHelper dataHelper;
	/**
	 * One parser per platform string, filled lazily by getParsing.
	 */
	private final Map<String, VideoSourceParsing> parsings = new HashMap<String, VideoSourceParsing>();
	private final ILive live = new CNTVLiveParsing();

	private DataHelper() {
	}

	/**
	 * The context is not used; the first call creates the instance and later calls return it.
	 */
	public static synchronized DataHelper getInstance(Context context) {
		if (dataHelper == null) {
			dataHelper = new DataHelper();
		}
		return dataHelper;
	}

	public static void ReleaseDataHelper(Context context) {
		// The next getInstance builds a fresh helper, whose parser map starts empty again.
		dataHelper = null;
	}

	/**
	 * Synchronized because HashMap is not thread-safe; a platform seen for the first time gets a
	 * new parser, later calls with the same string get that one, and a null platform is a key like
	 * any other.
	 */
	private synchronized VideoSourceParsing getParsing(String platform) {
		VideoSourceParsing parsing = parsings.get(platform);
		if (parsing == null) {
			parsing = new VideoSourceParsing(platform);
			parsings.put(platform, parsing);
		}
		return parsing;
	}

	/** 分类菜单 */
	public List<SlidingBean> getsSlidingBeans(String platform) {
		return getParsing(platform).getsSlidingBeans();
	}

	/** 分类下的标签页 */
	public List<Table> getTables(QueryParam qp) {
		return getParsing(qp.getPlatform()).getTables(qp);
	}

	/** 视频列表（分页） */
	public List<VideoDataListBean> getVideoDataBeans(QueryParam qp) {
		return getParsing(qp.getPlatform()).getVideoDataBeans(qp);
	}

	/** 精品搜索：本平台的专辑 */
	public List<VideoDataListBean> getProgramSearchBeans(QueryParam qp) {
		// The kind "program" asks the service for albums, "video" below for single videos; both
		// share the 1-based page handling of search.
		return getParsing(qp.getPlatform()).search(qp, "program");
	}

	/** 综合搜索：各平台的单个视频 */
	public List<VideoDataListBean> getVideoSearchBeans(QueryParam qp) {
		return getParsing(qp.getPlatform()).search(qp, "video");
	}

	/** 专辑的剧集 */
	public List<VideoDataListBean> getVideoMessageBeans(QueryParam qp) {
		return getParsing(qp.getPlatform()).getVideoMessageBeans(qp);
	}

	/** 专辑详情 */
	public VideoDetailsBean getVideoDetails(QueryParam qp) {
		return getParsing(qp.getPlatform()).getVideoDetails(qp);
	}

	/** 某一集某一清晰度的分段地址 */
	public VideoAddrBean getVideoAddrBeans(Context context, QueryParam qp, String qingxidu) {
		return getParsing(qp.getPlatform()).getVideoAddrBeans(context, qp, qingxidu);
	}

	public String getDownloadDir(Context context) {
		// The context is not used; the folder is the fixed constant from IData.
		return DEFAULT_DOWNLOADE_FOLDER;
	}

	public List<LiveBean> getLiveBeans(String url) {
		return live.getLiveBeans(url);
	}

	public List<LiveInfo> getLiveInfos(QueryLiveParam param) {
		return live.getLiveInfos(param);
	}
}
