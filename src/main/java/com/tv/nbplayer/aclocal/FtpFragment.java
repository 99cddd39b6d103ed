/*
 * Runs the on-device FTP server from a fragment and shows its state. The button sends start or
 * stop broadcasts to the FsService side, and the service's started, stopped and failed broadcasts
 * come back through mFsActionsReceiver into updateRunningState. That method reads
 * FsService.isRunning and the local address to build the ftp URL, then calls showRun or showStop,
 * which set isFtpStart. Both receivers live only between onResume and onPause, so onResume first
 * re-syncs the UI from the service's current state. A separate connectivity receiver updates the
 * WiFi label and stops the server when WiFi drops.
 */
package com.tv.nbplayer.aclocal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import be.mirenia.swiftp.FsService;
import be.mirenia.swiftp.FsSettings;

import com.tv.nbplayer.activity.BaseFragment;
import com.ysdqbfq.taaz.R;

import java.net.InetAddress;

@SuppressLint("NewApi")
public class FtpFragment extends BaseFragment {
	/**
	 * Set to true only by showRun and to false only by showStop; the button handler reads it to
	 * choose between starting and stopping.
	 */
	private boolean isFtpStart=false;
	private Activity context;
	private ImageView wifi_image;
	private Button btn_start_stop;
	private LinearLayout la_ip;
	private TextView tv_ipaddress;
	private TextView wifi_name,wifi_tishi1,wifi_tishi2;
	private WifiManager wifiManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Taken in onCreate, which runs before onCreateView, so the click handler and the receiver
		// registration below always have a non-null activity.
		context=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_ftp, container, false);
		wifi_image = (ImageView) view.findViewById(R.id.wifi_image);
		la_ip = (LinearLayout) view.findViewById(R.id.la_ip);
		// The ftp address row and the second hint stay hidden until showRun reveals them.
		la_ip.setVisibility(View.GONE);
		wifi_name = (TextView) view.findViewById(R.id.wifi_name);
		wifi_tishi1 = (TextView) view.findViewById(R.id.wifi_tishi1);
		wifi_tishi2 = (TextView) view.findViewById(R.id.wifi_tishi2);
		wifi_tishi2.setVisibility(View.GONE);
		tv_ipaddress = (TextView) view.findViewById(R.id.tv_ipaddress);
		btn_start_stop = (Button) view.findViewById(R.id.btn_start_stop);
		btn_start_stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isFtpStart){
					// A start request is sent only when the active network is WiFi; otherwise a
					// toast is shown and nothing is broadcast.
					boolean isNetwork=isWifi(context);
					if(isNetwork){
						// startServer only broadcasts a request; the button and address change
						// later, when FTPSERVER_STARTED reaches mFsActionsReceiver.
						startServer();
					}else{
						Toast.makeText(context, "请连接上wifi后启动服务.", Toast.LENGTH_SHORT).show();
					}
				}else{
					stopServer();
				}
			}
		});
		boolean isNetwork=isWifi(context);
		if(isNetwork){
			connectWifi();
		}else{
			noConnectWifi();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passing false re-syncs the UI with a server that may have started or stopped while
		// paused, without the 'started' toast.
		updateRunningState(false);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("be.mirenia.swiftp.FTPSERVER_STARTED");
		intentFilter.addAction("be.mirenia.swiftp.FTPSERVER_STOPPED");
		intentFilter.addAction("be.mirenia.swiftp.FTPSERVER_FAILEDTOSTART");
		// Each registration here is undone in onPause; the two must stay paired, because
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		context.registerReceiver(mFsActionsReceiver, intentFilter);
		context.registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onPause() {
		super.onPause();
		context.unregisterReceiver(mFsActionsReceiver);
		context.unregisterReceiver(wifiReceiver);
	}

	/**
	 * Every service broadcast first re-reads the real state; a failed start also forces the
	 * stopped UI.
	 */
	BroadcastReceiver mFsActionsReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			updateRunningState();
			if (intent.getAction().equals("be.mirenia.swiftp.FTPSERVER_FAILEDTOSTART")) {
				Toast.makeText(context, "服务启动失败",
						Toast.LENGTH_SHORT).show();
				showStop();
			}
		}
	};

	public BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetworkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Checks the WiFi network itself rather than the active network, so an app on
				// mobile data still sees WiFi as connected here.
				if (wifiNetworkInfo.isConnected()) {
					connectWifi();
				} else {
					noConnectWifi();
					// Losing WiFi stops a running server and always resets the button to its
					// stopped state.
					if (FsService.isRunning()) {
						stopServer();
					}
					showStop();
				}
			}
		}
	};
	private void showRun(boolean show){
		// btn_start_stop is null until onCreateView has run; the other views are set in the same
		// pass, so this one check covers them.
		if (btn_start_stop != null) {
			if(show){
				Toast.makeText(context, "服务已启动!", Toast.LENGTH_SHORT).show();
			}
			wifi_tishi1.setVisibility(View.GONE);
			wifi_tishi2.setVisibility(View.VISIBLE);
			la_ip.setVisibility(View.VISIBLE);
			btn_start_stop.setText("停止服务");
			isFtpStart=true;
		}
	}
	private void showStop(){
		if (btn_start_stop != null) {
			wifi_tishi1.setVisibility(View.VISIBLE);
			wifi_tishi2.setVisibility(View.GONE);
			la_ip.setVisibility(View.GONE);
			btn_start_stop.setText("启动服务");
			isFtpStart=false;
		}
	}
	private void startServer() {
		Toast.makeText(context, "正在开启服务",
				Toast.LENGTH_SHORT).show();
		context.sendBroadcast(new Intent("be.mirenia.swiftp.ACTION_START_FTPSERVER"));
	}
	private void stopServer() {
		Toast.makeText(context, "服务已停止",
				Toast.LENGTH_SHORT).show();
		// The toast appears when the request is sent, before the service confirms with
		// FTPSERVER_STOPPED.
		context.sendBroadcast(new Intent("be.mirenia.swiftp.ACTION_STOP_FTPSERVER"));
	}
	private void connectWifi(){
		if(wifiManager==null){
			// Created once, on first use, from the application context.
			wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		}
		if(wifi_name!=null){
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// The SSID is shown exactly as WifiInfo returns it.
			wifi_name.setText(wifiInfo.getSSID());
			wifi_image.setBackgroundResource(R.drawable.wifi_state4);

		}
	}
	private void noConnectWifi(){
		if(wifi_name!=null){
			wifi_name.setText("无WiFi网络");
			wifi_image.setBackgroundResource(R.drawable.wifi_state0);
		}
	}
	/**
	 * Returns true only when an active network exists and its type is WiFi; no network or mobile
	 * data gives false.
	 */
	private static boolean isWifi(Context mContext) {  
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext  
				.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
		if (activeNetInfo != null  
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
			return true;  
		} else {  
			return false;  
		}  
	}  
	private void updateRunningState() {
		updateRunningState(true);
	}
	private void updateRunningState(boolean show) {
		if (FsService.isRunning()) {
			InetAddress address = FsService.getLocalInetAddress();
			if (address == null) {
				Toast.makeText(context, "启动失败无法检索URL",
						Toast.LENGTH_SHORT).show();
			} else {
				String iptext = "ftp://" + address.getHostAddress() + ":"
						+ FsSettings.getPortNumber() + "/";
				if (tv_ipaddress != null) {
					tv_ipaddress.setText(iptext);

				}
				showRun(show);
			}
		} else {
			showStop();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
}
