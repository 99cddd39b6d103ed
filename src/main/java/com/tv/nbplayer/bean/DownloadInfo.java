package com.tv.nbplayer.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tv.nbplayer.data.IData;
import com.tv.nbplayer.downloadAPK.download.ADBean;

import java.io.Serializable;

@DatabaseTable
public class DownloadInfo extends ADBean implements Comparable<DownloadInfo>,
		Serializable, IData {
	private static final long serialVersionUID = 1540641L;
	/**
	 * ORMLite generates this key when the row is inserted; the 0 default marks a record that has
	 * not been saved yet.
	 */
	@DatabaseField(generatedId = true)
	private int _id = 0;// 主键
	/**
	 * Unique column, so the database rejects a second row with the same vid; the constructors and
	 * setVid trim it so that " a1" and "a1" count as the same key.
	 */
	@DatabaseField(unique = true)
	private String vid = "";// 视频id
	@DatabaseField
	private String name_cid = "";// 专辑名称
	@DatabaseField
	private String cid = "";// 专辑id
	@DatabaseField
	private String name = "";// 视频名称
	/**
	 * Holds one of the status constants below; the WAIT default (0x2) means a record built by any
	 * constructor starts out waiting.
	 */
	@DatabaseField
	private int status = WAIT;// 视频状态
	@DatabaseField
	private String dir = "";// 视频下载存放地址
	@DatabaseField
	private int currenLoad = 0;// 当前下载进度
	@DatabaseField
	private long fileSize = 0;// 文件大小
	@DatabaseField
	private String td = "";// 原始清晰度td值
	@DatabaseField
	private String times = "";// 下载剩余时间
	@DatabaseField
	private String creatTime = "";// 创建(下载)时间
	@DatabaseField
	private boolean isOurDown = false;// 是爱奇艺还是我们
	@DatabaseField
	private String platform = "";// 播放平台
	/**
	 * Defaults to "1" and changes only through the second constructor or setQingxidu.
	 */
	@DatabaseField
	private String qingxidu = "1";// 清晰度
	@DatabaseField
	private int index = 0;// 索引
	// --------添加专辑的图集信息-------
	@DatabaseField
	private float cid_scal_small = 1.2f;
	@DatabaseField
	private float cid_scal_big = 1.2f;
	@DatabaseField
	private String cid_thumbnail = "";
	@DatabaseField
	private String cid_bigThumbnail = "";
	// --------添加视频的图集信息-------
	@DatabaseField
	private float vid_scal_small = 1.2f;
	@DatabaseField
	private float vid_scal_big = 1.2f;
	@DatabaseField
	private String vid_thumbnail = "";
	@DatabaseField
	private String vid_bigThumbnail = "";

	public DownloadInfo() {

	}

	/**
	 * Leaves cid and platform at "" and qingxidu at "1"; a null vid or a null thumbnail argument
	 * throws NullPointerException from trim or startsWith.
	 */
	public DownloadInfo(String vid, String name, String dir, long fileSize,
			String td, String times, String creatTime, String name_cid,
			int index, float cid_scal_small, float cid_scal_big,
			String cid_thumbnail, String cid_bigThumbnail,
			float vid_scal_small, float vid_scal_big, String vid_thumbnail,
			String vid_bigThumbnail) {
		this.vid = vid.trim();
		this.name = name;
		this.dir = dir;
		this.fileSize = fileSize;
		this.td = td;
		this.times = times;
		this.creatTime = creatTime;
		this.name_cid = name_cid;
		this.index = index;

		this.cid_scal_small = cid_scal_small;
		this.cid_scal_big = cid_scal_big;
		this.cid_thumbnail = cid_thumbnail.startsWith("file://") ? cid_thumbnail
				: "file://" + cid_thumbnail;
		this.cid_bigThumbnail = cid_bigThumbnail
				.startsWith("file://") ? cid_bigThumbnail
				: "file://" + cid_bigThumbnail;

		this.vid_scal_small = vid_scal_small;
		this.vid_scal_big = vid_scal_big;
		this.vid_thumbnail = vid_thumbnail
				.startsWith("file://") ? vid_thumbnail
				: "file://" + vid_thumbnail;

		this.vid_bigThumbnail = vid_bigThumbnail
				.startsWith("file://") ? vid_bigThumbnail
				: "file://" + vid_bigThumbnail;
	}

	public DownloadInfo(String cid, String vid, String name, String platform,
			String qingxidu, String name_cid, int index, float cid_scal_small,
			float cid_scal_big, String cid_thumbnail, String cid_bigThumbnail,
			float vid_scal_small, float vid_scal_big, String vid_thumbnail,
			String vid_bigThumbnail) {
		this.cid = cid;
		this.vid = vid.trim();
		this.name = name;
		this.platform = platform;
		this.qingxidu = qingxidu;
		this.name_cid = name_cid;
		this.index = index;

		this.cid_scal_small = cid_scal_small;
		this.cid_scal_big = cid_scal_big;
		this.cid_thumbnail = cid_thumbnail;
		this.cid_bigThumbnail = cid_bigThumbnail;

		this.vid_scal_small = vid_scal_small;
		this.vid_scal_big = vid_scal_big;
		this.vid_thumbnail = vid_thumbnail;
		this.vid_bigThumbnail = vid_bigThumbnail;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public boolean isOurDown() {
		return isOurDown;
	}

	public void setOurDown(boolean isOurDown) {
		this.isOurDown = isOurDown;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getVid() {
		return vid;
	}

	/**
	 * Trims for the same reason as the constructors, so updates match the unique key; a null
	 * argument throws NullPointerException.
	 */
	public void setVid(String vid) {
		this.vid = vid.trim();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public int getCurrenLoad() {
		return currenLoad;
	}

	public void setCurrenLoad(int currenLoad) {
		this.currenLoad = currenLoad;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public String getTd() {
		return td;
	}

	public void setTd(String td) {
		this.td = td;
	}

	public String getQingxidu() {
		return qingxidu;
	}

	public void setQingxidu(String qingxidu) {
		this.qingxidu = qingxidu;
	}

	public String getName_cid() {
		return name_cid;
	}

	public void setName_cid(String name_cid) {
		this.name_cid = name_cid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Orders by index alone, ascending: index 3 against 5 gives -1, and 5 against 3 gives 1.
	 * Comparing instead of subtracting cannot overflow, and records with equal indexes compare as
	 * 0 whatever their vid.
	 */
	@Override
	public int compareTo(DownloadInfo o) {
		if (index > o.getIndex()) {
			return 1;
		} else if (index < o.getIndex()) {
			return -1;
		}
		return 0;
	}

	// 下载状态-等待
	public static final int WAIT = 0x2;
	// 下载状态-下载中
	public static final int DOWN = 0x4;
	// 下载状态-停止
	public static final int STOP = 0x8;
	// 下载状态-完成
	public static final int OVER = 0x10;
	// 下载状态-错误
	public static final int ERROR = 0x20;

	/**
	 * Continues the single-bit sequence after ERROR.
	 */
	public static final int REMOVE = 0x40;

	public float getCid_scal_small() {
		return cid_scal_small;
	}

	public void setCid_scal_small(float cid_scal_small) {
		this.cid_scal_small = cid_scal_small;
	}

	public float getCid_scal_big() {
		return cid_scal_big;
	}

	public void setCid_scal_big(float cid_scal_big) {
		this.cid_scal_big = cid_scal_big;
	}

	public String getCid_bigThumbnail() {
		return cid_bigThumbnail;
	}

	public void setCid_bigThumbnail(String cid_bigThumbnail) {
		this.cid_bigThumbnail = cid_bigThumbnail;
	}

	public String getCid_thumbnail() {
		return cid_thumbnail;
	}

	public void setCid_thumbnail(String cid_thumbnail) {
		this.cid_thumbnail = cid_thumbnail;
	}

	public float getVid_scal_small() {
		return vid_scal_small;
	}

	public void setVid_scal_small(float vid_scal_small) {
		this.vid_scal_small = vid_scal_small;
	}

	public float getVid_scal_big() {
		return vid_scal_big;
	}

	public void setVid_scal_big(float vid_scal_big) {
		this.vid_scal_big = vid_scal_big;
	}

	public String getVid_thumbnail() {
		return vid_thumbnail;
	}

	public void setVid_thumbnail(String vid_thumbnail) {
		this.vid_thumbnail = vid_thumbnail;
	}

	public String getVid_bigThumbnail() {
		return vid_bigThumbnail;
	}

	public void setVid_bigThumbnail(String vid_bigThumbnail) {
		this.vid_bigThumbnail = vid_bigThumbnail;
	}

}
