/*
 * Lists the apps from AppConfig.selfAdBeans, each with its image, name, description and a label
 * that shows whether its package is installed. A tapped entry is passed to AppConfig.openAD
 * together with "tuijian_count". The list is copied into adBeans once in onCreate. onResume only
 * redraws the rows, which re-checks the installed label through PackageUtil.isInstalled without
 * re-reading the config. The back layout finishes the activity.
 */
package com.tv.nbplayer.aconline;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tv.nbplayer.downloadAPK.download.ADBean;
import com.tv.nbplayer.utils.AppConfig;
import com.tv.nbplayer.utils.PackageUtil;
import com.ysdqbfq.taaz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 精品推荐:配置里的自推广应用列表,点击交给AppConfig.openAD(已安装则打开,否则下载/打开网页)
 */
public class TVTuijianActivity extends Activity {

	private Activity context;
	private LinearLayout title_layout_back;
	private ListView listView;
	private TextView tv_empty;
	private TuijianAdapter adapter;
	/**
	 * A copy owned by the activity; later changes to AppConfig.selfAdBeans are not shown until
	 * initData runs again.
	 */
	private final List<ADBean> adBeans = new ArrayList<ADBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_tuijian);
		context = this;
		initView();
		initData();
	}

	private void initView() {
		title_layout_back = (LinearLayout) findViewById(R.id.title_layout_back);
		listView = (ListView) findViewById(R.id.lv_tuijian);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new TuijianAdapter();
		listView.setAdapter(adapter);
		listView.setEmptyView(tv_empty);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes adBeans because the adapter draws from the same list.
				AppConfig.openAD(context, adBeans.get(position), "tuijian_count");
			}
		});
		title_layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		adBeans.clear();
		// A null config list is treated as empty, which leaves tv_empty showing.
		if (AppConfig.selfAdBeans != null) {
			adBeans.addAll(AppConfig.selfAdBeans);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		// initView has already set the adapter in onCreate, which runs before the first onResume,
		// so adapter is never null here.
		super.onResume();
		// 从安装/打开应用返回后刷新"已安装"标记
		adapter.notifyDataSetChanged();
	}

	class TuijianAdapter extends BaseAdapter {

		/**
		 * Built from context when the adapter is constructed, which needs context = this to run
		 * before initView, as it does in onCreate.
		 */
		private LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return adBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return adBeans.get(position);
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
				convertView = inflater.inflate(R.layout.tuijian_list_item, null);
				holder.iv_img = (SimpleDraweeView) convertView.findViewById(R.id.iv_img);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ADBean bean = adBeans.get(position);
			holder.iv_img.setImageURI(bean.getAd_thumbnail());
			holder.tv_name.setText(bean.getAd_name());
			holder.tv_description.setText(bean.getAd_description());
			// Checked on every bind, so the label is current whenever a row is redrawn.
			if (PackageUtil.isInstalled(context, bean.getAd_packagename())) {
				holder.tv_status.setText("已安装");
			} else {
				holder.tv_status.setText("下载");
			}
			return convertView;
		}
	}

	private static class ViewHolder {
		SimpleDraweeView iv_img;
		TextView tv_name;
		TextView tv_description;
		TextView tv_status;
	}
}
