/*
 * Hosts the main news pager and checks for a newer app version on start. onCreate builds the
 * channel pager, sends the update query and sets up the buttons straight away. When the query
 * finds no version, fails, or the dialog is declined, initUI, initData and initEvent run again;
 * these only re-find views and reset text and listeners. Network callbacks hand results to the
 * handler by message code, which shows the update dialog or the download notice. A confirmed
 * update downloads the APK to external storage and opens the installer only when its package and
 * signatures match the installed app.
 */
package com.norrono.maoyule.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norrono.maoyule.MaoyuleApp;
import com.norrono.maoyule.R;
import com.norrono.maoyule.fragment.BaseNewsFragment;
import com.norrono.maoyule.tool.FragmentUtil;
import com.norrono.maoyule.util.AdvertisementUtil;
import com.norrono.maoyule.util.ApiBuilder;
import com.norrono.maoyule.util.BaseTools;
import com.norrono.maoyule.util.JsonAdapter;
import com.norrono.maoyule.util.MyToast;
import com.norrono.maoyule.util.RestApi;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = MainActivity.class.getName();
	/**
	 * Message codes the handler switches on. JSONERROR also covers any exception while building or
	 * queueing the update request.
	 */
	private static final int JSONERROR = 0;
	private static final int POPALERT = 4;
	private static final int SHOWPROGRESS = 5;
	

	private ImageView topButton;
	private Button bt_app_list;
	private RelativeLayout mMainLayout;

	/**
	 * Time of the last back press that showed the exit prompt. It starts at 0, so the first press
	 * always prompts.
	 */
	private long exitTime;
	/**
	 * version, apkurl and apkSize are filled from the update response; version also becomes part
	 * of the download file name.
	 */
	private String version;
	private String apkurl;
	private int apkSize;
	
	private static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	
	/**
	 * A Handler built during field initialisation binds to the thread creating the activity, so
	 * every case below runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case JSONERROR:
				initUI();
				initData();
				initEvent();
				break;
			case POPALERT:
				showUpdateDialog();
				break;
			case SHOWPROGRESS:
				sendNotification();
				break;
			}
		}

	};

	private void sendNotification() {
		
		Intent backIntent = new Intent(getApplicationContext(), MainActivity.class);
		// Tapping the notice reopens MainActivity; request code 100 and flags 0 are passed as they
		// are.
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 100, backIntent, 0);
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setContentTitle(getString(R.string.yuletoutiaoLoading)).setContentText(getString(R.string.yuletoutiaoLoadingForYou))
				.setTicker(getString(R.string.yuletoutiaoLoadingForYou)).setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
				.setSmallIcon(R.drawable.ic_launcher)
				.setWhen(System.currentTimeMillis()).setContentIntent(pi)
				.setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true).setOngoing(false)
				.setDefaults(Notification.DEFAULT_VIBRATE);
		Notification notification = mBuilder.build();
		// Reusing NOTIFICATION_ID replaces any earlier download notice rather than stacking them.
		// The download's end and onDestroy cancel it by the same id.
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}

	/**
	 * Returns true only when the file parses as a package, carries signatures, has this app's
	 * package name, and its signature array equals the installed one element by element. For
	 * example, an archive with another package name returns false before any signature is
	 * compared.
	 */
	private boolean isSignedLikeThisApp(File file) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Cancel, the negative button, a failed download and a rejected file all run the screen setup
	 * again. Only an accepted file leads to the installer instead.
	 */
	protected void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		builder.setTitle(getString(R.string.versionUpdate));
		builder.setMessage(getString(R.string.updateNewVersion));
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				initUI();
				initData();
				initEvent();
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FinalHttp finals = new FinalHttp();
				StringBuffer sb = new StringBuffer();
				sb.append("/maoyule");
				// When the server sent no version, the installed version name is used instead. A
				// version of "1.0.1" gives the path <external storage>/maoyule1.0.1.apk.
				if (version==null||"".equals(version)) {
					version = BaseTools.getVersionName(MainActivity.this);
				}
				sb.append(version);
				sb.append(".apk");
				finals.download(apkurl,Environment.getExternalStorageDirectory().getAbsolutePath()+sb.toString(), new AjaxCallBack<File>() {
	
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// After a failed download the notice goes and the normal screen setup still
						// runs, so the UI stays usable.
						mNotificationManager.cancel(NOTIFICATION_ID);
						// The toast reports the failure, and the setup then runs again so the
						// screen stays usable.
						MyToast.showTextToast(getApplicationContext(),getString(R.string.loadFailure));
						t.printStackTrace();
						initUI();
						initData();
						initEvent();
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onStart() {
						// The notice is posted through the handler using the SHOWPROGRESS code,
						// not shown directly from the callback.
						Message msg = Message.obtain();
						msg.what = SHOWPROGRESS;
						handler.sendMessage(msg);
						super.onStart();
					}

					@Override
					public void onSuccess(File t) {
						// The download notice is removed before the installer opens.
						mNotificationManager.cancel(NOTIFICATION_ID);
						installApk(t);
						super.onSuccess(t);
					}
					private void installApk(File file) {
						// A file that is missing or fails the signature check is not offered for
						// install; the normal screen setup runs instead.
						if (file.exists() && isSignedLikeThisApp(file)) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_DEFAULT);
							// A file URI with the APK MIME type lets the system package installer
							// handle the intent.
							intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
							MainActivity.this.startActivity(intent);
						}else {
							initUI();
							initData();
							initEvent();
						}
					}
				});
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				initUI();
				initData();
				initEvent();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The crash handler is installed before the rest of the setup runs.
		BaseTools.instance().setCrashHandler(MainActivity.this);
		initPager();
		
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The update check returns at once and its result arrives later, so the setup below runs
		// now and may run again when the response comes in.
		checkUpdateInfo();
		initUI();
		initData();
		initEvent();
	}
	/**
	 * 检查新版本
	 */
	public void checkUpdateInfo() {
		// Obtained up front so the listeners and the catch block can set what on the same message
		// before sending it.
		final Message msg = Message.obtain();
		try {
			RestApi restApi = ApiBuilder.buid(ApiBuilder.CHECK_UPDATE);
			String ver = BaseTools.getVersionName(MainActivity.this);
			// The server receives the installed version name as v and the Android release string
			// as os.
			restApi.addParam("v", ver);
			String os = Build.VERSION.RELEASE;
			restApi.addParam("os", os);
			JsonObjectRequest req = new JsonObjectRequest(
					restApi.toString(), null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							JsonAdapter obj = new JsonAdapter(response);
							version = obj.getString("v");
							apkurl = obj.getString("url");
							apkSize = obj.getInt("size");
							// An empty v means there is no update to offer, so the screen is set
							// up directly without the dialog.
							if ("".equals(version)) {
								initUI();
								initData();
								initEvent();
							} else {
								msg.what = POPALERT;
								handler.sendMessage(msg);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							msg.what = JSONERROR;
							handler.sendMessage(msg);
						}
					});
			MaoyuleApp.getInstance().addToRequestQueue(req);
		} catch (Exception e) {
			msg.what = JSONERROR;
			handler.sendMessage(msg);
		}
	}

	/**
	 * One page per user channel, titled with the channel name. Runs once, from onCreate. The pages
	 * are copied out of FragmentUtil's shared list, which another instance of this screen refills.
	 */
	private void initPager() {
		final List<BaseNewsFragment> fragments = new ArrayList<BaseNewsFragment>(FragmentUtil.initalizeFragment());
		ViewPager pager = (ViewPager) findViewById(R.id.mViewPager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The pager asks only for positions from 0 to getCount() minus 1, so the index
				// stays inside the copied list.
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return fragments.get(position).getNewsTitle();
			}
		});
	}

	private void initUI() {
		this.topButton = (ImageView) findViewById(R.id.top_more);
		this.bt_app_list = (Button) findViewById(R.id.bt_app_list);
		this.mMainLayout = (RelativeLayout) findViewById(R.id.id_mainLayout);
	}

	private void initData() {
		// The recommend button is made visible and labelled; its click opens the recommendation
		// ad.
		this.bt_app_list.setVisibility(View.VISIBLE);
		this.bt_app_list.setText(R.string._recommend);
	}

	protected void initEvent() {
		topButton.setOnClickListener(this);
		bt_app_list.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics page name is paired with onPageEnd in onPause, so each visible stretch is
		// recorded once.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_app_list:
			AdvertisementUtil.setRecommendAd(MainActivity.this, bt_app_list);
			break;
		case R.id.top_more:
			Intent intent = new Intent(MainActivity.this, SettingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The first back press shows a prompt and stores its time. A second press within 2000
			// ms exits; for example, presses at 0 ms and 1500 ms exit, while a press at 2500 ms
			// only prompts again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				MyToast.showTextToast(getApplicationContext(), "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				// Analytics are told the process is ending before System.exit stops it.
				MobclickAgent.onKillProcess(this);
				System.exit(0);
			}
			// Back is consumed in both branches, so default handling never finishes the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdvertisementUtil.getRecommendAd().destroy();
		// A download notice left showing when the screen is destroyed is removed here.
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
}
