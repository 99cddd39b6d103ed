/*
 * Runs helper classes from a jar in the app cache directory, loading them with a DexClassLoader
 * and calling them through reflection. getInstance keeps one instance. The three String methods
 * pass loading or invocation errors on to the caller, while GetChannelKeyHash absorbs them.
 */
package com.melnodex.youku.invorklib;

import android.annotation.SuppressLint;
import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

@SuppressLint("NewApi")
public class YouKuJarUtil {
	private static YouKuJarUtil util = null;
	private DexClassLoader loader = null;

	@SuppressLint("NewApi")
	private YouKuJarUtil(Context context) {
		try {
			String libDir = context.getCacheDir() + File.separator;
			ClassLoader parent = context.getClassLoader();
			// Optimized dex output and native libraries both go to the cache directory, and the
			// app class loader is the parent. If construction fails, the loader stays null and
			// later calls hit a NullPointerException.
			loader = new DexClassLoader(context.getCacheDir()
					+ File.separator + "duoduoyoukulib.jar",
					libDir, libDir, parent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first caller's context fixes the jar path, and later contexts are ignored.
	 */
	public static YouKuJarUtil getInstance(Context context) {
		if (util == null) {
			util = new YouKuJarUtil(context);
		}
		return util;
	}
	// GetDownLoadAddr
	public String GetDownLoadAddr(String type,String vid) throws Exception {
		Class helperClass = loader
				.loadClass("com.melnodex.youku.lib.YouKuHelper");
		// Each call loads the class and builds a new instance through its public no-arg
		// constructor, then invokes the method by name and String parameter types.
		Object obj = helperClass.newInstance();
		Method method = helperClass.getMethod("GetDownLoadAddr",String.class,String.class);
		return (String) method.invoke(obj, type,vid);
	}

	public String GetM3u8(String type,String vid) throws Exception {
		Class helperClass = loader
				.loadClass("com.melnodex.youku.lib.YouKuHelper");
		Object obj = helperClass.newInstance();
		Method method = helperClass.getMethod("GetM3u8",String.class,String.class);
		return (String) method.invoke(obj, type,vid);
	}
	
	public String GetCNTVLiveM3u8(String tvName,String type) throws Exception {
		String result="";
		try{
			Class helperClass = loader
					.loadClass("com.melnodex.youku.lib.CNTVHelper");
			Object obj = helperClass.newInstance();
			Method method = helperClass.getMethod("GetCNTVLiveM3u8",String.class,String.class);
			result= (String) method.invoke(obj, tvName,type);
		}
		catch(Exception e){
			throw e;
		}
		return result;
	}
	public HashMap<String,String> GetChannelKeyHash(){
		HashMap<String,String> result=null;
		try{
			Class helperClass = loader
					.loadClass("com.melnodex.youku.lib.CNTVHelper");
			Object obj = helperClass.newInstance();
			Method method = helperClass.getMethod("GetChannelKeyHash");
			result= (HashMap<String,String>) method.invoke(obj);
		}
		catch(Exception e){
			// Any failure, including a null loader or a missing class, returns an empty map
			// instead of throwing.
			result=new HashMap<String, String>();
		}
		return result;
	}
}
