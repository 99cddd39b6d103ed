/*
 * Operations a download manager offers to add, stop, pause, resume and remove download tasks and
 * to read the tracked records; DownLoader matches records by video id.
 */
package com.tv.nbplayer.download;

import com.tv.nbplayer.bean.DownloadInfo;

import java.util.List;

public interface IDownLoader {
	/**
	 * 添加一个新的下载
	 */
	boolean addDownload(DownloadInfo info);

	//增加一个新的下载
	boolean addDownload(List<DownloadInfo> list);
	/**
	 * 删除一个下载任务
	 */
	boolean removeDownload(DownloadInfo info);

	/**
	 * 停止一个下载任务
	 */
	boolean stopDownload(DownloadInfo info);

	/**
	 * 停止所有的下载
	 */
	void stopAll();

	/**
	 * 暂停一个任务
	 */
	void pauseDownload(DownloadInfo info);

	/**
	 * 继续一个被暂停的任务
	 */
	void resumeDownload(DownloadInfo info);

	List<DownloadInfo> getDownloadInfos();



}
