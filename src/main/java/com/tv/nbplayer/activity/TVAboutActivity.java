/*
 * Shows the app's own icon, label and versionName, all read from the PackageManager. initData runs
 * in onCreate once the three views have been found.
 */
package com.tv.nbplayer.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ysdqbfq.taaz.R;

/**
 * 关于:应用图标、名称和版本号,都取自应用自身的包信息
 */
public class TVAboutActivity extends Activity {

	private ImageView iv_icon;
	private TextView tv_appname;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_about);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_appname = (TextView) findViewById(R.id.tv_appname);
		tv_version = (TextView) findViewById(R.id.tv_version);
		initData();
	}

	private void initData() {
		PackageManager pm = getPackageManager();
		iv_icon.setImageDrawable(getApplicationInfo().loadIcon(pm));
		tv_appname.setText(getApplicationInfo().loadLabel(pm));
		try {
			// Looks up this app's own package; if the lookup throws NameNotFoundException, the
			// version text is left blank.
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			tv_version.setText("版本号:" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			tv_version.setText("");
		}
	}
}
