package com.zalmelio.brothers;

import android.support.v4.app.FragmentActivity;

/**
 * 下载管理、剧集列表等界面的基类(支持Fragment)
 */
public class BaseActivity extends FragmentActivity {

}
