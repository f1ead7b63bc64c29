/*
 * Keeps one shared, ordered list of activities so the app can find its top screen or close all
 * screens. Callers get the instance from getInstance, register activities with addActivity and
 * remove one with exit(Activity); the newest entry counts as the current screen. exit() finishes
 * each registered activity but leaves the list as it is.
 */
package com.norrono.maoyule.crash;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 *系统退出管理类
 */
public class ExitApplication extends Application {

	private String TAG = ExitApplication.class.getName();
	private List<Activity> activityList = new LinkedList<Activity>();
	private static ExitApplication instance;

	private ExitApplication() {
	}

	//单例模式中获取唯一的ExitApplication实例
	public static ExitApplication getInstance() {
		if (null == instance) {
			instance = new ExitApplication();
		}
		return instance;

	}
	public List<Activity> getActivityList() {
		return activityList;

	}
	/**
	 * True only when an activity is registered and the most recent one is not already finishing;
	 * an empty list gives false.
	 */
	public boolean hasActivity() {
		Activity activity = currentActivity();
		if (activity != null) {
			Log.i(TAG, "activity:"+activity+'\t'+activity.isFinishing());
			if (!activity.isFinishing())
			return true;
		}
		return false;

	}
	//添加Activity到容器中
	public void addActivity(Activity activity){
		Log.i(TAG, "add:"+activity);
		activityList.add(activity);
	}
	
	//遍历所有Activity并finish
	public void exit(){
		Log.i(TAG, "exit all");
		for(Activity activity:activityList){
			Log.i(TAG, "finish:"+activity);
			activity.finish();
		}
	}
	public void exit(Activity activity){
		Log.i(TAG, "exit:"+activity);
		int size = activityList.size();

		// Only the first equal entry is removed; breaking right after the removal keeps the size
		// read beforehand valid.
		for (int i=0;i<size;i++){
			Activity ac = activityList.get(i);
			if (ac.equals(activity)) {
				activityList.remove(ac);
				break;
			}
		}
	}
	public boolean getActivity(Activity activity){
		for(Activity ac:activityList){
			if (ac.equals(activity)) {
				return true;
			}
		}
		return false;
	}
	
	public Activity currentActivity(){
		Activity activity = null;
		if (activityList != null && activityList.size()>0) {
			activity = activityList.get(activityList.size()-1);
		}
		Log.i(TAG, "get last:"+activity);
		return activity;
	}
	/**
	 * With entries A, B, C this gives B; fewer than two entries give null.
	 */
	public Activity lastSecondActivity(){
		Activity activity = null;
		if (activityList != null && activityList.size()>1) {
			activity = activityList.get(activityList.size()-2);
		}
		
		return activity;
	}
}
