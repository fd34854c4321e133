/*
 * Loads plugins by class name from a BuildConfig string, fills in default plugins where none were
 * configured, and then routes app lifecycle, sign-in, payment, order recovery and ad calls to
 * them. init must run first: it builds the plugin lists, fixes the screen orientation and fills
 * the activity queue that RunNextActvity later drains one entry at a time. onCreateActivity stores
 * the activity that pay, consumeOwnedPurchase, queryOwnedPurchases and setPersonalRecommend use
 * for runOnUiThread, and selectAdControl picks which ad control plugin the ad methods consult. The
 * debug flag short-circuits payment, consumption, order queries and most ad calls with local
 * results, and the shownVideo flag is shared by the video and interstitial methods.
 */
package com.fenrovan.yuki.quanefen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.fenrovan.yuki.activity.LandJKGGActivity;
import com.fenrovan.yuki.activity.PorJKGGActivity;
import com.fenrovan.yuki.entity.DeliveryRes;
import com.fenrovan.yuki.entity.QueryUndeliveredRes;
import com.fenrovan.yuki.util.AntiAddictionInfo;
import com.fenrovan.yuki.util.AuthAccountInfo;
import com.fenrovan.yuki.util.PayCompleteInfo;
import com.fenrovan.yuki.util.PayLimitInfo;
import com.fenrovan.yuki.util.PayOrderInfo;
import com.fenrovan.yuki.util.ProductInfo;
import com.fenrovan.yuki.util.SharedInfoService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Singleton reached through ins(); the private constructor stores itself in _ins, so only one
 * instance is created through ins().
 */
public class QuaneFenManager {


	/**
	 * When true, init, onCreateActivity and AddCustomActivity write extra step logs; the default
	 * is true.
	 */
	public boolean isStepDebug = true;


	/**
	 * Set only by the two-argument setEnabledJKGG and read through getTimeJKGG; the default is 5,
	 * and this class does not use the value itself.
	 */
	private int timeJKGG = 5;
	/**
	 * 是否开启健康公告
	 */
	private boolean enabledJKGG = false;


	/**
	 * loadPlugin uses the type to decide which typed field or collection also receives the plugin.
	 * onCreateActivity skips AdControl plugins other than the selected one.
	 */
	public enum PluginType {
		SDK,
		TOOLS,
		AdControl,
		AD,
		PayOrder
	}

	public enum ScreenOrientation {
		PORTRAIT(1),//竖屏
		LANDSCAPE(2);//横屏

		/**
		 * 1 for PORTRAIT and 2 for LANDSCAPE, as passed by the constants above.
		 */
		private int index;
		ScreenOrientation(int _index){
			this.index = _index;
		}

		public int GetIndex()
		{
			return index;
		}

		/**
		 * Index 1 maps to SCREEN_ORIENTATION_SENSOR_PORTRAIT. Every other index, which here means
		 * only LANDSCAPE, maps to SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
		 */
		public int Get_SCREEN_ORIENTATION(){
			if(index == 1){
				return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			}else{
				return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			}
		}
	}

	public static final String TAG = "SDK_MERGE_MGR";

	
	/**
	 * Assigned by the constructor rather than by ins(), which relies on that assignment after
	 * calling new.
	 */
	private static QuaneFenManager _ins;
	/**
	 * When true, pay, consumeOwnedPurchase, queryOwnedPurchases, showVideoAds and both
	 * interstitial methods return local results or return early instead of calling the SDK or ad
	 * plugins.
	 */
	private boolean debug;
	private boolean isSandbox;
	private boolean channelDebug;
	

	/**
	 * Master list for lifecycle fan-out, in load order; the typed collections below hold subsets
	 * of the same objects.
	 */
	private ArrayList<IPlugin> plugins = new ArrayList<>();
	private ArrayList<ITools> toolsPlugin = new ArrayList<>();
	private ArrayList<IADControl> adControlPlugins = new ArrayList<>();
	private IADControl adControlPlugin;
	/**
	 * Keyed by IAds.getName(); a second ad plugin with the same name replaces the first here, but
	 * both stay in plugins.
	 */
	private HashMap<String, IAds> adsPlugin = new HashMap<>();

	/**
	 * Set by onCreateActivity; the methods that post work with gameActivity.runOnUiThread need it
	 * to have been called first.
	 */
	public Activity gameActivity;

	private ScreenOrientation orientation;


	

	/**
	 * Both orientations are copied from orientation at the end of init. setSpalshOrientation can
	 * later change splash, but nothing in this class changes game.
	 */
	ScreenOrientation splashOrientation;
	ScreenOrientation gameOrientation;



	/**
	 * Set to true before each video ad is shown and cleared on failure, completion or close. While
	 * it is set, showVideoAds, showInsertAds and showInsertFullAds refuse to show.
	 */
	boolean shownVideo = false;
	/**
	 * Queue consumed from the front by RunNextActvity. init fills it in order: plugin extra
	 * activities, the JKGG activity, custom activities, then the game activity.
	 */
	ArrayList<Class<?>> activityList = new ArrayList<>();
	/**
	 * Copied into activityList only during init, so activities added after init are never queued.
	 */
	ArrayList<Class<?>> customActivityList = new ArrayList<>();
	/**
	 * Guards against a second init, and makes setEnabledJKGG log a warning when it is called too
	 * late.
	 */
	boolean inited = false;
	Application application;
	String packageName;
	Class<?> buildConfigClass;
	/**
	 * Cached by the first getApplicationMeta call and reused for every later key.
	 */
	ApplicationInfo ai;
	private ISDK sdkPlugin;
	private IPayOrder payOrderPlugin;
	private IReportErrorInfoListener iReportErrorInfoListener;

	public void setStepDebug(boolean isStepDebug) {
		this.isStepDebug = isStepDebug;
	}

	/**
	 * Compares only the language code of the default locale, so any zh region, such as zh-TW,
	 * counts as Chinese.
	 */
	public boolean isChineseLanguage() {
		String language = Locale.getDefault().getLanguage();
		return language.equals("zh");
	}

	/**
	 * The flag is still stored when it is set after init, but init reads enabledJKGG only once, so
	 * a late change does not alter the activity queue. Passing true while the default locale is
	 * not Chinese stores false.
	 */
	public void setEnabledJKGG(boolean _allow){
		if(inited){
			Log.e(TAG,"健康公告需要在 QuaneFenManager.ins().init(); 之前调用 否则不生效");
		}
		Log.e(TAG,"开启健康公告");
		this.enabledJKGG = _allow && isChineseLanguage();
	}
	/**
	 * The time is stored even when the flag ends up false.
	 */
	public void setEnabledJKGG(boolean _allow,int time){
		this.setEnabledJKGG(_allow);
		this.timeJKGG = time;
	}

	public int getTimeJKGG(){
		return  this.timeJKGG;
	}

	/**
	 * 获取插件
	 */
	public ArrayList<IPlugin> getPlugins(){
		return plugins;
	}

	public IPayOrder getPayOrderPlugin(){
		return payOrderPlugin;
	}

	public ISDK getSdkPlugin() {
		return sdkPlugin;
	}

	/**
	 * 获取屏幕方向
	 */
	public ScreenOrientation getOrientation(){
		return orientation;
	}

	public Application getApplication(){return application;}

	/**
	 * Only ins() calls this; the assignment is what ins() returns.
	 */
	private QuaneFenManager(){
		_ins = this;
	}
	
	/**
	 * BuildConfigClass must be non-null, because its package name becomes packageName, which later
	 * BuildConfig lookups use. A second call logs and returns without loading plugins again.
	 * Orientation starts as landscape.
	 */
	public QuaneFenManager init(Application app,Class<?> BuildConfigClass){
		if(inited){
			Log.e(TAG,"重复 SDK init ");
			return this;
		}
		Log.e(TAG,"SDK init ");

		inited = true;
		application = app;
		orientation = ScreenOrientation.LANDSCAPE;

		buildConfigClass = BuildConfigClass;
		packageName = BuildConfigClass.getPackage().getName();
		// Runs before any plugin is loaded or created.
		disableAPIDialog();

		Log.d(TAG, "init: packageName -> " + packageName);

		String screen_orientation = (String) getBuildConfig("SCREEN_ORIENTATION_PORTRAIT");

		Log.d(TAG, "init: screen_orientation_portrait -> " + screen_orientation);

		// Portrait is used only when the BuildConfig field is exactly the String "true". Any other
		// value, or a missing field, keeps landscape.
		if("true".equals(screen_orientation)){orientation  = ScreenOrientation.PORTRAIT;}

		// Orientation is settled before plugins are loaded and injected, so getOrientation already
		// returns its final value during loading.
		doInit();

		splashOrientation = orientation;
		gameOrientation = orientation;

		// When no AdControl plugin was loaded, a default one is created, injected, added to both
		// lists and made the current adControlPlugin until selectAdControl runs.
		if(adControlPlugins.size() == 0){
			Log.e(TAG,"使用默认的广告控制");
			//添加默认的广告控制
			adControlPlugin = new DefaultADControl();
			adControlPlugins.add(adControlPlugin);
			adControlPlugin.injectMgr(this);
			plugins.add(adControlPlugin);
		}

		Log.d(TAG, "init: 处理额外的activity的显示");
		// Every plugin, including the defaults just added, receives attachBaseContext and then
		// onCreateApplication, in list order. A non-null externalActivity is queued.
		for (IPlugin plugin:plugins) {
			plugin.attachBaseContext(application,application.getBaseContext());
			plugin.onCreateApplication(application);
			Class<?> activity  = plugin.externalActivity();
			if(activity != null ){
				if(isStepDebug){
					Log.e(TAG,"额外的activity的显示 加入 activity" + activity.getName());
				}
				Log.e(TAG,"加入 activity" + activity.getName());
				activityList.add(activity);
			}
		}

		// The JKGG activity variant is picked from the orientation decided above; a later
		// setSpalshOrientation does not change it.
		if(enabledJKGG) {
			if (orientation == ScreenOrientation.LANDSCAPE) {
				Log.e(TAG, "加入健康公告Activity 横屏");
				activityList.add(LandJKGGActivity.class);
			}else{
				Log.e(TAG, "加入健康公告Activity 竖屏");
				activityList.add(PorJKGGActivity.class);
			}
		}

		// Custom activities come after the plugin and JKGG activities and before the game
		// activity.
		activityList.addAll(customActivityList);

		// The game activity class is named by the manifest meta-data key "GameActivity" and goes
		// last in the queue. When the class is not found, this is only logged and init still
		// returns normally.
		try {
			activityList.add(Class.forName(getApplicationMeta("GameActivity")));
			Log.e(TAG,"加入游戏activity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG,"加入游戏activity失败");
		}

		return this;
	}

	/**
	 * Returns false at the first plugin whose isDone is false; an empty plugin list gives true.
	 */
	public boolean checkPluginDone(){
		for(IPlugin plugin:plugins){
			if(!plugin.isDone())return false;
		}
		return true;
	}

	/**
	 * Below API 28 this returns at once. Otherwise it gets the current ActivityThread through
	 * reflection and sets its private boolean mHiddenApiWarningShown to true. Any reflection
	 * failure is caught and logged, and init continues.
	 */
	private void disableAPIDialog(){
		Log.e(TAG,"禁止显示不兼容 Start ");
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.P)return;
		try {
			Class clazz = Class.forName("android.app.ActivityThread");
			Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
			currentActivityThread.setAccessible(true);
			Object activityThread = currentActivityThread.invoke(null);
			Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
			Log.e(TAG,"禁止显示不兼容 End ");
		} catch (Exception e) {
			Log.e(TAG,"禁止显示不兼容 Exception ");
			e.printStackTrace();
		}
	}
	/**
	 * Changes only the splash orientation; the game orientation keeps the value init set.
	 */
	public void setSpalshOrientation(ScreenOrientation orientation){splashOrientation = orientation;}
	public ScreenOrientation getSplashOrientation(){return splashOrientation;}
	public ScreenOrientation getGameOrientation(){return gameOrientation;}

	/**
	 * Stores act as gameActivity for the UI-thread calls made later. On API 28 and above it also
	 * sets fullscreen layout flags and lets the window extend into short-edge display cutouts.
	 */
	public void onCreateActivity(Activity act){
		this.gameActivity = act;

		Log.e(TAG,"游戏Activity onCreate - " + act.getClass().getName());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			Log.e(TAG,"开启全屏显示");
			act.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

			final WindowManager.LayoutParams lp = act.getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			act.getWindow().setAttributes(lp);
		}

		for (IPlugin plugin:plugins) {
			if(isStepDebug){
				Log.e(TAG,"所有 Plugin 执行 CreateActivity - " + plugin.getClass().getName());
			}
			// Among AdControl plugins, only the one currently held in adControlPlugin (init's
			// default or the pick of selectAdControl) receives onCreateActivity; plugins of every
			// other type all receive it.
			if(plugin.getType() == PluginType.AdControl){
				if(adControlPlugin != plugin){
					Log.e(TAG, "onCreateActivity: 忽略: " + plugin.getClass().getSimpleName() );
					continue;
				}
			}
			plugin.onCreateActivity(act);
		}


		// After all plugins have handled onCreateActivity, each enabled ads plugin that reports a
		// video ad starts preloading it.
		for(IAds ads:adsPlugin.values()){
			if(!ads.isEnabeld())continue;
			if(ads.hasVideoAd()){
				ads.preloadVideo();
			}
		}
	}
	
	/**
	 * Creates the instance on the first call; the constructor stores it in _ins.
	 */
	public static QuaneFenManager ins(){
		if(_ins == null){
			new QuaneFenManager();
		}
			
		return _ins;
	}

	/**
	 * sdkPlugin is assigned in doInit, so init must come first. On success every plugin gets
	 * onInitSDKComplete before the caller's onSuccess; the other outcomes are only forwarded. A
	 * null callback is allowed.
	 */
	public void initSdk(IInitListener callback){

		Log.d(TAG, "initSdk: ");
		sdkPlugin.initSdk(new IInitListener() {
			@Override
			public void onSuccess() {
				Log.d(TAG, "onSuccess: ");
				for(IPlugin plugin:plugins){
					plugin.onInitSDKComplete();
				}
				if(callback != null ){
					callback.onSuccess();
				}
			}

			@Override
			public void onExit() {
				Log.d(TAG, "onExit: ");
				if(callback != null ){
					callback.onExit();
				}
			}

			@Override
			public void onNetworkError() {
				Log.d(TAG, "onNetworkError: ");
				if(callback != null ){
					callback.onNetworkError();
				}
			}

			@Override
			public void onFailure(int errCode) {
				Log.d(TAG, "onFailure: ");
				if(callback != null ){
					callback.onFailure(errCode);
				}
			}
		});
	}

	/**
	 * A successful silent sign-in is followed by the SDK's anti-addiction check. The caller's
	 * onSuccess fires only if that check succeeds, and it receives the account from the sign-in. A
	 * failed check is reported as onFailure.
	 */
	public void silentSignIn(ISignInListener callback){
		sdkPlugin.silentSignIn(new ISignInListener() {
			@Override
			public void onSuccess(AuthAccountInfo authAccountInfo) {
				sdkPlugin.antiAddictionCheck(new IDefCallback() {
					@Override
					public void onSuccess() {
						if(callback != null) callback.onSuccess(authAccountInfo);
					}

					@Override
					public void onFailure(String message) {
						if(callback != null) callback.onFailure(message);
					}
				});
			}

			@Override
			public void onFailure(String message) {
				if(callback != null) callback.onFailure(message);
			}

			@Override
			public void onCancel() {
				if(callback != null) callback.onCancel();
			}
		});
	}

	/**
	 * Same chaining as silentSignIn, but starts the SDK's interactive signIn.
	 */
	public void signIn(ISignInListener callback){
		sdkPlugin.signIn(new ISignInListener() {
			@Override
			public void onSuccess(AuthAccountInfo authAccountInfo) {
				sdkPlugin.antiAddictionCheck(new IDefCallback() {
					@Override
					public void onSuccess() {
						if(callback != null) callback.onSuccess(authAccountInfo);
					}

					@Override
					public void onFailure(String message) {
						if(callback != null) callback.onFailure(message);
					}
				});
			}

			@Override
			public void onFailure(String message) {
				if(callback != null) callback.onFailure(message);
			}

			@Override
			public void onCancel() {
				if(callback != null) callback.onCancel();
			}
		});
	}

	public void signOut(IDefCallback callback){
		sdkPlugin.signOut(callback);
	}
	public void cancelAuthorization(IDefCallback callback){
		sdkPlugin.cancelAuthorization(callback);
	}

	public void setDebug(boolean isDebug){
		debug = isDebug;
	}

	public void setSandbox(boolean isSandbox){
		this.isSandbox = isSandbox;
	}
	public boolean isSandbox(){
		return isSandbox;
	}

	public void setChannelDebug(boolean _debug){
		this.channelDebug = _debug;
	}

	public boolean isChannelDebug(){
		return channelDebug;
	}
	
	public void setNotificationCenter(boolean defaultCanAds,IDefCallback callback){
		Log.d(TAG, "setNotificationCenter: " + defaultCanAds);
		sdkPlugin.setNotificationCenter(defaultCanAds,callback);
	}

	/**
	 * sdk 需要实现上报
	 */
	public void setReportErrorInfo(IReportErrorInfoListener callback){
		Log.d(TAG, "setReportErrorInfo: ");
		this.iReportErrorInfoListener = callback;
		for(IPlugin plugin:plugins){
			plugin.setReportErrorInfoCallback(callback);
		}
	}

	static final String REPORT_TAG = "SDK_MGR";
	/**
	 * Does nothing when no listener has been set.
	 */
	private void reportErrorInfo(String tag,String info){
		if(iReportErrorInfoListener!=null) {
			iReportErrorInfoListener.onError(tag, info );
		}
	}

	/**
	 * Calls payOrderPlugin directly; after init it is never null, because doInit creates a
	 * default.
	 */
	public boolean isEnablePayOrder(){
		return payOrderPlugin.isEnable();
	}

	public boolean isSupportAntiAddiction(){
		return sdkPlugin.isSupportAntiAddiction();
	}
	public AntiAddictionInfo queryAntiAddictionInfo(){
		return sdkPlugin.queryAntiAddictionInfo();
	}
	public void setAntiAddictionDurationLimit(IDurationLimitCallback callback){
		sdkPlugin.setAntiAddictionDurationLimit(callback);
	}

	/**
	 * The amount unit is whatever the caller passes; consumeOwnedPurchase passes price times 100,
	 * so 6.0 becomes 600.
	 */
	public void addPayAmountMonth(long payAmount){
		sdkPlugin.addPayAmountMonth(payAmount);
	}
	public void redPayAmountMonth(long payAmount){
		sdkPlugin.redPayAmountMonth(payAmount);
	}
	public long queryPayAmountMonth(){
		return sdkPlugin.queryPayAmountMonth();
	}

	/**
	 * Runs on gameActivity's UI thread. In debug mode the callback gets an empty list. Otherwise
	 * the SDK's own missed-order query is used when supported, and the pay-order plugin's
	 * undelivered query is used when it is not.
	 */
	public void queryOwnedPurchases(IQueryOwnedPurchasesListener callback){
		Log.d(TAG, "queryOwnedPurchases: isSupportQueryMissOrder = " + sdkPlugin.isSupportQueryMissOrder());
		//在主线程中查询订单
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(debug){
					Log.e(TAG, "================= DEBUG ==================");
					if(callback != null)
						callback.onSuccess(new ArrayList<PayCompleteInfo>());
					return;
				}

				//当SDK支持查询未发货订单时
				if(sdkPlugin.isSupportQueryMissOrder()){
					sdkPlugin.queryOwnedPurchases(new IQueryOwnedPurchasesListener() {

						@Override
						public void onSuccess(List<PayCompleteInfo> serverList) {
							//未发货的订单
							Log.d(TAG, "queryOwnedPurchases onSuccess: serverList size= " + serverList.size());
							Log.d(TAG, "queryOwnedPurchases onSuccess: payOrderList size= " + payOrderPlugin.getPayOrderList().size());

							List<PayCompleteInfo> notifyList = new ArrayList<>();
							List<PayCompleteInfo> retList = new ArrayList<>();
							// Matches each server order to the local list by orderId against
							// cpOrderId. For example, if the server returns A, B and C, and
							// locally A has state 2, B has state 1 and C is missing, then A is
							// consumed and left out of the result while B and C are returned. A
							// local match with any other state lands in neither list.
							for(PayCompleteInfo obj:serverList){
								boolean find = false;
								for(PayOrderInfo orderInfo:payOrderPlugin.getPayOrderList()){
									if(obj.orderId.equals(orderInfo.cpOrderId)){
										if(orderInfo.state == 2) {
											notifyList.add(obj);
										}else if(orderInfo.state == 1){
											retList.add(obj);
										}
										find = true;
										break;
									}
								}
								// 未发货的订单中找不到的，也补发
								if(!find){
									retList.add(obj);
								}
							}
							// consumeOwnedPurchase posts its own UI-thread task, once per order,
							// after this loop finishes.
							for(PayCompleteInfo obj:notifyList){ //本地状态为2的订单，直接消耗并通知支付平台
								consumeOwnedPurchase(obj.orderId,obj.iapData);
							}
							Log.d(TAG, "queryOwnedPurchases onSuccess: retList size= " + retList.size());
							Log.d(TAG, "queryOwnedPurchases onSuccess: notifyList size= " + notifyList.size());
							if(callback != null)
								callback.onSuccess(retList);
						}

						@Override
						public void onFailure(String errCode) {
							if(callback != null)
								callback.onFailure(errCode);
						}
					});
				}
				//当SDK的查询订单是自己项目的方式时
				else {
					// Here the server returns PayOrderInfo objects, and each one is turned into a
					// PayCompleteInfo for the caller. Prices are converted to integer hundredths,
					// as in the pay path.
					payOrderPlugin.queryUndelivered(new IReqResult<QueryUndeliveredRes>() {
						@Override
						public void onSuccess(QueryUndeliveredRes res) {
							//已经支付了，但是未发货的订单
							Log.d(TAG, "queryUndelivered onSuccess: serverList size= " + res.list.size());
							Log.d(TAG, "queryUndelivered onSuccess: payOrderList size= " + payOrderPlugin.getPayOrderList().size());

							List<PayCompleteInfo> retList = new ArrayList<>();
							List<String> notifyList = new ArrayList<>();
							// For example, server orders X, Y and Z, where locally X has state 2,
							// Y has state 1 and Z is unknown: X's id goes to the delivered notice,
							// Y is returned, and Z is first added to the local order list and then
							// returned.
							for(PayOrderInfo obj: res.list){
								boolean find = false;
								for(PayOrderInfo orderInfo:payOrderPlugin.getPayOrderList()){
									if(obj.cpOrderId.equals(orderInfo.cpOrderId)){
										if(orderInfo.state == 2) {
											notifyList.add(orderInfo.cpOrderId);
										}
										else if(orderInfo.state == 1){
											PayCompleteInfo completeInfo = new PayCompleteInfo();
											completeInfo.orderId = obj.cpOrderId;
											completeInfo.productId = obj.productId;
											completeInfo.productName = obj.productName;
											// The cast truncates toward zero rather than rounding.
											// For example, a price of 1.05 gives 104.
											completeInfo.price = (int) (obj.price *100);
											completeInfo.purchaseTime = obj.time;
											retList.add(completeInfo);
										}
										find = true;
										break;
									}
								}
								//未发货的订单中找不到的，也补发
								if(!find){
									payOrderPlugin.addOrder(payOrderPlugin.getPayOrderList(), obj);
									PayCompleteInfo completeInfo = new PayCompleteInfo();
									completeInfo.orderId = obj.cpOrderId;
									completeInfo.productId = obj.productId;
									completeInfo.productName = obj.productName;
									completeInfo.price = (int) (obj.price *100);
									completeInfo.purchaseTime = obj.time;
									retList.add(completeInfo);
								}
							}
							//通知支付平台该订单发货完成
							if(notifyList.size() > 0) {
								payOrderPlugin.notifyDelivered(notifyList);
							}
							Log.d(TAG, "queryUndelivered onSuccess: retList= " + retList.size());
							if(callback != null)
								callback.onSuccess(retList);
						}

						@Override
						public void onFailure(int errCode, String msg) {
							// Folds the code and message into one string; code 500 with "timeout"
							// gives "[500] timeout".
							if(callback != null)
								callback.onFailure(String.format("[%s] %s", errCode,msg));
						}
					});
				}
			}
		});
	}

	public boolean isQueryProductInfoFromSdkServer(){
		return sdkPlugin.isQueryProductInfoFromSdkServer();
	}

	public void queryProductInfo(List<String> productIds, IQueryProductListener listener){
		sdkPlugin.queryProductInfo(productIds, listener);
	}

	public void showPrivacyPolicy(Activity activity){
		sdkPlugin.showPrivacyPolicy(activity);
	}

	public void chargeReport(String orderId, String itemName, int price, String currency){
		Log.d(TAG, "chargeReport: orderId = " + orderId + " itemName = " + itemName + "price = " + price + " currency = " + currency);
		for(ITools p:toolsPlugin){
			if(!p.enableChargeReport())continue;
			p.chargeReport(orderId, itemName, price, currency, 0f, sdkPlugin.getChannelName());
		}
	}

	public void setAnalyticsUserId(String userId){
		Log.d(TAG, "setAnalyticsUserId: userId = " + userId);
		for(ITools p:toolsPlugin){
			if(!p.enableChargeReport())continue;
			p.setUserId(userId);
		}
	}

	public void setUserId(String userId){
		Log.d(TAG, "setUserId: userId = " + userId);
		sdkPlugin.setUserId(userId);
	}

	/**
	 * Runs on gameActivity's UI thread. In debug mode it looks up the local order, returns
	 * silently if there is none, adds its price times 100 to the monthly amount, and removes the
	 * order locally without calling the SDK or notifyDelivered.
	 */
	public void consumeOwnedPurchase(String orderId, String purchaseToken){
		Log.d(TAG, "consumeOwnedPurchase: cpOrderId= " + orderId);
		//在主线程中消耗商品
		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(debug){
					Log.e(TAG, "================= DEBUG ==================");
					PayOrderInfo info = payOrderPlugin.getOrder(orderId);
					if(info == null)return;
					addPayAmountMonth((int) (info.price*100));
					List<String> notifyList = new ArrayList<>();
					notifyList.add(orderId);
					payOrderPlugin.removeOrder(payOrderPlugin.getPayOrderList(), notifyList);
					return;
				}

				sdkPlugin.consumeOwnedPurchase(orderId, purchaseToken, new IConsumeOwnedPurchaseListener() {
					@Override
					public void onSuccess(ProductInfo productInfo) {
						PayOrderInfo payInfo = payOrderPlugin.getOrder(orderId);
						Log.d(TAG, "consumeOwnedPurchase onSuccess: " + (payInfo != null));
						if(productInfo != null){
							//正常支付
							Log.d(TAG, "consumeOwnedPurchase: onSuccess(productInfo)");
						}else if(payInfo != null) {
							//没有商品信息时使用cp侧的订单信息
							Log.d(TAG, "consumeOwnedPurchase onSuccess: payInfo= " + payInfo);
							productInfo = new ProductInfo(payInfo.productId,payInfo.productName,payInfo.price,"","","", payInfo.cpOrderId);
						}
						if(payInfo != null) {
							addPayAmountMonth((int) (payInfo.price*100));
						}
						if(productInfo != null) {
							chargeReport(orderId, productInfo.name, (int) (productInfo.price * 100.0), (productInfo.currency != null && !productInfo.currency.isEmpty()) ? productInfo.currency : "CNY");
						}
						//消耗成功后通知支付平台发货完成
						List<String> notifyList = new ArrayList<>();
						notifyList.add(orderId);
						payOrderPlugin.notifyDelivered(notifyList);
					}

					@Override
					public void onFailure(String errCode) {
						Log.d(TAG, "consumeOwnedPurchase onFailure: errCode= " + errCode);
					}
				});
			}
		});
	}

	public void setPayType(int type){
		Log.d(TAG, "setPayType: " + type);
		sdkPlugin.setPayType(type);
	}

	/**
	 * The price is truncated to integer hundredths before the limit check; for example, 6.0 gives
	 * 600. When payLimitInfo.status is false, onPayLimit fires and no order is created.
	 */
	public void pay(final String id, final float price,  final String itemName, final IPayListener paySuccessInterface, String desc, String extData){
		final int intPrice = (int)(price*100);
		gameActivity.runOnUiThread(new Runnable(){
			public void run(){
				sdkPlugin.checkPayLimit(intPrice, new ICheckPayLimitCallback() {
					@Override
					public void onSuccess(PayLimitInfo payLimitInfo) {
						Log.d(TAG, "checkPayLimit onSuccess: " + payLimitInfo);
						if(!payLimitInfo.status){
							//该笔订单不允许支付
							paySuccessInterface.onPayLimit(id, payLimitInfo);
							return;
						}

						// The order is created by the SDK plugin and registered with the pay-order
						// plugin before either the debug path or the real SDK payment.
						final PayOrderInfo payOrderInfo = getSdkPlugin().createPayOrder(id,itemName,price);
						payOrderPlugin.setPayOrder(payOrderInfo);

						// In debug mode the order is marked state 2 and stored locally, then
						// onCreateOrderId and onPayComplete fire directly, with no SDK payment.
						if(debug) {
							Log.e(TAG, "================= DEBUG ==================");
							PayCompleteInfo info = new PayCompleteInfo();
							info.productId = id;
							info.productName = itemName;
							info.price=intPrice;
							info.orderId = payOrderInfo.cpOrderId;
							payOrderInfo.state = 2;
							payOrderPlugin.addOrder(payOrderPlugin.getPayOrderList(),payOrderInfo);
							paySuccessInterface.onCreateOrderId(payOrderInfo.cpOrderId);
							paySuccessInterface.onPayComplete(id,info);
							return;
						}

						// Most SDK callbacks are passed straight through. onPayComplete is held
						// back until reqDelivery succeeds, and a failed delivery request reaches
						// the game as onPayFailure.
						sdkPlugin.pay(payOrderInfo, desc, extData, new IPayListener() {
							@Override
							public void onCreateOrderId(final String orderId) {
								paySuccessInterface.onCreateOrderId(orderId);
							}

							//支付完成后先请求发货，发货成功后才回调游戏的onPayComplete

							@Override
							public void onPayComplete(final String productId, final PayCompleteInfo data) {
								// Updates the order object that was registered through setPayOrder
								// with the order id the SDK reports, before delivery is requested.
								payOrderInfo.cpOrderId =  data.orderId;
								Log.d(TAG, "onPayComplete: " + payOrderInfo);
								//请求发货成功后再回调游戏
								payOrderPlugin.reqDelivery(new IReqResult<DeliveryRes>() {
									@Override
									public void onSuccess(DeliveryRes res) {
										Log.d(TAG, "reqDelivery onSuccess: res -> " + res);
										paySuccessInterface.onPayComplete(productId, data);
									}

									@Override
									public void onFailure(int code, String message) {
										Log.d(TAG, "reqDelivery onFailure: code= " + code + ", msg= " + message);
										paySuccessInterface.onPayFailure(productId, message);
									}
								});
							}

							@Override
							public void onPaySuccess(String orderId) {
								paySuccessInterface.onPaySuccess(orderId);
							}

							@Override
							public void onPayFailure(final String productId, final String msg) {
								paySuccessInterface.onPayFailure(productId, msg);
							}

							@Override
							public void onHaveUnconsumedProducts() {
								paySuccessInterface.onHaveUnconsumedProducts();
							}

							@Override
							public void onPayCancel(String productId) {
								paySuccessInterface.onPayCancel(productId);
							}

							@Override
							public void onPayLimit(String productId,PayLimitInfo payLimitInfo) {
								paySuccessInterface.onPayLimit(productId,payLimitInfo);
							}
						});
					}

					@Override
					public void onFailure(String errMsg) {
						// A failed limit check is reported as a payment failure for the item id.
						Log.d(TAG, "checkPayLimit onFailure: " + errMsg);
						paySuccessInterface.onPayFailure(id, errMsg);
					}
				});

			}
		});
	}
	
	public boolean hasExit(){ return getSdkPlugin().hasExit();}
	public void exitGame(IExitInterface iei){
		getSdkPlugin().exitGame(iei);
	}

	/**
	 * The ad control plugin gets the first chance; if its showBannerAd returns true, nothing else
	 * happens. Otherwise each ad plugin it returns from needShowBannerAd shows the banner, and a
	 * null or empty result does nothing.
	 */
	public void showBannerAds(Activity act, final int adIndex){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adControlPlugin.showBannerAd(adIndex)) return;

				ArrayList<IAds> winAd = adControlPlugin.needShowBannerAd();
				if (winAd == null || winAd.size() == 0) return;
				for (IAds ad : winAd) { ad.showBannerAd(adIndex); }
			}
		});
	}

	/**
	 * Same pattern as showBannerAds. When the control plugin does not handle the removal,
	 * needShowBannerAd decides which ad plugins remove their banner.
	 */
	public void removeBannerAds(Activity act){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adControlPlugin.hdieBannerAd()) {
					return;
				}

				ArrayList<IAds> winAd = adControlPlugin.needShowBannerAd();
				if (winAd != null && winAd.size() != 0) {
					for (IAds ad : winAd) { ad.removeBannerAd(); }
				} else {
					Log.e(TAG, "所有视频插件都返回null");
				}
			}
		});
	}

	/**
	 * Applies the index to every registered ad plugin, whether or not it is enabled.
	 */
	public void setAdIndex(Activity act,final int index){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Map.Entry<String,IAds> entry : getAdsPlugin().entrySet()){
					entry.getValue().setAdIndex(index);
				}
			}
		});
	}
	
	/**
	 * In debug mode this returns without calling any listener method. A null list from the control
	 * plugin means not now, and an empty list means no ad is available; a video in progress also
	 * blocks. Each returned ad is shown with its own wrapper, so the caller's listener gets events
	 * from each of them. Show and close update the control plugin before the caller is told.
	 */
	public void showInsertFullAds(Activity act, final IAdAllCallBackListener callBackListener){

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(debug) {
					Log.e(TAG, "================= DEBUG ==================");
					return;
				}
				ArrayList<IAds> winAd = adControlPlugin.needShowInsertFullAd();
				if (winAd == null) {
					Log.e(TAG, "showInsertFullAds: 正在展示");
					callBackListener.onAdFailed("[sdk]暂不显示广告");
					return;
				}
				else if ( winAd.size() == 0) {
					Log.e(TAG, "showInsertFullAds: 没有广告可以显示，所有广告插件返回空");
					callBackListener.onAdFailed("[sdk]没有广告可以显示");
					return;
				}
				if(shownVideo){
					Log.d(TAG, "showInsertFullAds: 视频广告正在播放 shownVideo");
					callBackListener.onAdFailed("[sdk]视频广告正在播放");
					return;
				}
				for (IAds ad : winAd) {
					ad.showInsertFullAd(act, new IAdAllCallBackListener() {
						@Override
						public void onAdShow() {
							Log.d(TAG, "onAdShow: 插屏展示onAdShow ");
							adControlPlugin.onInsertAdShow();
							adControlPlugin.beginAds();
							callBackListener.onAdShow();
						}

						@Override
						public void onAdFailed(String errMsg) {
							Log.e(TAG, "onAdFailed: 插屏失败" + errMsg);
							callBackListener.onAdFailed(errMsg);
						}

						@Override
						public void onAdReady() {
							Log.d(TAG, "onAdReady: 插屏准备就绪 ");
							callBackListener.onAdReady();
						}

						@Override
						public void onAdClick() {
							Log.d(TAG, "onAdClick: 插屏被点击 ");
							callBackListener.onAdClick();
						}

						@Override
						public void onVideoPlayComplete() {
							Log.d(TAG, "插屏  onVideoPlayComplete: ");
							callBackListener.onVideoPlayComplete();
						}

						@Override
						public void onAdClose() {
							Log.d(TAG, "onAdClose: 插屏关闭 ");
							adControlPlugin.onInsertAdClose();
							adControlPlugin.endAds();
							callBackListener.onAdClose();
						}
					});
				}
			}
		});
	}

	/**
	 * Same flow as showInsertFullAds, but the control plugin is asked through needShowInsertAd and
	 * the ads are shown through showInsertAd.
	 */
	public void showInsertAds(Activity act, final IAdAllCallBackListener callBackListener){

		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(debug) {
					Log.e(TAG, "================= DEBUG ==================");
					return;
				}

				ArrayList<IAds> winAd = adControlPlugin.needShowInsertAd();
				if (winAd == null) {
					Log.e(TAG, "showInsertAds: 时间未到");
					callBackListener.onAdFailed("[sdk]暂不显示广告");
					return;
				}
				else if ( winAd.size() == 0) {
					Log.e(TAG, "showInsertAds: 没有广告可以显示，所有广告插件返回空");
					callBackListener.onAdFailed("[sdk]没有广告可以显示");
					return;
				}
				if(shownVideo){
					Log.d(TAG, "showInsertAds: 视频广告正在播放 shownVideo");
					callBackListener.onAdFailed("[sdk]视频广告正在播放");
					return;
				}
				for (IAds ad : winAd) {
					ad.showInsertAd(act, new IAdAllCallBackListener() {
						@Override
						public void onAdShow() {
							Log.d(TAG, "onAdShow: 插屏展示onAdShow ");
							adControlPlugin.onInsertAdShow();
							adControlPlugin.beginAds();
							callBackListener.onAdShow();
						}

						@Override
						public void onAdFailed(String errMsg) {
							Log.e(TAG, "onAdFailed: 插屏失败" + errMsg);
							callBackListener.onAdFailed(errMsg);
						}

						@Override
						public void onAdReady() {
							Log.d(TAG, "onAdReady: 插屏准备就绪 ");
							callBackListener.onAdReady();
						}

						@Override
						public void onAdClick() {
							Log.d(TAG, "onAdClick: 插屏被点击 ");
							callBackListener.onAdClick();
						}

						@Override
						public void onVideoPlayComplete() {
							Log.d(TAG, "插屏  onVideoPlayComplete: ");
							callBackListener.onVideoPlayComplete();
						}

						@Override
						public void onAdClose() {
							Log.d(TAG, "onAdClose: 插屏关闭 ");
							adControlPlugin.onInsertAdClose();
							adControlPlugin.endAds();
							callBackListener.onAdClose();
						}
					});
				}
			}
		});
	}

	/**
	 * In debug mode the caller gets onVideoPlayComplete at once, as a reward. The shownVideo check
	 * comes before the control plugin is asked, and both refusal cases are also passed to
	 * reportErrorInfo.
	 */
	public void showVideoAds( final Activity act, final IAdAllCallBackListener callBackListener){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(debug) {
					Log.e(TAG, "================= DEBUG ==================");
					//默认直接返回成功
					if(callBackListener != null){callBackListener.onVideoPlayComplete();}
					return;
				}

				if(shownVideo){
					Log.e(TAG, "showVideoAds: 视频广告正在播放 shownVideo");
					reportErrorInfo(REPORT_TAG,"激励视频-视频广告正在播放");
					callBackListener.onAdFailed("[sdk]视频广告正在播放");
					return;
				}
				ArrayList<IAds> winAd = adControlPlugin.needShowVideoAd();
				if (winAd == null || winAd.size() == 0){
					Log.e(TAG, "所有视频插件都返回null");
					reportErrorInfo(REPORT_TAG,"激励视频-没有视频广告");
					callBackListener.onAdFailed("没有视频广告");
					return;
				}

				for ( IAds ad : winAd){
					// The flag is set before each show. Only onAdFailed, onVideoPlayComplete and
					// onAdClose clear it, so it stays set through show, ready and click.
					shownVideo = true;
					ad.showVideoAd(act, new IAdAllCallBackListener() {
						@Override
						public void onAdShow() {
							Log.d(TAG, "onAdShow: 视频 " + shownVideo);
							callBackListener.onAdShow();
						}

						@Override
						public void onAdFailed(String errMsg) {
							shownVideo = false;
							Log.d(TAG, "onAdFailed: 视频 " + errMsg);
							callBackListener.onAdFailed(errMsg);
						}

						@Override
						public void onAdReady() {
							Log.d(TAG, "onAdReady: 视频" );
							callBackListener.onAdReady();
						}

						@Override
						public void onAdClick() {
							Log.d(TAG, "onAdClick: 视频" );
							callBackListener.onAdClick();
						}

						@Override
						public void onVideoPlayComplete() {
							shownVideo = false;
							Log.d(TAG, "onVideoPlayComplete: 视频" );
							callBackListener.onVideoPlayComplete();
						}

						@Override
						public void onAdClose() {
							shownVideo = false;

							Log.d(TAG, "onAdClose: 视频" );
							callBackListener.onAdClose();
						}
					});
				}
			}
		});
	}

	/**
	 * Unlike the video and interstitial paths, this has no debug shortcut, no shownVideo check and
	 * no control plugin hooks; events are forwarded unchanged.
	 */
	public void showInstreamAds(Activity act, final IAdAllCallBackListener listener){
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<IAds> winAd = adControlPlugin.needShowInstreamAd();
				if (winAd == null || winAd.size() == 0){
					Log.e(TAG, "所有贴片广告插件都返回null");
					listener.onAdFailed("没有贴片广告");
					return;
				}

				for ( IAds ad : winAd){
					ad.showInstreamAd(act, new IAdAllCallBackListener() {
						@Override
						public void onAdShow() {
							listener.onAdShow();
						}

						@Override
						public void onAdFailed(String errMsg) {
							listener.onAdFailed(errMsg);
						}

						@Override
						public void onAdReady() {
							listener.onAdReady();
						}

						@Override
						public void onAdClick() {
							listener.onAdClick();

						}

						@Override
						public void onVideoPlayComplete() {
							listener.onVideoPlayComplete();

						}

						@Override
						public void onAdClose() {
							listener.onAdClose();
						}
					});
				}
			}
		});
	}


	public String getChannelName(){return  sdkPlugin.getChannelName(); }

	public void registerAccountChangedListener(IAccountChangedListener listener)
	{
		sdkPlugin.registerAccountChangedListener(listener);
	}

	/**
	 * Runs on gameActivity's UI thread. It applies the choice to every ad plugin, then stores it
	 * under "__key_PersonalRecommend".
	 */
	public void setPersonalRecommend(boolean allow,IPersonalRecommendListener listener){

		gameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//在UI线程中设置广告插件
				for (IAds ad : getAdsPlugin().values()){ ad.setPersonalRecommend(allow,listener); }
				SharedInfoService.getInstance(application).setBoolean("__key_PersonalRecommend",allow);
			}
		});
	}

	/**
	 * Reads the stored choice, or true when none has been stored yet.
	 */
	public boolean getPersonalRecommend(){
		return SharedInfoService.getInstance(application).getBoolean("__key_PersonalRecommend",true);
	}
	
	/**
	 * Each call removes and starts the front entry, and an empty queue does nothing. For example,
	 * a queue of plugin activity, JKGG activity and game activity needs three calls to reach the
	 * game. The intent is built with the application context but started from owner, with
	 * FLAG_ACTIVITY_CLEAR_TOP.
	 */
	public void RunNextActvity(Activity owner){
		Log.d(TAG,"执行下一个Activity ? " + activityList.size()  );
		if(activityList.size() == 0)return;
		Class<?> nextActivity = activityList.remove(0);
		Log.d(TAG,"RunNextActivity: " +
				"owner " + owner.getClass().getSimpleName() + " " +
				"next " + nextActivity.getSimpleName() );
		Intent intent = new Intent(application, nextActivity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		owner.startActivity(intent);
	}
	
	/**
	 * Must be called before init, because init copies the custom list into the queue only once.
	 */
	public void AddCustomActivity(Class<?> act){
		if(isStepDebug){
			Log.e(TAG,"AddCustomActivity  " + act.getName());
		}
		customActivityList.add(act);
	}
	
	/**
	 * The package's ApplicationInfo with meta-data is fetched once and cached in ai.
	 * Bundle.getString returns null for a key that is not present.
	 */
	public String getApplicationMeta(String key) {
		if (ai == null) {
			try {
				ai = application.getPackageManager().getApplicationInfo(application.getPackageName(),
						PackageManager.GET_META_DATA);
				Log.e(TAG, "获取mate  " + key);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e(TAG, "获取sdk信息失败");
				Log.e(TAG, "获取sdk信息失败  ");
				e.printStackTrace();
			}
		}
		String res = ai.metaData.getString(key);
		Log.e(TAG, "获取Mate Data = " + res);
		return res;
	}
	
	/**
	 * Reads a public static field by reflection. If buildConfigClass is null, it loads packageName
	 * + ".BuildConfig". A missing field gives null; callers cast the result to String.
	 */
	public Object getBuildConfig(String FieldName){
		if(buildConfigClass == null){
			try {
				buildConfigClass = Class.forName(packageName + ".BuildConfig");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		Object retVal = null;
		try {
			Field field = buildConfigClass.getField(FieldName);
			retVal = field.get(buildConfigClass);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return retVal;
	}

	public IADControl getAdControl(){
		return adControlPlugin;
	}
	
	/**
	 * A plugin that fails to load is skipped. A loaded one is injected, added to plugins, and then
	 * filed by type. A later SDK or PayOrder plugin replaces the earlier reference, though the
	 * earlier one stays in plugins and keeps receiving lifecycle calls.
	 */
	private void loadPlugin(String className) {
			IPlugin p = loadLibrary(className);
			if (p != null) {
				p.injectMgr(this);
				Log.e(TAG,"加载 Plugin Type : " + className + " - " +  p.getType() );
				plugins.add(p);
				if (p.getType() == PluginType.TOOLS) {
					toolsPlugin.add((ITools) p);
				}

				if(p.getType() == PluginType.AdControl){
					adControlPlugins.add((IADControl) p);
				}

				if (p.getType() == PluginType.AD){
					IAds ad = (IAds) p;
					adsPlugin.put(ad.getName(),ad);
				}

				if(p.getType() == PluginType.SDK){
					sdkPlugin = (ISDK) p;
				}

				if(p.getType() == PluginType.PayOrder){
					payOrderPlugin = (IPayOrder) p;
				}
			}

	}

	private void doInit(){

		// YUKI_PLUGINS holds '#'-separated class names. "a.B#c.D" loads two plugins, and
		// "a.B##c.D" logs the empty middle entry. String.split drops trailing empty entries, so
		// "a.B#" loads one plugin and logs nothing.
		String pluginConfig = (String) getBuildConfig("YUKI_PLUGINS");

		if(pluginConfig != null && !Objects.equals(pluginConfig, "")){
			for( String p : pluginConfig.split("#") ){
				if(Objects.equals(p, "")){
					Log.e(TAG, "尝试加载SDK插件失败！plugin = " + pluginConfig);
				}else{
					loadPlugin(p);
				}
			}
		}

		// Defaults are created only after the configured list, so a configured SDK or PayOrder
		// plugin always takes precedence.
		if(sdkPlugin == null){
			Log.e(TAG,"没有设置渠道sdk插件,使用默认的sdk");
			sdkPlugin = new DefaultSDK();
			sdkPlugin.injectMgr(this);
			plugins.add(sdkPlugin);
		}

		if(payOrderPlugin == null){
			Log.e(TAG,"没有设置支付订单插件,使用默认payOrder");
			payOrderPlugin = new DefaultPayOrder();
			payOrderPlugin.injectMgr(this);
			plugins.add(payOrderPlugin);
		}

		// Extra class names from the SDK plugin are loaded after the defaults, through the same
		// loadPlugin path.
		if(sdkPlugin.externalPlugin() != null) {
			for (String p: sdkPlugin.externalPlugin()){
				loadPlugin(p);
			}
		}

	}


	/**
	 * Bubble sort by level(), descending. A swap happens only when the left level is strictly
	 * lower, so equal levels keep their load order; for example, levels 1, 3, 2 become 3, 2, 1,
	 * and the plugin with level 3 is selected.
	 */
	public void selectAdControl(){
		Log.e(TAG,"选择广告控制 ");
		for(int i  = 0 ; i < adControlPlugins.size() - 1 ;i++){
			for(int j = 0 ; j < adControlPlugins.size() - 1 -i;j++){
				if(adControlPlugins.get(j).level() < adControlPlugins.get(j+1).level()){
					IADControl temp = adControlPlugins.get(j);
					adControlPlugins.set(j,adControlPlugins.get(j+1));
					adControlPlugins.set(j+1 ,temp);
				}
			}
		}

		// If the list is still empty here, a default control is added, so get(0) below has an
		// element.
		if(adControlPlugins.size() == 0){
			Log.e(TAG,"selectAdControl: 这里adControlPlugins size 不应该为0");
			//添加默认的广告控制
			adControlPlugin = new DefaultADControl();
			adControlPlugins.add(adControlPlugin);
			adControlPlugin.injectMgr(this);
			plugins.add(adControlPlugin);
		}

		adControlPlugin = adControlPlugins.get(0);

		// When BuildConfig declares BC_InsertAdInterval, its String value is parsed as an int and
		// applied to the selected control before selectAdControlComplete.
		if(isExistFieldName("BC_InsertAdInterval")){
			String interval = (String) getBuildConfig("BC_InsertAdInterval");
			Log.e(TAG,"设置默认间隔" + interval);
			adControlPlugin.setInsertAdInterval(Integer.parseInt(interval));
			Log.e(TAG,"设置间隔 " + getBuildConfig("BC_InsertAdInterval"));
		}else{
			Log.e(TAG,"没有设置间隔");
		}

		adControlPlugin.selectAdControlComplete();
	}

	/**
	 * 设置默认广告间隔控制接口
	 */

	public void setInsertAdsInterval(int interval){
		if(adControlPlugin != null){
				adControlPlugin.setInsertAdInterval(interval);
		}
	}

	public IAds haveSplashAd(){
		return adControlPlugin.needShowSplashAd();
	}



	/**
	 * Scans the declared fields of BuildConfig by name and returns true at the first match.
	 */
	public Boolean isExistFieldName(String fieldName){

		if(buildConfigClass == null){
			try {
				buildConfigClass = Class.forName(packageName + ".BuildConfig");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		Boolean isExist = false;
		Field[] fields = buildConfigClass.getDeclaredFields();
		for(int i = 0; i < fields.length; i++){ if(fields[i].getName().equals(fieldName)){ isExist = true; break; } }
		return isExist;
	}

	public HashMap<String, IAds> getAdsPlugin() {
		return adsPlugin;
	}

	/**
	 * 加载插件
	 */
	private IPlugin loadLibrary(String className) {
		Log.e(TAG, "尝试加载 library : " + className);
		try {
			Class<?> clazz = Class.forName(className);
			return (IPlugin) clazz.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		Log.e(TAG,"加载库失败" + className);
		Log.e(TAG,"尝试加载 library 失败 : " + className);
		return null;
	}
	
	
	/**
	 * Each lifecycle method forwards to every plugin in load order.
	 */
	public void onPause() {
		for (IPlugin plugin:plugins) { plugin.onPause(); }
	}
	public void onResume() {
		for (IPlugin plugin:plugins) { plugin.onResume(); }
	}
	public void onDestroy() {
		for (IPlugin plugin:plugins) { plugin.onDestroy(); }
	}
	public void onStart() {
		for (IPlugin plugin:plugins) { plugin.onStart(); }
	}
	public void onStop() {
		for (IPlugin plugin:plugins) { plugin.onStop(); }
	}
	public void onNewIntent(Intent intent) {
		for (IPlugin plugin:plugins) { plugin.onNewIntent(intent); }
	}
	public void onRestart() {
		for (IPlugin plugin:plugins) { plugin.onRestart();}
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IPlugin plugin:plugins) { plugin.onActivityResult(requestCode, resultCode, data); }
	}
	
	/**
	 * Stops at the first plugin that returns true, so the plugins after it are not called.
	 */
	public boolean onBackPressed() {
		for (IPlugin plugin:plugins) { if(plugin.onBackPressed()){return true;} }
		return false;
	}
	
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (IPlugin plugin : plugins) { plugin.onRequestPermissionsResult(requestCode,permissions,grantResults); }
	}

	/**
	 * Calls the SDK only when it reports the feature.
	 */
	public void showMoreGame(){
		if(sdkPlugin.hasMoreGame()){ sdkPlugin.showMoreGame(); }
	}

	public boolean hasMoreGame(){ return sdkPlugin.hasMoreGame(); }

	public void jumpToUpdateGame(){
		if(sdkPlugin.hasJumpToUpdateGame()){ sdkPlugin.jumpToUpdateGame(); }
	}

	public boolean hasJumpToUpdateGame(){
		return sdkPlugin.hasJumpToUpdateGame();
	}

	/**
	 * Every plugin receives the splash activity, and one log line is written per plugin.
	 */
	public void onCreateSplash(Activity act){
		for (IPlugin p : plugins) {
			Log.e(TAG,"CreateSplash : " + act.getClass().getName() );
			p.onCreateSplash(act);
		}
	}
}
