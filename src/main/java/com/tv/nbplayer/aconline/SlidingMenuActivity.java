/*
 * Routes every setContentView variant into the SlidingMenu as its content, while
 * setBehindContentView makes a view its menu. Whichever of these is called first installs the
 * SlidingMenu itself as the window content, and only once. slidingMenu is created in onCreate, so
 * a subclass must call super.onCreate before either setter.
 */
package com.tv.nbplayer.aconline;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 带左侧滑动菜单的 FragmentActivity（与 SlidingMenu 的 sliding-fragment activity 相同的用法）：
 * setContentView 的内容放在 SlidingMenu 的上层，setBehindContentView 的布局放在菜单层；
 * SlidingMenu 在第一次设置内容时才成为窗口内容，所以子类仍可以在 setContentView 之前
 * 调用 requestWindowFeature。
 */
public class SlidingMenuActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;
	/**
	 * Guards attachSlidingMenu so the window content is set only once, whichever setter runs
	 * first.
	 */
	private boolean attached = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with slidingMenu as parent only to resolve layout params; false leaves the view
		// unattached until setContent places it.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		slidingMenu.setContent(view);
		attachSlidingMenu();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		// The params are applied to the view itself before it is handed on to the single-view
		// overload.
		view.setLayoutParams(params);
		setContentView(view);
	}

	/** 把布局放进侧滑菜单（左侧）里。 */
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(LayoutInflater.from(this).inflate(layoutResID, slidingMenu, false));
	}

	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
		attachSlidingMenu();
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	private void attachSlidingMenu() {
		if (!attached) {
			attached = true;
			super.setContentView(slidingMenu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
}
