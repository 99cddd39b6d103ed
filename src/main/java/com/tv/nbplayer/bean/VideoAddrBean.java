/*
 * Describes one video that may be split into several segments, each a VideoAddrListBean, and hands
 * out their addresses in order. A single cursor, index, is shared by hasNext/nextUrl, getVideoUrl
 * and getBeforeSecond. nextUrl and getVideoUrl leave it one past the segment just chosen, and
 * getBeforeSecond reads it to total the lengths of earlier segments. Durations come from td or
 * from each segment's seconds, parsed with TextUtil.get4s5r, and the total size falls back to the
 * sum of segment sizes. init rewinds the cursor.
 */
package com.tv.nbplayer.bean;

import android.text.TextUtils;

import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.utils.Logger;
import com.tv.nbplayer.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单个视频链接地址（可拆分成多段视频地址）
 */
public class VideoAddrBean implements Serializable, IData {

	private static final long serialVersionUID = 37380817L;

	/**
	 * 总数文件大小
	 */
	private long fs = 0;
	/**
	 * 本视频总播放时长 默认秒 如90.12
	 */
	private String td = "";
	/**
	 * 标题
	 */
	private String ti = "";
	/**
	 * 视频编号
	 */
	private String vid = "";
	/**
	 * 是否是本地视频
	 */
	private boolean isLocal = false;

	/**
	 * 视频地址列表
	 */
	private List<VideoAddrListBean> videoAddrListBeans = new ArrayList<VideoAddrListBean>();
	private String playUrl = "";

	/**
	 * 当前要播放的地址索引
	 */
	private int index = 0;

	public VideoAddrBean() {
		super();
	}

	/**
	 * Puts the cursor back on the first segment and returns this, so the call can be chained.
	 */
	public VideoAddrBean init() {
		index = 0;
		return this;
	}

	public String getTd() {
		return td;
	}

	public void setTd(String td) {
		this.td = td;
	}

	public String getTi() {
		return ti;
	}

	public void setTi(String ti) {
		this.ti = ti;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public long getFs() {
		// 总数文件大小为0时由各段文件大小累加
		if (fs == 0) {
			for (int i = 0; i < videoAddrListBeans.size(); i++) {
				fs += videoAddrListBeans.get(i).getFileSize();
			}
		}
		return fs;
	}

	public void setFs(long fs) {
		this.fs = fs;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public List<VideoAddrListBean> getVideoAddrListBeans() {
		return videoAddrListBeans;
	}

	public void setVideoAddrListBeans(
			List<VideoAddrListBean> videoAddrListBeans) {
		this.videoAddrListBeans = videoAddrListBeans;
	}

	/**
	 * 获取可用的播放地址
	 * 
	 * @param index
	 *            如果是多段视频地址会有多个地址
	 * @return
	 */
	private String getUrl(int index) {
		String re = "";
		// Local videos use each segment's file path and online ones its URL; an empty list yields
		// an empty string in both branches.
		if (isLocal) {
			if (videoAddrListBeans.size() > 0) {
				if(index >= videoAddrListBeans.size()){
					throw new IndexOutOfBoundsException("index:"+index +" is out of videoAddrListBeans");
				}
				re = videoAddrListBeans.get(index).getLocalVideoPath();
			}
		} else {
			if (videoAddrListBeans.size() > 0) {
				if (index > videoAddrListBeans.size()) {
					throw new IndexOutOfBoundsException("index:" + index + " is out of videoAddrListBeans");
				}
				if (videoAddrListBeans.size() != 0) {
					re = videoAddrListBeans.get(index).getUrl();
				} else {
					re = "";
				}
			}
		}
		Logger.debug("index:"+index+" play video url:" +re );
		return re;
	}

	public boolean hasNext() {
		// True while the cursor is still inside the segment list; false for an empty list.
		return videoAddrListBeans.size() == 0 ? false : index < videoAddrListBeans.size();
	}

	public String nextUrl() {
		String url = "";
		// Any failure from getUrl is logged and swallowed, leaving url empty. The cursor still
		// advances, so the next call moves to the following segment.
		try {
			url = getUrl(index);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.error("eorro:\n", e);
		}
		Logger.debug("tt", "next index:"+index);
		index++;
		return url;
	}
	
	
	/**
	 * 多集剧集个数
	 * @return
	 */
	public int getVideoSize(){
		return videoAddrListBeans.size();
	}

	/**
	 * 获取进度条最大值（秒）
	 * 
	 * @return
	 */
	public int getSeekMax() {
		int re = 0;
		// A non-empty td takes precedence over the segment lengths; otherwise the parsed seconds
		// of every segment are added. A negative total is clamped to 0.
		if (!TextUtils.isEmpty(td)) {
			re = TextUtil.get4s5r(td);
		} else {
			for (int i = 0; i < videoAddrListBeans.size(); i++) {
				re += TextUtil.get4s5r(videoAddrListBeans.get(i).getSecond());
			}
		}
		Logger.debug("re:"+re);
		re = re <= 0 ? 0 : re;

		return re;
	}


	
	/**
	 * 获取当前播放的视频地址
	 * @param gotoSecond
	 * @return
	 */
	public VideoAddrListBean getVideoUrl(int gotoSecond) {
		VideoAddrListBean re = null;
		int lenght = 0;
		int idx = 0;
		if(videoAddrListBeans.size()!=0){
			// Finds the first segment whose running end time reaches gotoSecond, or else the last
			// segment, then subtracts the earlier segments to get the offset inside it. With
			// segments of 100, 200 and 300 seconds and a gotoSecond of 250, the running total
			// first reaches 300 at the second segment. The result holds that segment's URL with
			// offset 150, and index becomes 2.
			for (int i = 0; i < videoAddrListBeans.size(); i++) {
				int x = TextUtil.get4s5r(videoAddrListBeans.get(i).getSecond().trim());
				lenght += x;
				if (lenght >= gotoSecond || i == videoAddrListBeans.size() - 1) {
					lenght = lenght - x;
					re = new VideoAddrListBean(getUrl(i), gotoSecond
							- (lenght<0?0:lenght));
					idx = i;
					break;
				}
			}
		}else{
			// With no segments, getUrl returns an empty string, so the result carries "" and the
			// full gotoSecond, and index becomes 1.
			re = new VideoAddrListBean(getUrl(0), gotoSecond);
		}
		index = idx+1;
		return re;
	}

	public int getBeforeSecond() {
		int ret = 0;
		// Sums segments 0 through index-2, which are the ones before the segment last handed out.
		// In the example above, index 2 gives 100 seconds.
		for (int i = 0; i <= index-2; i++) {
			int x = TextUtil.get4s5r(videoAddrListBeans.get(i).getSecond().trim());
			ret += x;
		}
		return ret;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	
}
