/*
 * Runs the app's main screen: it may check a server for a newer build, and it wires the top-bar
 * menu with its version and about panels. checkUpdateInfo sends a Volley request whose callbacks
 * store version, apkurl and apkSize in fields and post a what-code to handler. handler then either
 * rebinds the top bar through initView or opens showUpdateDialog. Accepting that dialog downloads
 * the package to external storage and shows a notification when the download starts. The file goes
 * to the system installer only if hasSameSignature matches it to the installed app. Exiting takes
 * two back presses within two seconds.
 */
package com.norrono.maoyule;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norrono.maoyule.activity.AboutActivity;
import com.norrono.maoyule.crash.ExitApplication;
import com.norrono.maoyule.util.BaseTools;
import com.norrono.maoyule.tool.MyToast;
import com.norrono.maoyule.util.ApiBuilder;
import com.norrono.maoyule.util.RestApi;
import com.norrono.maoyule.util.JsonAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity {

	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	/**
	 * Preferences file "config"; only its "checked" flag is read, and it defaults to true, so a
	 * fresh install checks for updates.
	 */
	private SharedPreferences sp;
	private static final String TAG = "MainActivity";
	/**
	 * What-codes posted to handler. The error codes end in initView, and SHOWPROGRESS is also the
	 * notification id, so the download callbacks can cancel the notification.
	 */
	private static final int JSONERROR = 0;
	private static final int NETWORKERROR = 1;
	private static final int URLERROR = 3;
	private static final int POPALERT = 4;
	private static final int SHOWPROGRESS = 5;
	private RelativeLayout about_us;
	/**
	 * Download address, filled from the update response's "url" and read when the user accepts the
	 * update dialog.
	 */
	private String apkurl;
	private View layout_head;
	private String version;
	private RelativeLayout version_info;
	/**
	 * mPopupWindow is the centred version panel; mPopupWindows is the full-screen menu that
	 * topClose and the back key dismiss.
	 */
	private PopupWindow mPopupWindow;
	private PopupWindow mPopupWindows;
	private ImageView topButton;
	private ImageView topClose;
	private NotificationManager mNotificationManager;
	/**
	 * Created as a field while the activity is built, so messages posted from network callbacks
	 * run their UI work on the thread that built the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			

			case URLERROR:
				initView();

				break;
			case JSONERROR:

				initView();
				break;

			case NETWORKERROR:
				MyToast.showTextToast(MainActivity.this, "网络连接异常");
				initView();
				break;

			case POPALERT:
				showUpdateDialog();
				break;
			// Posted from the download's onStart, so the notification is raised at the start of
			// the download with current 0 against apkSize.
			case SHOWPROGRESS:
				sendNotification(0, apkSize);
				break;
			default:
				break;
			}
		};

		private void sendNotification(int current, int totalSize) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					MainActivity.this);
			// Integer percentage; for example, current 512 of totalSize 2048 gives 51200 / 2048 =
			// 25.
			int iProgress = current * 100 / totalSize;
			mBuilder.setContentTitle("娱乐头条版本升级")
					// 标题
					.setContentText("加载到:" + iProgress + "%")
					.setTicker("娱乐头条版本更新了")
					.setWhen(System.currentTimeMillis())
					.setPriority(Notification.PRIORITY_DEFAULT)
					.setAutoCancel(true).setOngoing(false)
					.setDefaults(Notification.DEFAULT_VIBRATE)
					.setSmallIcon(R.drawable.ic_launcher);
			// Reusing id SHOWPROGRESS replaces an earlier progress notification instead of adding
			// another one.
			mNotificationManager.notify(SHOWPROGRESS, mBuilder.build());
		}

	};
	/**
	 * Package size from the response's "size" field, used only as the notification's denominator.
	 */
	private int apkSize;
	private TextView splash_showprogress;
	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first back
	 * press can never exit.
	 */
	private long exitTime = 0;
	

	
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ExitApplication.getInstance().addActivity(MainActivity.this);
		setContentView(R.layout.main);

		BaseTools.instance().setCrashHandler(MainActivity.this);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		splash_showprogress = (TextView) findViewById(R.id.tv_splash_showprogress);
		splash_showprogress.setVisibility(View.GONE);
		
		sp = MainActivity.this.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		boolean isUpdate = sp.getBoolean("checked", true);

		// Even when the check runs, initView below still runs at once, and the response paths call
		// it again later; each call only re-finds the views and replaces their listeners.
		if (isUpdate) {
			
			checkUpdateInfo();
			
			
			
		}

		initView();
	}

	/*********************************************************
	 * 显示更新对话框
	 * *****************************************************
	 */
	protected void showUpdateDialog() {

		// Every way out of the dialog calls initView to rebind the top bar: cancel, the negative
		// button, a failed download, or a rejected file. The only exception is a successful
		// hand-off to the installer.
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

		builder.setTitle("版本更新");

		builder.setMessage(getString(R.string.updateNewVersion));

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				initView();

				dialog.dismiss();
			}
		});

		// 更新
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// 下载新版本安装包
				FinalHttp finals = new FinalHttp();
				// The target path is the external storage root plus "/maoyule" + version + ".apk";
				// for example, version 1.2 gives <root>/maoyule1.2.apk.
				StringBuffer sb = new StringBuffer();
				sb.append("/maoyule");

				// If the server gave no version, the file is named after the current version name.
				if ((version== null) || ("").equals(version)) {
					version = BaseTools.getVersionName(MainActivity.this);
				}

				sb.append(version);
				sb.append(".apk");
				
				finals.download(apkurl, Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ sb.toString(), new AjaxCallBack<File>() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {

						// Removes the progress notification before reporting the failure.
						mNotificationManager.cancel(SHOWPROGRESS);
						initView();
						MyToast.showTextToast(MainActivity.this
								.getApplicationContext(),
								getString(R.string.loadFailure));
						t.printStackTrace();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						
					}

					@Override
					public void onStart() {
						// The notification is raised through handler, so it is built on handler's
						// thread whichever thread calls onStart.
						Message msg = new Message();
						msg.what = SHOWPROGRESS;
						handler.sendMessage(msg);
						super.onStart();
						
					}

					@Override
					public void onSuccess(File t) {

						mNotificationManager.cancel(SHOWPROGRESS);
						installApk(t);

						super.onSuccess(t);
					}

					private void installApk(File t) {
						// The file goes to the installer only if it exists and hasSameSignature
						// accepts it; otherwise the top bar is just rebound.
						if (t.exists() && hasSameSignature(t)) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							intent.setDataAndType(Uri.fromFile(t),
									"application/vnd.android.package-archive");
							startActivity(intent);

						} else {
							initView();
						}

					}
				});
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				initView();
				dialog.dismiss();
			}
		});

		builder.show();
	}

	/**
	 * Returns true only when the archive parses, declares this app's package name, carries at
	 * least one signature, and has a signature array equal to the installed one element by element
	 * and in order. If the installed package cannot be found, the catch returns false.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(
					apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	////////////////////////////////检查版本更新信息////////////////////////		
	
		
		public void checkUpdateInfo() {
			// A single Message is shared by the success, error and exception paths; each path sets
			// what before sending it.
			final Message msg = Message.obtain();
			try {
				final RestApi restApi = ApiBuilder
						.buid(ApiBuilder.CHECK_UPDATE);
				String v = BaseTools.getVersionName(MainActivity.this);

				// The query carries the current version name as "v" and the Android release string
				// as "os".
				restApi.addParam("v", v);

				String os = Build.VERSION.RELEASE;
				restApi.addParam("os", os);
				Log.i(TAG, "check url ===="+restApi.toString() );
				JsonObjectRequest req = new JsonObjectRequest
						(restApi.toString(), null,
							new Response.Listener<JSONObject>() {
			            @Override
			            public void onResponse(JSONObject response) {
			            	Log.i(TAG, "response======"+response.toString());
							JsonAdapter obj = new JsonAdapter(response);
							version = obj.getString("v");
							apkurl = obj.getString("url");
							apkSize = obj.getInt("size");

							// An empty version string counts as no update and only rebinds the top
							// bar; any other value brings up the dialog through POPALERT.
							if ("".equals(version)) {
								initView();
							} else {
								msg.what = POPALERT;
								handler.sendMessage(msg);
							}
			            	
			            }
			        }, new Response.ErrorListener() {
			            @Override
			            public void onErrorResponse(VolleyError error) {
			            	Log.i(TAG,"error.toString()========="+error.toString());
			            	// A failed request goes through handler to initView, so the top bar is
			            	// still bound.
			            	msg.what = JSONERROR;
			            	handler.sendMessage(msg);
			            }
			        });
				MaoyuleApp.getInstance().addToRequestQueue(req);

			} catch (Exception e) {
				// Failures while building or queuing the request take the same path as a Volley
				// error.
				msg.what = JSONERROR;
				handler.sendMessage(msg);
			}

		}
	
	

	/**
	 * Re-finds the top-bar views and replaces their click listeners. It can safely run several
	 * times, because each run overwrites the previous listeners.
	 */
	private void initView() {
		layout_head = findViewById(R.id.layout_head);

		
		/********** Top *************/
		topButton = (ImageView) findViewById(R.id.top_more);
		topClose = (ImageView) findViewById(R.id.top_close);

		topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap inflates a new menu layout and popup, shows it offset 70dp down, and
				// swaps the more button for the close button.
				View view = LayoutInflater.from(MainActivity.this).inflate(
						R.layout.slide_right_model, null);

				mPopupWindows = new PopupWindow(view,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
						true);

				// A non-focusable popup leaves key events such as back with the activity, where
				// onKeyDown can close the menu.
				mPopupWindows.setFocusable(false);
				int numPx = BaseTools.dip2px(MainActivity.this, 70);

				mPopupWindows.showAsDropDown(view, 0, numPx);

				version_info = (RelativeLayout) view
						.findViewById(R.id.version_info);

				version_info.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						View view = LayoutInflater.from(MainActivity.this)
								.inflate(R.layout.version, null);
						// The version panel is a 200dp square centred on screen. topClose is
						// disabled while the panel is up and re-enabled by the panel's confirm
						// button.
						int numPx = BaseTools.dip2px(MainActivity.this, 200);
						mPopupWindow = new PopupWindow(view, numPx, numPx, true);

						mPopupWindow.setFocusable(false);
						view.setBackgroundColor(Color.WHITE);
						TextView version = (TextView) view
								.findViewById(R.id.id_version);
						String vs = BaseTools
								.getVersionName(getApplicationContext());

						version.setText(vs);

						topClose.setEnabled(false);
						topClose.setFocusable(false);
						mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

						Button version_sure = (Button) view
								.findViewById(R.id.version_sure);
						version_sure.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// 再次获得焦点
								topClose.setEnabled(true);
								topClose.setFocusable(true);

								mPopupWindow.dismiss();
							}
						});

					}
				});

				about_us = (RelativeLayout) view.findViewById(R.id.about_us);

				about_us.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MainActivity.this,
								AboutActivity.class);
						startActivity(intent);
					}
				});

				topButton.setVisibility(View.GONE);
				topClose.setVisibility(View.VISIBLE);
			}
		});

		topClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only if the menu is showing, so the two buttons are swapped back only then.
				if (mPopupWindows != null && mPopupWindows.isShowing()) {
					mPopupWindows.dismiss();
					topButton.setVisibility(View.VISIBLE);
					topClose.setVisibility(View.GONE);
				}
			}

		});

		/********** End *************/

	}

	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// If more than 2000 ms have passed since the last hint, a press closes an open menu, or
		// else shows the hint and stamps exitTime. Closing the menu does not stamp exitTime. A
		// second press within 2000 ms of the hint, say at 1500 ms, reports to MobclickAgent,
		// finishes the activity and ends the process.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) { 
				if((null != mPopupWindows) && mPopupWindows.isShowing()){
					topClose.performClick();
				}else{
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				}
			} else {
                MobclickAgent.onKillProcess(this);
                finish();
                System.exit(0);
			}
		} else {
			// Other keys, and back events that are not key-downs, get the default handling.
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Lifecycle changes are forwarded to MobclickAgent in matching resume and pause pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
	
	
	
}
