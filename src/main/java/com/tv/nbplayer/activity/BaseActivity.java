package com.tv.nbplayer.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 主要界面的基类(支持Fragment)
 */
public class BaseActivity extends FragmentActivity {

}
