/*
 * Keeps one process-wide helper that wraps the app's default SharedPreferences for string and int
 * values. It also holds the single progress dialog that showProgressDialog opens and
 * dismissProgress closes.
 */
package com.renmerex.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.ImageView;

import com.renmerex.R;
import com.renmerex.service.SXApplication;

public class Singleton {
	private SharedPreferences preference;
	/**
	 * Built eagerly when the class is first used, so SXApplication.CONTEXT must already be set by
	 * then.
	 */
	private static Singleton instance=new Singleton();
	private Dialog dia;
	
	private Singleton(){
		preference = PreferenceManager.getDefaultSharedPreferences(SXApplication.CONTEXT);
	}
	
	public static Singleton getInstance(){
		return instance;
	}
	public void saveString(String key,String value){
		SharedPreferences.Editor et = preference.edit();
		et.putString(key, value);
		et.commit();
	}
	
	public void saveInt(String key,int value){
		SharedPreferences.Editor et = preference.edit();
		et.putInt(key, value);
		et.commit();
	}
	
	/**
	 * A missing key gives an empty string here and -1 in findInt, so an absent key looks the same
	 * as a stored value equal to those defaults.
	 */
	public String findString(String key){
		return preference.getString(key, "");
	}
	
	
	public int findInt(String key){
		return preference.getInt(key, -1);
	}
	@SuppressWarnings("deprecation")
	public void showProgressDialog(Context context){
		 // Each call replaces dia, so dismissProgress closes only the most recently shown dialog.
		 // The loadingImageView in the layout must have an AnimationDrawable background, or the
		 // cast below fails.
		 dia = new Dialog(context, R.style.ProgressDialog);
		 dia.setContentView(R.layout.progress_dialog);
		 dia.getWindow().getAttributes().gravity = Gravity.CENTER;
		 ImageView img = (ImageView)dia.findViewById(R.id.loadingImageView);
		 AnimationDrawable ani = (AnimationDrawable)img.getBackground();
		 ani.start();
		 dia.show();
	}
	
	@SuppressLint("CommitPrefEdits")
	public void clearPreference(){
		SharedPreferences.Editor ed = preference.edit();
		ed.clear();
		ed.commit();
	}
	public void dismissProgress(){
		if(dia!=null){
			if(dia.isShowing()){
				dia.dismiss();
			}
		}
	}
	
}
