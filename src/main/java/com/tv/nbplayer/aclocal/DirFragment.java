/*
 * Browses the device's external storage as a list, starting from its root. setData lists a
 * directory's children with folders first and files after, each group sorted by name ignoring
 * case. It stores them in the static files list, then refreshes the static path label and adapter.
 * Tapping a folder calls setData on it, and tapping a file does nothing. Because the current
 * directory, the list and the views are static, initData and setData can be called without an
 * instance; they skip the view updates while onDestroyView has the adapter and label nulled.
 * onCreate resets browsing to the root each time the fragment is created.
 */
package com.tv.nbplayer.aclocal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tv.nbplayer.activity.BaseFragment;
import com.ysdqbfq.taaz.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * @Description:文件浏览Fragment,从存储根目录startPath开始,先列文件夹再列文件;
 * 返回键由TVLocalActivity处理(curFile不是startPath时回到上一级)
 */
public class DirFragment extends BaseFragment {

	/** 浏览的根目录 */
	public static String startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	/** 当前显示的目录 */
	public static File curFile = new File(startPath);

	/**
	 * Shared by the adapter and the click listener and refilled in place by setData, so both
	 * always see the same order.
	 */
	private static final List<File> files = new ArrayList<File>();
	/**
	 * Static references that are set in onCreateView and nulled in onDestroyView; setData checks
	 * them for null before use.
	 */
	private static DirAdapter adapter;
	private static TextView tv_path;

	private Activity context;
	private ListView lv_dir;
	private TextView tv_empty;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Browsing is reset to the storage root whenever the fragment is created, even if curFile
		// pointed deeper.
		startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		curFile = new File(startPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_dir, container, false);
		tv_path = (TextView) view.findViewById(R.id.tv_path);
		lv_dir = (ListView) view.findViewById(R.id.lv_dir);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		adapter = new DirAdapter(context);
		lv_dir.setAdapter(adapter);
		lv_dir.setEmptyView(tv_empty);
		lv_dir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position maps into files because the adapter draws from the same list.
				File file = files.get(position);
				if (file.isDirectory()) {
					setData(file.getAbsolutePath());
				}
			}
		});
		// Runs after the adapter and path label exist, so the first listing refreshes them both.
		initData();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that later static setData calls only update the list and do not touch views
		// that are gone.
		adapter = null;
		tv_path = null;
	}

	/**
	 * 重新读取当前目录
	 */
	public static void initData() {
		setData(curFile.getAbsolutePath());
	}

	/**
	 * 进入path目录并显示它的内容
	 */
	public static void setData(String path) {
		File dir = new File(path);
		// A missing path or a plain file is ignored, and curFile keeps the directory already
		// shown.
		if (!dir.isDirectory()) {
			return;
		}
		// curFile is updated before the listing, so a later initData re-reads this same directory.
		curFile = dir;
		files.clear();
		files.addAll(listFiles(dir));
		if (tv_path != null) {
			tv_path.setText(dir.getAbsolutePath());
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// 文件夹在前、文件在后,各自按名称排序
	private static List<File> listFiles(File dir) {
		List<File> dirs = new ArrayList<File>();
		List<File> others = new ArrayList<File>();
		// File.listFiles returns null on an I/O error or an unreadable directory, which yields an
		// empty list.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					dirs.add(child);
				} else {
					others.add(child);
				}
			}
		}
		Comparator<File> byName = new Comparator<File>() {
			@Override
			public int compare(File f1, File f2) {
				// Case-insensitive order: the names "b", "A" and "c" sort as A, b, c.
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
		};
		Collections.sort(dirs, byName);
		Collections.sort(others, byName);
		// Files are appended after the folders: Music/, a.mp4 and Movies/ come out as Movies,
		// Music, a.mp4.
		dirs.addAll(others);
		return dirs;
	}

	private static class DirAdapter extends BaseAdapter {

		private final Activity context;
		private final LayoutInflater inflater;
		/**
		 * Produces strings like 2020-01-31 09:05, with minutes only and no seconds.
		 */
		private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

		DirAdapter(Activity context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.dir_list_item, null);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			File file = files.get(position);
			holder.tv_name.setText(file.getName());
			// lastModified returns 0 for a file that no longer exists, which shows as the epoch
			// date.
			String time = format.format(new Date(file.lastModified()));
			if (file.isDirectory()) {
				holder.tv_type.setText("文件夹");
				holder.tv_info.setText(time);
			} else {
				holder.tv_type.setText("文件");
				// Only files show a size, formatted for the user's locale, followed by two spaces
				// and the time; folders show the time alone.
				holder.tv_info.setText(Formatter.formatFileSize(context, file.length()) + "  " + time);
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView tv_type;
		TextView tv_name;
		TextView tv_info;
	}
}
