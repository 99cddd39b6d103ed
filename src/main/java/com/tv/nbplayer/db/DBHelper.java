/*
 * Wraps the SQLite database through ORMLite, with three tables holding downloads, play history and
 * favorites, and one shared instance obtained through getInstance. Each table has one lazily
 * created DAO that the insert, update, delete and query methods use. Most writes then call
 * notifyDBChanged with the class name of one screen, and only a listener registered under that
 * exact name is told. Queries mostly catch failures and return an empty list, null or an empty
 * string, while several delete and update methods let DAO exceptions reach the caller.
 */
package com.tv.nbplayer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tv.nbplayer.activity.TVFavoriteActivity;
import com.tv.nbplayer.activity.TVHistoryActivity;
import com.tv.nbplayer.bean.DownloadInfo;
import com.tv.nbplayer.bean.FavoriteBean;
import com.tv.nbplayer.bean.HistoryBean;
import com.tv.nbplayer.ui.TVUIShowContent;
import com.tv.nbplayer.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 数据库封装
 * 
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = DBHelper.class.getName();
	public static final String DB_NAME = "Player34";
	/**
	 * Raising this number makes onUpgrade drop and recreate every table, so all stored downloads,
	 * history and favorites are lost.
	 */
	public static final int VERSION = 34;// 数据库版本,
	public static DBHelper dbHelper = null;
	/**
	 * The map is static, so every instance shares it, and it holds one listener per class name.
	 */
	private static HashMap<String, DBChangeListener> listeners = new HashMap<String, DBHelper.DBChangeListener>();
	private RuntimeExceptionDao<DownloadInfo, Integer> downloadInfoDao = null;
	private RuntimeExceptionDao<HistoryBean, Integer> historyBeanDao = null;
	private RuntimeExceptionDao<FavoriteBean, Integer> favoriteBeanDao = null;

	public DBHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		super(context, databaseName, factory, databaseVersion);
	}

	public DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * The instance is built with the context of the first caller; contexts passed in later calls
	 * are ignored once it exists.
	 */
	public static DBHelper getInstance(Context context) {
		if (dbHelper == null) {
			synchronized (DBHelper.class) {
				if (dbHelper == null)
					dbHelper = new DBHelper(context);
			}
		}
		return dbHelper;
	}

	/**
	 * 设置数据库数据变化的监听器
	 * 
	 * @param cls
	 * @param listener
	 */
	public void setListener(Class<?> cls, DBChangeListener listener) {
		setListener(cls.getName(), listener);
	}

	/**
	 * A null listener is ignored; registering again under the same name replaces the earlier
	 * listener.
	 */
	public void setListener(String clsName, DBChangeListener listener) {
		if (listener != null) {
			listeners.put(clsName, listener);
		}
	}

	/**
	 * 移除数据库数据变化的监听器
	 * 
	 * @param cls
	 */
	public void removeListner(Class<?> cls) {
		removeListner(cls.getName());
	}

	public void removeListner(String clsName) {
		if (listeners != null) {
			listeners.remove(clsName);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, DownloadInfo.class);
			TableUtils.createTable(connectionSource, HistoryBean.class);
			TableUtils.createTable(connectionSource, FavoriteBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("初始化数据库失败" + e);
			Log.e(TAG, "Creat table error!!!");
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, DownloadInfo.class, true);
			TableUtils.dropTable(connectionSource, HistoryBean.class, true);
			TableUtils.dropTable(connectionSource, FavoriteBean.class, true);
			onCreate(db, connectionSource);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Upgrade table error!!!");
		}
	}

	/**
	 * The DAO is created once under the class lock and reused by every method that touches this
	 * table.
	 */
	public RuntimeExceptionDao<DownloadInfo, Integer> getDownloadInfoDao() {
		if (downloadInfoDao == null) {
			synchronized (DBHelper.class) {
				if (downloadInfoDao == null) {
					downloadInfoDao = getRuntimeExceptionDao(DownloadInfo.class);
				}
			}
		}
		return downloadInfoDao;
	}

	public RuntimeExceptionDao<HistoryBean, Integer> getHistoryBeanDao() {
		if (historyBeanDao == null) {
			synchronized (DBHelper.class) {
				if (historyBeanDao == null) {
					historyBeanDao = getRuntimeExceptionDao(HistoryBean.class);
				}
			}
		}
		return historyBeanDao;
	}

	public RuntimeExceptionDao<FavoriteBean, Integer> getFavoriteBeanDao() {
		if (favoriteBeanDao == null) {
			synchronized (DBHelper.class) {
				if (favoriteBeanDao == null) {
					favoriteBeanDao = getRuntimeExceptionDao(FavoriteBean.class);
				}
			}
		}
		return favoriteBeanDao;
	}

	// 以下是 下载信息表
	/**
	 * 添加一条下载信息
	 * 
	 * @param downloadInfo
	 * 
	 */
	public void insertDownloadInfo(DownloadInfo downloadInfo) {
		// The listener is notified even when create throws, because the notify call sits outside
		// the try.
		try {
			RuntimeExceptionDao<DownloadInfo, Integer> dao = this.getDownloadInfoDao();
			dao.create(downloadInfo);
		} catch (Exception e) {
			Logger.error(e);
		}
		notifyDBChanged(TVUIShowContent.class.getName());
	}

	public void insertDownloadInfo(List<DownloadInfo> downloadInfos, Boolean isrollback) {
		// An empty list does nothing; the listener is told only when the batch create returns
		// without throwing.
		if (!downloadInfos.isEmpty()) {
			try {
				RuntimeExceptionDao<DownloadInfo, Integer> dao = this.getDownloadInfoDao();
				dao.create(downloadInfos);
				notifyDBChanged(TVUIShowContent.class.getName());
			} catch (Exception e) {
				Logger.error(e);
			}
		}
	}

	/**
	 * 添加多条下载信息
	 * 
	 * @param downloadInfos
	 */
	public void insertDownloadInfo(List<DownloadInfo> downloadInfos) {
		// Null quality, cid and name_cid fields get defaults before saving. Each item has its own
		// try, so one failed row does not stop the rest. No listener is notified here.
		if (!downloadInfos.isEmpty()) {
			RuntimeExceptionDao<DownloadInfo, Integer> dao = this.getDownloadInfoDao();
			for (DownloadInfo info : downloadInfos) {
				try {
					if (info.getQingxidu() == null) {
						info.setQingxidu("1");
					}
					if (info.getCid() == null) {
						info.setCid("");
					}
					if (info.getName_cid() == null) {
						info.setName_cid("");
					}
					dao.create(info);
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		}
	}

	/**
	 * 删除一条下载信息
	 * 
	 * @param download
	 */
	public void deleteDownloadInfo(DownloadInfo download) {
		// There is no try here: a DAO failure reaches the caller as a runtime exception, and no
		// listener is told.
		RuntimeExceptionDao<DownloadInfo, Integer> dao = this.getDownloadInfoDao();
		dao.delete(download);
	}

	/**
	 * 删除多条下载信息
	 * 
	 * @param downloads
	 */
	public void deleteDownloadInfo(List<DownloadInfo> downloads) {
		RuntimeExceptionDao<DownloadInfo, Integer> dao = this.getDownloadInfoDao();
		for (DownloadInfo download : downloads) {
			dao.delete(download);
		}
	}

	/**
	 * 更新一条下载信息
	 * 
	 * @param download
	 */
	public void updateDownloadInfo(DownloadInfo download) {
		RuntimeExceptionDao<DownloadInfo, Integer> dao = this.getDownloadInfoDao();
		dao.update(download);
		// Only a download that has reached OVER notifies the screen, so ordinary progress updates
		// leave it alone.
		if (download.getStatus() == DownloadInfo.OVER) {
			notifyDBChanged(TVUIShowContent.class.getName());
		}
	}

	/**
	 * 查询
	 * 
	 * @return
	 */
	public List<DownloadInfo> queryDownloadInfos() {
		List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
		// On failure the empty list made above is returned, never null.
		try {
			downloadInfos = this.getDownloadInfoDao().queryForAll();
		} catch (Exception e) {
			Logger.error(e);
		}
		return downloadInfos;
	}

	public DownloadInfo queryDownloadInfoFromVid(String vid) {
		List<DownloadInfo> infos;
		try {
			// The vid is trimmed before the lookup; a null vid throws inside the try, is logged,
			// and the method returns null.
			infos = this.getDownloadInfoDao().queryForEq("vid", vid.trim());
			Logger.debug("tt", "db queryDownloadInfoFromVid infos:" + infos);
			if (infos != null && infos.size() > 0) {
				return infos.get(0);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return null;
	}

	public DownloadInfo queryOverDownloadInfoFromVid(String vid) {
		List<DownloadInfo> infos;
		try {
			infos = this.getDownloadInfoDao().queryForEq("vid", vid.trim());
			Logger.debug("tt", "db queryDownloadInfoFromVid infos:" + infos);
			// Only the first matching row is checked, so if it is not OVER the result is null even
			// when a later row is finished.
			if (infos != null && infos.size() > 0) {
				if (infos.get(0).getStatus() == DownloadInfo.OVER) {
					return infos.get(0);
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return null;
	}

	public List<DownloadInfo> queryDownloadInfoFromCid(String cid) {
		List<DownloadInfo> infos = null;
		// Unlike queryDownloadInfos, a failure here returns null rather than an empty list.
		try {
			infos = this.getDownloadInfoDao().queryForEq("cid", cid.trim());
			Logger.debug("tt", "db queryDownloadInfoFromVid infos:" + infos);
		} catch (Exception e) {
			Logger.error(e);
		}
		return infos;
	}

	public boolean isDownLoad(String vid) {
		DownloadInfo download = queryDownloadInfoFromVid(vid);
		// True for a row in any status, not only for a finished download.
		return download != null;
	}

	/***************************** 以下是 播放进度表 ***************************************/
	/**
	 * 添加一条记录
	 * 
	 * @param playProgress
	 */
	public void insertHistoryBean(HistoryBean playProgress) {
		// As with downloads, the history screen is notified even when the insert fails.
		try {
			RuntimeExceptionDao<HistoryBean, Integer> dao = this.getHistoryBeanDao();
			dao.create(playProgress);
		} catch (Exception e) {
			Logger.error(e);
		}
		notifyDBChanged(TVHistoryActivity.class.getName());
	}

	/**
	 * 添加多条记录
	 * 
	 * @param playProgresses
	 */
	public void insertHistoryBean(List<HistoryBean> playProgresses) {
		RuntimeExceptionDao<HistoryBean, Integer> dao;
		// All inserts share one try, so the first failure stops the rest while the rows already
		// created stay saved.
		try {
			dao = this.getHistoryBeanDao();
			for (HistoryBean playProgress : playProgresses) {
				dao.create(playProgress);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		notifyDBChanged(TVHistoryActivity.class.getName());
	}

	/**
	 * 删除一条记录
	 * 
	 * @param playProgress
	 */
	public void deleteHistoryBean(HistoryBean playProgress) {
		RuntimeExceptionDao<HistoryBean, Integer> dao = this.getHistoryBeanDao();
		dao.delete(playProgress);
		notifyDBChanged(TVHistoryActivity.class.getName());
	}

	/**
	 * 删除多条记录
	 * 
	 * @param playProgresses
	 */
	public void deleteHistoryBean(List<HistoryBean> playProgresses) {
		RuntimeExceptionDao<HistoryBean, Integer> dao = this.getHistoryBeanDao();
		for (HistoryBean playProgress : playProgresses) {
			dao.delete(playProgress);
		}
		notifyDBChanged(TVHistoryActivity.class.getName());
	}

	/**
	 * 更新一条记录
	 * 
	 * @param playProgress
	 */
	public void updateHistoryBean(HistoryBean playProgress) {
		RuntimeExceptionDao<HistoryBean, Integer> dao = this.getHistoryBeanDao();
		dao.update(playProgress);
		notifyDBChanged(TVHistoryActivity.class.getName());
	}

	/**
	 * 查询所有播放进度记录
	 * 
	 * @return
	 */
	public List<HistoryBean> queryHistoryBeans() {
		List<HistoryBean> historyBeans = new ArrayList<HistoryBean>();
		try {
			historyBeans = this.getHistoryBeanDao().queryForAll();
			// Sorted newest first by time: times 100, 300 and 200 come back as 300, 200, 100.
			Collections.sort(historyBeans, new Comparator<HistoryBean>() {

				@Override
				public int compare(HistoryBean lhs, HistoryBean rhs) {
					return Long.compare(rhs.getTime(), lhs.getTime());
				}
			});

		} catch (Exception e) {
			Logger.error(e);
		}
		return historyBeans;
	}

	/**
	 * 根据视频id查询该视频的播放进度
	 * 
	 * @param vid
	 * @return
	 */
	public HistoryBean queryHistoryBeanFromVid(String vid) {
		List<HistoryBean> infos;
		try {
			// Unlike the download lookups, the vid is not trimmed here.
			infos = this.getHistoryBeanDao().queryForEq("vid", vid);
			if (infos != null && infos.size() > 0) {
				return infos.get(0);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return null;
	}

	public List<HistoryBean> queryHistoryBeanFromCvid(String cid) {
		// No try here, so DAO failures reach the caller.
		return this.getHistoryBeanDao().queryForEq("cid", cid);

	}

	/**
	 * 往收藏表插入一条数据
	 * 
	 * @param favorite
	 */
	public void insertFavoriteBean(FavoriteBean favorite) {
		RuntimeExceptionDao<FavoriteBean, Integer> dao;
		try {
			dao = this.getFavoriteBeanDao();
			dao.create(favorite);
		} catch (Exception e) {
			Logger.error(e);
		}
		notifyDBChanged(TVFavoriteActivity.class.getName());
	}

	/**
	 * 往收藏表插入多条数据
	 * 
	 * @param favorites
	 */
	public void insertFavoriteBean(List<FavoriteBean> favorites) {
		RuntimeExceptionDao<FavoriteBean, Integer> dao;
		// As with history, one failure stops the remaining favorites inserts, and the listener is
		// still notified.
		try {
			dao = this.getFavoriteBeanDao();
			for (FavoriteBean favorite : favorites) {
				dao.create(favorite);
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		notifyDBChanged(TVFavoriteActivity.class.getName());
	}

	/**
	 * 删除一条收藏数据
	 * 
	 * @param favorite
	 */
	public void deleteFavoriteBean(FavoriteBean favorite) {
		RuntimeExceptionDao<FavoriteBean, Integer> dao = this.getFavoriteBeanDao();
		dao.delete(favorite);
		notifyDBChanged(TVFavoriteActivity.class.getName());
	}

	/**
	 * 删除多条收藏数据
	 * 
	 * @param favorites
	 */
	public void deleteFavoriteBean(List<FavoriteBean> favorites) {
		RuntimeExceptionDao<FavoriteBean, Integer> dao = this.getFavoriteBeanDao();
		for (FavoriteBean favorite : favorites) {
			dao.delete(favorite);
		}
		notifyDBChanged(TVFavoriteActivity.class.getName());
	}

	/**
	 * 更新一条收藏数据
	 * 
	 * @param favorite
	 */
	public void updateFavoriteBean(FavoriteBean favorite) {
		RuntimeExceptionDao<FavoriteBean, Integer> dao = this.getFavoriteBeanDao();
		dao.update(favorite);
		notifyDBChanged(TVFavoriteActivity.class.getName());
	}

	/**
	 * 查询所有收藏数据
	 * 
	 * @return
	 */
	public List<FavoriteBean> queryFavoriteBeans() {
		List<FavoriteBean> favoriteBeans = new ArrayList<FavoriteBean>();
		try {
			favoriteBeans = this.getFavoriteBeanDao().queryForAll();
			// Sorted newest first by time, the same order as the history list.
			if (favoriteBeans != null) {
				Collections.sort(favoriteBeans, new Comparator<FavoriteBean>() {

					@Override
					public int compare(FavoriteBean lhs, FavoriteBean rhs) {
						return Long.compare(rhs.getTime(), lhs.getTime());
					}
				});
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return favoriteBeans;
	}

	/**
	 * 根据视频id查询该视频是否被收藏
	 * 
	 * @param vid
	 * @return
	 */
	public FavoriteBean queryFavoriteBeanFromVid(String vid) {
		// No try here, so a DAO failure reaches the caller instead of giving null.
		List<FavoriteBean> infos = this.getFavoriteBeanDao().queryForEq("vid", vid);
		if (infos != null && infos.size() > 0) {
			return infos.get(0);
		}
		return null;
	}

	public List<FavoriteBean> queryFavoriteBeanFromCvid(String cid) {
		return this.getFavoriteBeanDao().queryForEq("cid", cid);

	}

	/**
	 * 查询历史表中该cid最新播放的视频id
	 * 
	 * @param cid
	 * @return
	 */
	public String queryVid(String cid) {
		// Returns an empty string when the cid has no history or its newest row has an empty vid.
		String re = "";
		List<HistoryBean> historyBeans = queryHistoryBeanFromCvid(cid);
		String vid;
		if (historyBeans != null && historyBeans.size() > 0) {
			// Sorting by time descending puts the most recently played episode of this cid at
			// index 0.
			Collections.sort(historyBeans, new Comparator<HistoryBean>() {

				@Override
				public int compare(HistoryBean lhs, HistoryBean rhs) {
					return Long.compare(rhs.getTime(), lhs.getTime());
				}
			});
			vid = historyBeans.get(0).getVid();
			if (!TextUtils.isEmpty(vid)) {
				re = vid;

			}
		}
		return re;
	}

	/**
	 * 通知数据变化
	 * 
	 * @param clsName
	 */
	private void notifyDBChanged(String clsName) {
		// An empty name notifies nobody; otherwise only the listener whose key equals the name
		// exactly is called, on the same thread that made the change.
		if (!TextUtils.isEmpty(clsName)) {
			Set<String> key = listeners.keySet();
			for (String ks : key) {
				if (ks != null && listeners.get(ks) != null) {
					if (clsName.equals(ks)) {
						listeners.get(ks).onDBChanged();
					}
				}
			}
		}
	}

	/**
	 * 数据库数据改变通知接口
	 * 
	 * 
	 */
	public interface DBChangeListener {
		void onDBChanged();
	}

}
