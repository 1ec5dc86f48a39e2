/*
 * Singleton entry point that a game calls to initialize the SDK, log in and out, start payments,
 * report roles and manage the floating window. init must run first, because it stores the static
 * mcontext that most later methods read, sets up the device-sign records, logging, crash
 * reporting, the downloader and the package-install receiver, and starts background requests for
 * ad configuration and activation. pay sends a pre-check on a worker thread and, depending on the
 * returned code, opens the payment screen, the real-name screen or only a toast. onResume and
 * onPause start and stop the red-point timer and the floating window. logout clears the shared
 * login state in CommMessage and notifies the handler given to setLogoutListen.
 */
package cn.obvifen.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.MSA.MSAInfoHelper;
import cn.obvifen.sdk.baseview.DialogView;
import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.crash.QCCrashHandler;
import cn.obvifen.sdk.crash.QCCrashUser;
import cn.obvifen.sdk.entity.AntiStatus;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.floatwind.FloatWebView;
import cn.obvifen.sdk.floatwind.FloatWindowService;
import cn.obvifen.sdk.floatwind.MyWindowManager;
import cn.obvifen.sdk.log.QdJvLog;
import cn.obvifen.sdk.login.LoginDialogInit;
import cn.obvifen.sdk.login.QdLoginCallback;
import cn.obvifen.sdk.login.RealCerterActivity;
import cn.obvifen.sdk.login.ServerBindMobileActivity;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.login.utils.MobileSignHelper;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.QdPayCallback;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.RoleMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.obvifen.service.QdServiceSdk;
import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.b;
import com.qq.gdt.action.c;

import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QdSdkManager {
	//-----------------------支付
	private static QdPayCallback paycall;
	private int price;
	/**
	 * Starts true and is set to false only by the GETGDT worker after the config request returns
	 * code 0, so paysuccess reports purchases only after that point.
	 */
	public static boolean initfail = true;
	//-----------------------
	public QdServiceSdk serviceSDK;
	/**
	 * Non-null exactly while createFloat has started the float service; createFloat uses it to
	 * start the service at most once, and destroyFloat uses it to stop only a service it started.
	 */
	private Intent mFubiaoIntent = null;
	private boolean isOpenFloat = false;
	/**
	 * Handler supplied through setLogoutListen; turnLogout does nothing while it is null.
	 */
	private static Handler statichandle = null;
	/**
	 * Red-point polling timer; openTimer replaces it and closeTimer cancels it and sets it to
	 * null.
	 */
	private Timer mTimer = new Timer();
	public static int qdsdk = 0;
	public static int MSDN  = 1;
	public static String open_log = "";
	/**
	 * Set by init and read by RealAfterPay, turnLogout, the timers, Ondestroy and showMsg; init
	 * and showMsg cast it to Activity, so it must be an Activity.
	 */
	public static Context mcontext;
	 private DBHelper dbHelper;
	// 安装apk广播
	 private final BroadcastReceiver mAppInstallReceive = new AppInstallReceive();
	 /**
	  * Set by init; CallRegister forwards to it when it is non-null.
	  */
	 public QdRegisterCallback registerCallback = null;
	 /**
	  * Waiting dialog opened by StartAnimating and dismissed by StopAnimating; a second
	  * StartAnimating overwrites the reference.
	  */
	 private static Dialog Dlog;
	 
	//----gdt关键字
		public String user_action_set_id = null;
		public String app_secret_key = null;
		public static String SEVER_ID = "severId";
	    public static String SEVER_NAME="severName";
	    public static String ROLE_ID = "roleId";
	    public static String ROLE_NAME = "roleName";
	    public static String ROLE_LEVEL = "roleLevel";
	  
	    /**
	     * dialogTips and isShowDialog are set by callExitGame and consumed by the next login call,
	     * which shows the message once and resets both.
	     */
	    private static String dialogTips="";
	    private static boolean isShowDialog = false;
	    public static int FLOAT_HEIGHT = 0;
	    
	  //屏幕方向
		public static boolean sScreenOritation = false;
	private static class QdSdkManagerHolder {
		/**
		 * The holder class is initialized on the first getInstance call, and JVM class
		 * initialization creates this instance exactly once.
		 */
		private static QdSdkManager instance = new QdSdkManager();
		
		
	}
	
	public  static QdSdkManager  getInstance() {
		return QdSdkManagerHolder.instance;
	}


	/**
	 * 支付
	 * @param propsId 道具编号
	 * @param gamename 道具名称
	 * @param money 金额
	 * @param title  道具标题
	 * @param item_desc 道具描述
	 * @param ext 原样返回
	 */
	public void pay(final Context context, final String propsId, final String gamename, 
			final int money, final String title, final String item_desc, final String ext,final QdPayCallback listener) {
		// The listener is stored before the network and parameter checks, so an early return still
		// leaves it available to RealAfterPay.
		price = money;
		paycall = listener;
		// Without a network the call ends with a toast and the listener is never invoked.
		if(!NetworkImpl.isNetworkConnected(context))
		{
			Toast.makeText(context, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}
		final Map<String, String> params = ObvifenBaseInfo.getInstance().getPayRealSing(context, money, item_desc, ext);
		
		// A null result from getPayRealSing means the signed parameters could not be built, so no
		// request is sent.
		if(params  == null)
		{
			Toast.makeText(context, "传入参数有误...", Toast.LENGTH_LONG).show();
			return ;
		}
		
		// The pre-check request runs off the calling thread. Each branch calls Looper.prepare and
		// then Looper.loop so that Toasts and activity starts can run from this worker thread,
		// which then keeps servicing its message queue.
		new Thread(new Runnable() {
			public void run() {
				try {
					String payrequset = HttpReq.doRequestRealPay(params);
					JSONObject json = new JSONObject(payrequset);
					// Codes map to outcomes: 0 opens payment, 2 stores the order and opens
					// real-name verification, 3 checks anti_addiction, 4 checks visitor, -2
					// reports missing parameters, and any other code toasts the server message.
					int code = json.getInt("code");
					String msg =json.getString("message");
					if(code == 0 )
					{
						//实名认证
						Looper.prepare();
						PayActivity.start(context, propsId, gamename, money, title, item_desc, ext, listener);
						Looper.loop();
					}else if(code==2)
					{
						//未实名认证
						Looper.prepare();
						//保存支付参数
						int authenticate = json.getInt("authenticate");
						CommMessage.setRealType("charge");
						CommMessage.SetHaverReal(true);
						// money is stored as a string, for example 600 becomes "600".
						ObvifenBaseInfo.getInstance().SetPayAuMess(propsId, gamename, money+"", title, item_desc, ext, authenticate+"");
						if(!msg.equals(""))
						{
							ObvifenBaseInfo.getInstance().setPayAuMapValue("msg", msg);
						}
						RealCerterActivity.start(context,null);
						Looper.loop();
					}else if(code == 3 )
					{
						//防沉迷判断
						int anti_addiction = json.getInt("anti_addiction");
						// anti_addiction 1 shows the message and continues to payment, 2 shows
						// only the message, and any other value does nothing.
						if(anti_addiction == 1)
						{
							//支持充值
							Looper.prepare();
							if(!msg.equals(""))
							{
								Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							}
							PayActivity.start(context, propsId, gamename, money, title, item_desc, ext, listener);
			
							Looper.loop();
						}else if(anti_addiction == 2)
						{
							Looper.prepare();
							if(!msg.equals(""))
							{
								Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							}
							Looper.loop();
						}
						
					}else if(code == 4)
					{
						Looper.prepare();
						int visitor = json.getInt("visitor");
						// A visitor account with visitor 1 is sent to real-name verification with
						// authenticate fixed to "2"; otherwise only the message is shown.
						if(visitor == 1)
						{
							CommMessage.setRealType("charge");
							CommMessage.SetHaverReal(true);
							ObvifenBaseInfo.getInstance().SetPayAuMess(propsId, gamename, money+"", title, item_desc, ext,"2");
							if(!msg.equals(""))
							{
								Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							}
							RealCerterActivity.start(context,null);
							if(!msg.equals(""))
							{
								Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							}
						}else
						{
							if(!msg.equals(""))
							{
								Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
							}
						}
						Looper.loop();
					}else if(code == -2)
					{
						Looper.prepare();
						Toast.makeText(context, "参数缺失", Toast.LENGTH_LONG).show();
						Looper.loop();
					}
					else 
					{
						Looper.prepare();
						msg =json.getString("message");
						Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
						Looper.loop();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	public void RealAfterPay(String propsId, String gamename, int money, String title, String item_desc, String ext,int isPay,String msg)
	{
		// isPay 1 opens the payment screen directly with msg. Any other value reruns pay, which
		// repeats the server pre-check using mcontext and the listener stored by the last pay
		// call.
		if(isPay == 1)
		{
			PayActivity.start(mcontext,propsId, gamename, money, title, item_desc, ext, paycall,msg);
		}else
		{
			pay(mcontext, propsId, gamename, money, title, item_desc, ext, paycall);
		}
	}
	
	//显示浮标
	public void showFloat(Context cxt){
		// Both float methods do nothing while the float window status in CommMessage is off.
		if(!CommMessage.getFloatStatus())
		{
			return;
		}
		createFloat(cxt);
	}
	
	//隐藏浮标
	public void hideFloat(Context cxt){
		if(!CommMessage.getFloatStatus())
		{
			return;
		}
		destroyFloat();
	}

	public void login(Activity cxt, final QdLoginCallback icallback)
	{
		// A null activity or callback makes login return without any feedback.
		if(cxt == null || icallback == null)
		{
			return;
		}
		// An existing float is torn down before a new login when a session is already active.
		if(CommMessage.havedlogin)
		{
			destroyFloat();
		}
		CommMessage.isChangingAccount = false;
		// The login dialog is built only while CommMessage holds none, so repeated login calls
		// reuse it.
		if(CommMessage.loginViewDialog == null)
		{
			LoginDialogInit loginDialogInit = new LoginDialogInit();
			loginDialogInit.init(cxt,false,icallback);
		}
		// A pending message from callExitGame is shown once through ExitGameDialog on mcontext and
		// then cleared, so later logins do not show it again.
		if(isShowDialog)
		{
			ExitGameDialog.Builder builder = new ExitGameDialog.Builder(mcontext);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create(dialogTips).show();
			dialogTips="";
			isShowDialog = false;
		}
	}

	public void logout(Context cxt) {
		Log.e("wutest", "登出");
		// turnLogout notifies the game and clears credentials first, then the red-point timer
		// stops, auto-login is disabled and online reporting stops.
		turnLogout();
		closeTimer();
		CommMessage.canAutoLogin = false;
		stopOnlineStatistics();
	}

	
	public void setLogoutListen(Handler handle , Context cxt) {
		// A null handler is rejected with a toast and any previously registered handler is kept.
		if(handle == null)
		{
			Toast.makeText(cxt, "注销对象不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		statichandle = handle;
	}
	
	public void turnLogout(){
		// Message 0 is sent and the session fields are cleared only when a handler was registered;
		// otherwise logout leaves the login state as it is.
		if(statichandle!=null){
			statichandle.sendEmptyMessage(0);
			CommMessage.havedlogin=false;
			CommMessage.sOnekeyUs = null;
			CommMessage.sOnekeyPw = null;
			CommMessage.sOnekeyPass = null;
			CommMessage.currentUserName = "";
			CommMessage.currentPassword = "";
			CommMessage.getLogoAndQuickregister(mcontext);
			Log.e("qdsdkmanagerlogout", "qdsdkmanagerlogout");
			
		}
	}

	public void SelecServerAction(final Context cxt, final QdLoginCallback icallback) {
		if(cxt == null || icallback == null)
		{
			return;
		}
		// When server binding is required, the binding screen takes over the callback instead of
		// an immediate answer.
		if(CommMessage.GetSelectBind())
		{
			Log.e("erverbind","erverbind");
			ServerBindMobileActivity.start(cxt,icallback);
		}else
		{
			Log.e("bindCAN_SELECT","bindCAN_SELECT");
			// CAN_SELECT tells the caller that no server binding is needed.
			icallback.callback(QdLoginCallback.CAN_SELECT,"", null);
		}
		
		
	}
	
	public void paysuccess(final Map<String, Object> params)
	{
		//gdt
		Log.e("qdazzlegdt",
				"GDT  PURCHASE3" + ","+"value");
		// Purchases are reported only after GETGDT has loaded the ad configuration successfully.
		if(!initfail)
		 {
			 Log.e("qdazzlegdt",
						"GDT  paysuccess" + " params="+params.toString());
					 	Object money = params.get("money");
						// params must hold "money" as an integer string; a null value throws
						// NullPointerException and non-numeric text throws NumberFormatException,
						// and neither is caught here.
						int price = Integer.parseInt(money.toString());
					 	// PURCHASE &&& {"value":100}
					 		JSONObject actionParam = new JSONObject();
					 		 String auid = CommMessage.GetApuid();
					 		try {
					 			// The reported value is price * 100, for example money 6 gives
					 			// 600.
					 			actionParam.put("value", price * 100);
					 			actionParam.put("outer_action_id", auid);
							} catch (JSONException e) {
								
								e.printStackTrace();
							}
					 	  GDTAction.logAction("PURCHASE", actionParam);
				
					 	 c.a();
			         	try {
			     			// The same actionParam object is reused, so the posted payload carries
			     			// value, outer_action_id and gdtvalue together.
			     			actionParam.put("gdtvalue", b.a());
			     		actionParam.put("outer_action_id", auid);
			     		} catch (JSONException e) {
			     			e.printStackTrace();
			     		}
			     	HttpReq.postGDT(mcontext , "PURCHASE", actionParam);
		 }
		
		
	}
	
	
	/**
	 * 初始化接口，在Activity里调用
	 * @param context
	 * @param gameid 游戏id
	 * @param channelid 渠道id
	 * @param loginkey 登录key
	 * @param appid 媒体App ID
	 * @param gamename 游戏名称
	 * @param ticket 游戏ticket
	 * @param orientations 游戏方向default:用户原来设置 portrait :垂直 landscape:水平
	 * @param logosign 是否开启eos角标
	 */
	public void init(final Context context , String gameid ,String channelid,
			String loginkey ,String appid , String gamename,String ticket ,String orientations ,boolean logosign,
			final QdRegisterCallback registerCallback)
	{
		// GETGDT receives the context directly because mcontext is not set until the next steps.
		GETGDT( context ,gameid,channelid,loginkey );
		MSAInfoHelper.getInfoMap();
		// The context is also copied into static fields of the float classes, which read it later.
		mcontext = context ;
		FloatWindowService.AppContent = context ;
		FloatWebView.gameContext = context;
		FloatWebView.configOrientations = orientations;
		//初始化数据
		ObvifenBaseInfo.getInstance().init(context, gameid, channelid, loginkey, appid, gamename ,ticket,logosign);
		
		String packagename = context.getPackageName();
		
		CommMessage.setMacFile(packagename);
		//---------------------data
		serviceSDK  = new QdServiceSdk();
		serviceSDK.initCore(context, gameid, channelid);
		//---------------------
		dbHelper = DBHelper.getInstance(context);
		this.registerCallback = registerCallback;
		
		//初始化Log模	块 		===============
		boolean ret = QdJvLog.Initial(context);
		// A logging failure is only logged and does not stop initialization.
		if (ret == false) {
			Log.e("qdsdk", "Failed to initial QdJvLog.");
		}
		QdJvLog.info("QdSdkManager", "Succeed to initialize QdJvLog.");
		initIdentifile();
		// open_log is taken from openlog_flags in the switch result passed to this callback.
		judge(context, new QdJudgeCallback() {
			@Override
			public void callback(int result, QdChannelSwitchResult switchResult) {
				open_log = switchResult.openlog_flags;
			}
		});
		//-------------------------------读取提示
		CommMessage.getTipMessage(context);
		//==============
		String dbmac = ObvifenBaseInfo.getInstance().getDevieSignWithK("logmac");
		String filemac = ObvifenBaseInfo.getInstance().getDevieSignWithK("logmacfile");
		// initIdentifile runs a second time when either device-sign value is still missing, empty
		// or "default"; otherwise the registration info is fetched instead.
		if(dbmac == null || filemac ==null ||dbmac.equals("") || dbmac.equals("default") ||
				filemac.equals("") || filemac.equals("default"))
		{
			initIdentifile();
		}else
		{
			CommMessage.getRegisterWW(context);
		}
		CommMessage.getFloatWindowStatus(context);
		CommMessage.getLoginHearthSwitch(context);
		AdsActivate(context);
		// Clears any float left over from an earlier session before the game shows its own.
		destroyFloat();
		//-----------------------------------crash提交
		String verions = ObvifenBaseInfo.getInstance().getSvnVersion();
		MobileSignHelper.uodateSVNversion(verions);
		QCCrashUser.getInstance().init(context);

		String iscrash = MobileSignHelper.getValueForKey("iscrash");
		// A stored crash flag "1" is reported once and reset to "0", so the same crash is not sent
		// again on the next start.
		if(iscrash != null )
		{
			if(iscrash.equals("1"))
			{
				QCCrashUser.getInstance().ReportCrash();
				MobileSignHelper.updateKeyValue("iscrash", "0");
			}
			
		}
		// The crash handler is installed only after any pending crash has been reported.
		QCCrashHandler.getInstance().init(context);
		CommMessage.getAPKList(mcontext);
		//-------------------------FileDownloader init 5m

        FileDownloader.setupOnApplicationOnCreate(((Activity) mcontext).getApplication())
                        .connectionCreator(new FileDownloadUrlConnection
                                            .Creator(new FileDownloadUrlConnection.Configuration()
                                            .connectTimeout(5 * 60*1000) // set connection timeout.
                                            .readTimeout(5 * 60*1000) // set read timeout.
                                            .proxy(Proxy.NO_PROXY)
                        )) // set proxy
                .commit();
		//-------------------------FileDownloader init
		registerIntentReceiver();
		CommMessage.getQuitView(mcontext);
		CommMessage.getLogoAndQuickregister(mcontext);
	}
	
	/**
	 * 获取GDT元素
	 */
	public void GETGDT(final Context context ,String gameid ,String channelid,String loginkey ){
		final Map<String, String> reg = new HashMap<String, String>();
		
		// Request fields: action gdt_base_conf plus the game and channel ids.
		reg.put("ac", "gdt_base_conf");
		reg.put("game_id",gameid);
		reg.put("channel_id",channelid);
		
			// The ticket signature is computed over the map before "ticket" is added, and only
			// when a non-empty loginkey is given.
			if (null != loginkey && !"".equals(loginkey)) {
				String keysign = Md5.buildSign(reg, loginkey);
				reg.put("ticket", keysign);
				Log.e("cytest", "ticket="+keysign);
			}
			
		Log.e("cytest", "reg="+reg);
		new Thread(new Runnable() {
			public void run() {
			String	initval = HttpReq.doGDTRequest(reg);
				Log.e("cytest", "initval="+initval);
				// An empty response ends the thread and leaves initfail true.
				if("".equals(initval)){//接口未返回gdt参数
					return;
				}
				JSONObject json = null;
				try {
					json = new JSONObject(initval);
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
                // If "code" is absent, the parse error is only logged and code stays 0, so the
                // response is treated as successful.
                int code = 0;
				try {
					code = json.getInt("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
                if(code!=0)
                {
                	Log.e("cytest", "code!=0,skip");
                	return;
                }
                // initfail is cleared before "data" is read, so a response with code 0 but no data
                // still enables purchase reporting.
                initfail = false;//接口请求成功
						JSONObject data = null;
						try {
							data = json.getJSONObject("data");
						} catch (JSONException e) {
							e.printStackTrace();
							return;
						}
					
						try {
							// A missing user_action_set_id is only logged; it stays null and the
							// next block still runs.
							user_action_set_id = data.getString("user_action_set_id");
							Log.e("cytest", "user_action_set_id111="+user_action_set_id);
						} catch (JSONException e) {
								e.printStackTrace();
						}
						try {
							
							// If app_secret_key is missing, the exception skips GDTAction.init and
							// the START_APP reports.
							app_secret_key = data.getString("app_secret_key");
							
							GDTAction.init(context, user_action_set_id, app_secret_key);
							boolean flag = false;
							Log.e("cytest", "flag="+flag);
							GDTAction.logAction("START_APP");
							c.a();
							 JSONObject actionParam = new JSONObject();
							 actionParam.put("gdtvalue", b.a());
					     	HttpReq.postGDT(context, "START_APP", actionParam);
						} catch (JSONException e) {
								e.printStackTrace();
						}
						
			
		}
		}).start();
		
		
	}
	/**
	 * Four device values are resolved: MAC and IMEI, each from the database and from a file store.
	 * For each one, a stored value that is missing, empty or "default" is replaced by the current
	 * value stamped with the current time and saved; otherwise the stored value and its saved time
	 * are reused. The results go into the device-sign map.
	 */
	private void initIdentifile()
	{
		// The timestamp uses the pattern yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String    timedate   =   sDateFormat.format(new Date());
		String mac =ObvifenBaseInfo.getInstance().getLocalMacAddress(mcontext);
		//----------------------------------------
		//mac
		if(dbHelper.isvaildSing())
		{
			String dbmac = dbHelper.getMobileSign();
			if(dbmac == null || dbmac.equals("default") || dbmac.equals(""))
			{
				ObvifenBaseInfo.getInstance().setDevieSignWithKV("logmac", mac);
				ObvifenBaseInfo.getInstance().setDevieSignWithKV("logmacctime", timedate);
				dbHelper.updateMobilesign(mac,timedate);
				
			}else
			{
				String ctime = dbHelper.getMacCtime();
				ObvifenBaseInfo.getInstance().setDevieSignWithKV("logmacctime", ctime);
				ObvifenBaseInfo.getInstance().setDevieSignWithKV("logmac", dbmac);
			}
		}else
		{
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logmac", mac);
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logmacctime", timedate);
			dbHelper.insetMobileSign(1, mac,timedate);
		}
		//----------------------
		//-----------------------------------------
		//mac Filemac
		String txtmac = MobileSignHelper.getMobileSigntext();
		if(txtmac == null || txtmac.equals("") || txtmac.equals("default"))
		{
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logmacfile", mac);
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logmacfilectime", timedate);
			MobileSignHelper.updateMobileSign(mac,timedate);
		}else
		{
			String ctime = MobileSignHelper.getMobileSignctime();
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logmacfile", txtmac);
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logmacfilectime", ctime);
		}
		//---------------------------------------------
		//-----------------------------------------
		//imei
		String imei = ObvifenBaseInfo.getInstance().getIMEI(mcontext);
		// Same pattern as the MAC block, using the IMEI and its own database row.
		if(dbHelper.isvalidimei())
		{
			String dbimei = dbHelper.getdbimei();
			if( dbimei == null || dbimei.equals("default") || dbimei.equals(""))
			{
				ObvifenBaseInfo.getInstance().setDevieSignWithKV("logimei", imei);
				ObvifenBaseInfo.getInstance().setDevieSignWithKV("logimeictime", timedate);
				dbHelper.updatedbimei(imei,timedate);
			}
			else
			{
				String ctime = dbHelper.getimeiCtime();
				ObvifenBaseInfo.getInstance().setDevieSignWithKV("logimei", dbimei);
				ObvifenBaseInfo.getInstance().setDevieSignWithKV("logimeictime", ctime);
			}
		}else
		{
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logimei", imei);
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logimeictime", timedate);
			dbHelper.imsertImei(1, imei,timedate);
		}
		//----------------------
		//imeiFile
		String fileimei = MobileSignHelper.getImeitext();
		if(fileimei ==null || fileimei.equals("") || fileimei.equals("default"))
		{
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logfileimei", imei);
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logfileimeictime", timedate);
			MobileSignHelper.updateMobileimei(imei,timedate);
		}else
		{
			String ctime = MobileSignHelper.getImeictime();
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logfileimei", fileimei);
			ObvifenBaseInfo.getInstance().setDevieSignWithKV("logfileimeictime", ctime);
		}
		//--------------------------------
	}
	 /**
     * 角色信息上报，进入游戏调用 创建角色，升级，
     * @param ac 游戏角色信息上传的行为标识符
     *
     * @param bundle 游戏角色上报所需要的类型和信息
     */
    public void rolestatis(Context context , Bundle bundle ,final String ac)
    {
    	
        RoleStatis.sendStatis(context , bundle, ac);
        
    }
	
	
	/**
     * 角色信息上报，进入游戏调用 创建角色，升级，
     *
     * @param bundle 游戏角色上报所需要的类型和信息
     */
    public void rolemessage(Context context , Bundle bundle)
    {		
        RoleMessage.SendRoleMessage(context,bundle);
    }
	
	public void judge(Context context ,final QdJudgeCallback icallback) {
		// Passes an empty string as the second argument to QdJudgeManager.Judge.
		QdJudgeManager.Judge(context , "", icallback);
	}
	
	
	public void StartAnimating(Activity context)
	{
		Dlog = DialogView.showWaitingDialog(context);
	}
	
	public void StopAnimating(Context context)
	{
		DialogView.cancelDialog(Dlog);
	}
	
	
	private void AdsActivate(Context context)
	{
		 // Parameters are built on the calling thread; the request runs in the background and its
		 // response is only logged.
		 final Map<String, String> params = ObvifenBaseInfo.getInstance().buildAdsActivateParams(context);
		 new Thread(new Runnable() {
			
			@Override
			public void run() {
				 String ret = HttpReq.doAdsActivateRequest(params);
				 Log.e("ObvifenSDK", ret);
			}
		}).start();
	}
	
	
	//userdestroy
	public void Ondestroy()
	{
		 // Cleanup runs before the process is killed, because nothing after killProcess executes.
		 QdJvLog.Destroy();
		 MyWindowManager.removefloatWindow(mcontext.getApplicationContext());
		 closeTimer();
		 CommMessage.setOpenRedPoint(false); 	
		 android.os.Process.killProcess(android.os.Process.myPid());
	}
	//userresume
	public void onResume(){
		Log.e("qdsdkmanagerresume", "qdsdkmanagerresume");
		// Allows the float to open again after onPause blocked it.
		FloatWindowService.canopenfloat = true;
		openTimer();
		final IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
		// The float is recreated or destroyed according to the current float status.
		if(CommMessage.getFloatStatus())
		{
			 createFloat(mcontext);
		}else
		{
			destroyFloat();
		}
	}
	//userpause
	public void onPause(){
		// Blocks float opening and stops red-point polling while the game is paused.
		FloatWindowService.canopenfloat = false;
		closeTimer();
	}
	public String getCmCertStatus() {
		return CommMessage.getCmCert();
	}
	public void requestCmCert(Context mContext, QdLoginCallback callback) {
		RealCerterActivity.start(mContext, callback);
	}
	
	public void destroyFloat()
	{
		// Does nothing unless createFloat started the service.
		if(mFubiaoIntent == null)
		{
			return;
		}
		if(mcontext == null){
			Log.e("floaterror", "showFloat cxt is null");
			return;
		}
		// Both stopping the service and removing the window use the application context, matching
		// the context the intent was built with.
		mcontext.getApplicationContext().stopService(mFubiaoIntent);
		MyWindowManager.removefloatWindow(mcontext.getApplicationContext());
		FloatWindowService.canopenfloat = false;
		mFubiaoIntent = null;
		isOpenFloat = false;
	}
	
	public void createFloat(Context cxt)
	{
		// A second call while the service is running is ignored.
		if(mFubiaoIntent != null)
		{
			return;
		}
		if(cxt == null){
			Log.e("floaterror", "showFloat cxt is null");
			return;
		}
		 
		isOpenFloat = true;
		
		mFubiaoIntent = new Intent(cxt.getApplicationContext(), FloatWindowService.class);
		 //开启浮标
		FloatWindowService.canopenfloat = true;
		cxt.startService(mFubiaoIntent);
		// Resets isshowflat each time a new float service is started.
		FloatWindowService.isshowflat=false;
		
	}
	
	
	public void openTimer(){
		Log.e("openredpoint_timer", "openredpoint_timer");
		if(!CommMessage.isHavedlogin())return;
		if(!CommMessage.OpenFloatWin)return;
		// The first tick comes after 1000 ms and then repeats every FloatWebView.redpointTime ms.
		// Without a login or with the float window off, no new timer is started. A running timer is
		// cancelled before its replacement starts.
		closeTimer();
		mTimer = new Timer();  
		mTimer.schedule(new TimerTask() {
			        public void run() {
			        	CommMessage.setOpenRedPoint(true);
			        	CommMessage.getFloatRedpointStatus(mcontext);
			        }
			      }, 1000, FloatWebView.redpointTime);
	}
	
	public void closeTimer(){
		// A cancelled Timer cannot be scheduled again, so the field is set to null and openTimer
		// creates a new one.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	
	 /**
     * 注册一个广播监听器监听安装、变更事件
     * 安装时若包名在 mHashpackname 中，则上报下载安装状态
     */
    private void registerIntentReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // The package scheme is required because these broadcasts carry package: URIs and would
        // not match without it.
        filter.addDataScheme("package");
        mcontext.registerReceiver(mAppInstallReceive, filter);

    }

    private class AppInstallReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only ACTION_PACKAGE_ADDED is handled; ACTION_PACKAGE_CHANGED reaches the receiver
            // but is ignored.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                Uri uri = intent.getData();

                // Strips the scheme, for example "package:com.example.game" becomes
                // "com.example.game".
                String uripackname= uri.toString().replace("package:", "");
                Log.e("packname", "packname"+uripackname);
                // Only packages recorded in FloatWebView.mHashpackname are reported, with status
                // "5" and the id stored for that package.
                if (FloatWebView.mHashpackname.containsKey(uripackname)) {
                	String id = FloatWebView.mHashpackname.get(uripackname);
                    CommMessage.getWebDownloadAPKStatus(context, "5", id);
                    Log.e("packadd", "packadd"+uripackname);
                }
            }
        }
    }
    
    
    public void CallRegister(int err,String mess)
    {
    	if(registerCallback != null)
    	{
    		registerCallback.callback(err, mess);
    	}
    	
    }
    
    public void setScreenOrientation(int orientation) {
		// Only 1 sets the flag; any other value leaves it unchanged.
		if (orientation == 1) {
			sScreenOritation = true;
		}
	}
    
    public void callExitGame(String msg)
    {
    	// Prepares a Looper on the calling thread and logs out; the message is stored for the next
    	// login call to show, and Looper.loop then keeps this thread servicing its queue.
    	Looper.prepare();
    	QdSdkManager.getInstance().logout(mcontext);
		isShowDialog = true;
		dialogTips = msg;
		Looper.loop();
    }
    
    private Timer OnlineTimer;
    
    private TimerTask OnlineTimerTask;
    
    public void stopOnlineStatistics() {
		// Both the timer and its task are cancelled and cleared, so a restart always starts from
		// fresh objects.
		if( OnlineTimer != null ) {
			OnlineTimer.cancel();
			OnlineTimer = null;
		}
		if( OnlineTimerTask != null ) {
			OnlineTimerTask.cancel();
			OnlineTimerTask = null;
		}
	}
    
    public void startOnlineStatistics() {
    	Log.e("wutest", "启动定时上报 interval = " + AntiStatus.getOnlineReportingInterval());
    	stopOnlineStatistics();
    	OnlineTimer = new Timer();
    	OnlineTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				HttpReq.onlineReport(mcontext);
			}
		};
		// The first report is sent at once, then one every interval seconds, for example 60 gives
		// 60000 ms; Timer.schedule throws IllegalArgumentException if the interval is 0 or less.
		OnlineTimer.schedule(OnlineTimerTask, 0, AntiStatus.getOnlineReportingInterval() * 1000);
    }
    
    /**
     * Posts the Toast to the UI thread of the Activity in mcontext, so it can be called from
     * worker threads.
     */
    public void showMsg(final String msg) {
    	((Activity)mcontext).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mcontext, msg, Toast.LENGTH_LONG).show();
			}
		});
    }
}
