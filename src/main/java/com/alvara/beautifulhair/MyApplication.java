/*
 * Application subclass that, on creation, publishes itself through static fields and starts JPush,
 * and that holds the shared FinalBitmap image loader and the logout step. getFinalBitmap builds
 * the loader from applicationContext, so it can only be used once onCreate has run. logout resets
 * the static login state in Constants.
 */
package com.alvara.beautifulhair;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alvara.beautifulhair.utils.Constants;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

public class MyApplication extends Application {
	private static MyApplication instance;
	private static FinalBitmap mFinalBitmap;
	public static Context applicationContext; 
	@Override
	public void onCreate() {
		super.onCreate();
		applicationContext=this;
		instance = this;
		JPushInterface.init(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	
	
	public static FinalBitmap getFinalBitmap() {
		// The loader is built on the first call and reused afterwards. Its displayer casts every
		// target to ImageView, so each view given to this loader must be an ImageView.
		if(mFinalBitmap==null){
			mFinalBitmap = FinalBitmap.create(applicationContext);
			mFinalBitmap.configDisplayer(new Displayer(){

				@Override
				public void loadCompletedisplay(View imageView,
						Bitmap bitmap, BitmapDisplayConfig config) {
					ImageView iv=(ImageView)imageView;
					iv.setImageBitmap(bitmap);
				};
				
				// A failed load leaves the view unchanged.
				@Override
				public void loadFailDisplay(View view, Bitmap bitmap) {
					
				}});
		}
		return mFinalBitmap;
	}

	/**
	 * 用户注销
	 */
	public void logout() {
		Constants.TOKEN = "";
		Constants.entityUser = null;
		// The user screen is told only if one is registered, so logging out with no such screen
		// still clears the token and user.
		if (Constants.userActivity != null)
			Constants.userActivity.initUser();
	}

}
