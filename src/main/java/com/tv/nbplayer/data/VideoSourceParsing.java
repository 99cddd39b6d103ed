/*
 * Fetches catalogue data for one platform from HOST over HTTP and maps the JSON to beans with Gson
 * and org.json. Every request carries the platform given to the constructor plus name/value query
 * pairs. List methods catch any failure, log it and return an empty list, getVideoDetails returns
 * null, and the address method returns a bean with only what was set before the failure. Playback
 * addresses come not from HOST but from the YouKuJarUtil plugin, for the requested quality.
 */
package com.tv.nbplayer.data;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnodex.youku.invorklib.YouKuJarUtil;
import com.melnodex.youku.invorklib.file;
import com.melnodex.youku.invorklib.video;
import com.tv.nbplayer.bean.QueryParam;
import com.tv.nbplayer.bean.SlidingBean;
import com.tv.nbplayer.bean.Table;
import com.tv.nbplayer.bean.VideoAddrBean;
import com.tv.nbplayer.bean.VideoAddrListBean;
import com.tv.nbplayer.bean.VideoDataListBean;
import com.tv.nbplayer.bean.VideoDetailsBean;
import com.tv.nbplayer.utils.HttpUtil;
import com.tv.nbplayer.utils.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线视频平台的数据解析（video.example 接口），播放地址由解析插件给出
 */
public class VideoSourceParsing extends VideoBaseParsing {
	private static final String HOST = "http://video.example";
	/** 各平台的分类菜单：id，名称 */
	private static final String[][] MENU = {{"1", "电影"}, {"2", "电视剧"}, {"3", "综艺"}, {"4", "动漫"}};
	private final String platform;
	private final Gson gson = new Gson();

	public VideoSourceParsing(String platform) {
		this.platform = platform;
	}

	@Override
	protected String[] filters() {
		return new String[]{"会员", "付费"};
	}

	@Override
	public List<SlidingBean> getsSlidingBeans() {
		// The menu is the same four fixed entries for every platform; nothing is fetched.
		List<SlidingBean> beans = new ArrayList<SlidingBean>();
		for (String[] item : MENU) {
			SlidingBean bean = new SlidingBean();
			bean.setId(item[0]);
			bean.setName(item[1]);
			beans.add(bean);
		}
		return beans;
	}

	private String get(String path, String... params) throws Exception {
		// params are read as name, value pairs and the builder encodes each value; an unpaired
		// last name is dropped because the loop needs i + 1 in range. E.g. get("/list", "cid",
		// "5", "tab", "", "page", "2") requests HOST/list?platform=p&cid=5&tab=&page=2.
		Uri.Builder builder = Uri.parse(HOST + path).buildUpon().appendQueryParameter("platform", platform);
		for (int i = 0; i + 1 < params.length; i += 2) {
			builder.appendQueryParameter(params[i], params[i + 1]);
		}
		return new HttpUtil().getJson(builder.build().toString());
	}

	@Override
	public List<Table> getTables(QueryParam qp) {
		List<Table> tables = new ArrayList<Table>();
		try {
			List<Table> all = gson.fromJson(get("/tabs", "cid", qp.getAuto_id()), new TypeToken<List<Table>>() {}.getType());
			// Gson gives null for an empty body, so the loop throws and the catch returns the
			// empty list; only tabs for which the inherited isContinu returns false are kept.
			for (Table table : all) {
				if (!isContinu(table.getTitle())) {
					tables.add(table);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return tables;
	}

	private List<VideoDataListBean> dataOf(String json) throws Exception {
		JSONObject jo = new JSONObject(json);
		// A response without a data key counts as no results rather than as an error.
		if (!haveKey(jo, "data")) {
			return new ArrayList<VideoDataListBean>();
		}
		return gson.fromJson(jo.getJSONArray("data").toString(), new TypeToken<List<VideoDataListBean>>() {}.getType());
	}

	public List<VideoDataListBean> getVideoDataBeans(QueryParam qp) {
		try {
			// Without a filter bean the tab parameter is sent empty.
			String tab = qp.getFilterBean() == null ? "" : qp.getFilterBean().getLeixing_id();
			// page_no is sent unchanged here, unlike search, which subtracts one.
			return dataOf(get("/list", "cid", qp.getAuto_id(), "tab", tab, "page", qp.getPage_no()));
		} catch (Exception e) {
			Logger.error(e);
			return new ArrayList<VideoDataListBean>();
		}
	}

	/** 搜索：页码从1开始 */
	public List<VideoDataListBean> search(QueryParam qp, String kind) {
		try {
			// Callers count pages from 1 and the service from 0: page_no "1" sends page=0. A
			// page_no that is not a number throws and gives an empty list.
			int page = Integer.parseInt(qp.getPage_no()) - 1;
			return dataOf(get("/search", "q", qp.getQuery(), "kind", kind, "page", String.valueOf(page)));
		} catch (Exception e) {
			Logger.error(e);
			return new ArrayList<VideoDataListBean>();
		}
	}

	public List<VideoDataListBean> getVideoMessageBeans(QueryParam qp) {
		try {
			return dataOf(get("/episodes", "cid", qp.getCid()));
		} catch (Exception e) {
			Logger.error(e);
			return new ArrayList<VideoDataListBean>();
		}
	}

	public VideoDetailsBean getVideoDetails(QueryParam qp) {
		try {
			// Any failure, including malformed JSON, gives null, so callers must check.
			return gson.fromJson(get("/detail", "cid", qp.getCid()), VideoDetailsBean.class);
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}

	@Override
	public VideoAddrBean getVideoAddrBeans(Context context, QueryParam qp) {
		// Without a quality argument, quality "1" is asked for.
		return getVideoAddrBeans(context, qp, "1");
	}

	/** 解析插件给出某清晰度的分段地址 */
	public VideoAddrBean getVideoAddrBeans(Context context, QueryParam qp, String qingxidu) {
		VideoAddrBean bean = new VideoAddrBean();
		bean.setVid(qp.getVid());
		try {
			// If the plugin's JSON lacks files, the loop throws and the bean keeps the vid, title
			// and duration already set.
			video v = gson.fromJson(YouKuJarUtil.getInstance(context).GetDownLoadAddr(qingxidu, qp.getVid()), video.class);
			bean.setTi(v.title);
			bean.setTd(String.valueOf(v.seconds));
			for (int i = 0; i < v.files.size(); i++) {
				file f = v.files.get(i);
				// Segments are added in plugin order, each built with its index i.
				VideoAddrListBean item = new VideoAddrListBean(f.furl, i);
				item.setSecond(String.valueOf(f.seconds));
				item.setFileSize(f.size);
				bean.getVideoAddrListBeans().add(item);
			}
			// 第二条线路：整段的 m3u8 地址
			bean.setPlayUrl(YouKuJarUtil.getInstance(context).GetM3u8(qingxidu, qp.getVid()));
		} catch (Exception e) {
			Logger.error(e);
		}
		// Returned even after a failure, holding whatever fields were filled before it.
		return bean;
	}
}
