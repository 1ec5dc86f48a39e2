/*
 * Runs the real-name verification screen: a static start records the context and an optional
 * callback and then launches the activity, which loads its layout and widgets through that stored
 * context. Confirm checks the typed name and ID number and takes the account credentials from the
 * map that matches the current real type. The first submission goes through a check request that
 * may first ask for a teenager confirmation. Later submissions are sent directly. Success either
 * reports to the callback or resumes the pending login or payment from the maps held by the base
 * info singleton. Cancel and skip follow the authenticate flag stored for login or payment.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.RealView.TeenagerConfirmDialog;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.Checker;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealCerterActivity extends Activity implements View.OnClickListener{
	/**
	 * Static and set only by start; every resource lookup and toast here uses it, so start must
	 * run before onCreate.
	 */
	static Context mContext=null;                               
	private EditText  EDusername,EDpeople;
	private TextView  OkBtn;
	private ImageView CancleBtn;
	SdkAsyncTask<String> RealSyncTask = null;
	SdkAsyncTask<String> loginSyncTask = null;
	/**
	 * When non-null, startRealRequest sends the request as gameReal and doWhenPassRequest reports
	 * to it instead of resuming login or payment.
	 */
	private static QdLoginCallback callback = null;
	/**
	 * Per activity instance: true until a check request returns code 1000, after which confirm
	 * taps skip the check step.
	 */
	private boolean isFirstCommit = true;             //判断是否是第一次提交实名认证

	private RelativeLayout bottomLayoutnomust;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(QdSdkManager.sScreenOritation){	
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(ResUtil.getLayoutId(mContext, "obvifen_real_view_must"));
		initView();
		// Keeps a tap outside the window from closing the screen.
		setFinishOnTouchOutside(false);
	}

	private void initView()
	{
		EDusername = findViewById(ResUtil.getId(mContext, "obvifen_real_name"));
		EDpeople = findViewById(ResUtil.getId(mContext, "obvifen_real_iden"));
		OkBtn = findViewById(ResUtil.getId(mContext, "cc_real_confirm"));
		OkBtn.setOnClickListener(this);
		CancleBtn = findViewById(ResUtil.getId(mContext, "cancle_new_real_cc"));
		CancleBtn.setOnClickListener(this);
		bottomLayoutnomust = findViewById(ResUtil.getId(mContext, "bottomlayout"));
		bottomLayoutnomust.setVisibility(View.VISIBLE);
		TextView obvifenAlvelia = findViewById(ResUtil.getId(mContext, "obvifen_alvelia"));
		obvifenAlvelia.setOnClickListener(this);
		
		Button pass_new_real_cc = findViewById(ResUtil.getId(mContext, "pass_new_real_cc"));
		// The payment map decides the skip button even on the login path. A value of "2" hides it,
		// "1" shows it and warns, and any other value leaves the layout's own visibility.
		Map<String,String> map      = ObvifenBaseInfo.getInstance().GetPayAuMess();
		String authenticate         = map.get("authenticate");  //1 忽略、2强制
		if(authenticate != null) {
    		if(authenticate.equals("2")) {
    			pass_new_real_cc.setVisibility(View.INVISIBLE);
    		}else if(authenticate.equals("1")) {
    			pass_new_real_cc.setVisibility(View.VISIBLE);
    			pass_new_real_cc.setOnClickListener(this);
    			Toast.makeText(mContext, "根据国家相关法律规定，请尽快登记您的身份信息", Toast.LENGTH_LONG).show();
    		}
		}
	}


	@Override
	public void onClick(View v) {
		if(v.getId()==ResUtil.getId(mContext, "cc_real_confirm"))
		{
			//实名回调，提交请求
			startRealRequest();
		}
		else if(v.getId()==ResUtil.getId(mContext,"cancle_new_real_cc")||
				v.getId() ==ResUtil.getId(mContext,"pass_new_real_cc")){
			// Cancel and skip share this path. The stored real type chooses between the login map
			// and the payment map.
			String Realtype=CommMessage.getRealType();
			if(Realtype.equals("login"))
			{
				CommMessage.SetHaverReal(false);//表示没有提交防沉迷
				Map<String,String> MessReal=ObvifenBaseInfo.getInstance().GetLoginAuMess();
				if(MessReal==null)
				{
					Toast.makeText(mContext, "信息为空", Toast.LENGTH_LONG).show();
					ObvifenBaseInfo.getInstance().clearLogMap();
					gotoBack();
					return;
				}
				// A missing flag becomes "" so the comparisons below fall through to the plain
				// close instead of throwing.
				String autosign=MessReal.get("authenticate");
				if(autosign==null)
					autosign="";
			    // On login, "1" means verification may be skipped: the stored login data is
			    // dropped and the screen closes.
			    if(autosign.equals("1"))
			    { 
			    	ObvifenBaseInfo.getInstance().clearLogMap();
			    	Toast.makeText(mContext, TipMessSingle.nine_cancle, Toast.LENGTH_LONG).show();
				    gotoBack();									    	
			    }
			    else if(autosign.equals("2"))
			    {
					// On login, "2" still logs in with the stored credentials. An empty user name
					// only shows a toast and does not stop the login.
					String username=MessReal.get("plat_user_name");
					String password=MessReal.get("password");
					if(username==null||username.equals(""))
					{
				    	Toast.makeText(mContext, TipMessSingle.nine_usernil, Toast.LENGTH_LONG).show();
					}
					CommMessage.SetOpenReal(false);//登陆取消后不在弹实名认证的win
					ObvifenBaseInfo.getInstance().clearLogMap();
					StartLogin(username,password);
					gotoBack();
				}
			    else
			    {
			    	gotoBack();
			    }
			}
			else if(Realtype.equals("charge"))
			{
				// If the payment map is null, nothing runs and the screen stays open.
				Map<String, String> MessReal = ObvifenBaseInfo.getInstance().GetPayAuMess();
				if(MessReal!=null)
				{
					String authenticate = MessReal.get("authenticate");
					// Only "1" lets a payment continue without verification. A missing value or
					// any other value cancels and closes.
					if (authenticate == null || !authenticate.equals("1")) {
						Toast.makeText(mContext, TipMessSingle.nine_cancle, Toast.LENGTH_LONG)
								.show();
						gotoBack();
						return;
					}

					String propsId = MessReal.get("propsId");
					String gamename = MessReal.get("gamename");
					String money = MessReal.get("money");
					String title = MessReal.get("title");
					String item_desc = MessReal.get("item_desc");
					String ext = MessReal.get("ext");
					// money must be a decimal integer string. For example, "600" gives 600, while
					// null or "6.00" makes parseInt throw.
					int intmoney = Integer.parseInt(money);
					String msg = MessReal.get("msg");
					// Passes 1 and the stored msg here. doWhenPassRequest passes 0 and null after
					// a successful verification.
					QdSdkManager.getInstance().RealAfterPay(propsId, gamename, intmoney, title, item_desc, ext, 1,msg);
					gotoBack();
				}
			}
			else
			{
		    	gotoBack();
			}
		}
		else if (v.getId() == ResUtil.getId(mContext, "obvifen_alvelia")) {
			QdSdkManager.getInstance().serviceSDK.startChatPage(mContext);
		}
	}

	/**
	 * First-submission check. It builds parameters with checkouRealParams, and a null result stops
	 * with a toast. It then posts them through HttpReq.doRealRequest. On code 1000, idcard_status
	 * "2" shows the teenager dialog, whose positive button submits through CommitPeopleMessae. Any
	 * other status submits at once. Other codes show msg_cn.
	 */
	public void checkoutRealSign(String username, String password, String peoplename, String peoplesign, String type){
		// Final copies let the anonymous task and the dialog listeners capture the arguments.
		final String uname = username;
		final String upassword = password;
		final String upeoplename = peoplename;
		final String upeoplesign = peoplesign;
		final String resource = type;

		Map<String, String> checktempMap = ObvifenBaseInfo.getInstance().checkouRealParams(mContext, upeoplename, upeoplesign, uname, upassword, resource);
		if (checktempMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}

		final Map<String, String> regMap = checktempMap;
		SdkAsyncTask<String> CheckoutAsync = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.doRealRequest(regMap);
			}

			@Override
			protected void onPostExecute(String rst) {

				// A null reply is turned into "" so one emptiness check covers both cases.
				if (rst == null) {
					rst = "";
				}
				if (null == rst || rst.equals("")) {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(rst);
					int code = json.getInt("code");

					if (code == 1000) {
						String idcardStatus = json.optString("idcard_status");
						// Cleared before the dialog is shown. If the user dismisses the dialog and
						// taps confirm again, the request goes straight to commitPeopleMessae
						// without a second check or dialog.
						isFirstCommit = false;

						if (idcardStatus.equals("2")) {
							final TeenagerConfirmDialog.Builder builder = new TeenagerConfirmDialog.Builder(
									RealCerterActivity.this);
							builder.setNegativeButton(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.setPositiveButton(new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									CommitPeopleMessae(uname, upassword, upeoplename, upeoplesign, resource);
								}
							});
							// The dialog is shown through runOnUiThread on this activity.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									builder.create().show();
								}
							});
							return;
						} else {
							CommitPeopleMessae(uname, upassword, upeoplename, upeoplesign, resource);
							return;
						}

					} else {
						String msg_cn = json.getString("msg_cn");
						Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
						return;
					}

				} catch (JSONException e) {
					// A malformed reply, or one without code or msg_cn, shows the network error.
					Log.d("BindPhone", "registed phone returns error msg");
					e.printStackTrace();
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					return;
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return RealCerterActivity.this;
			}

			@Override
			protected void onCancelled() {
			}
		};

		CheckoutAsync.execute();
	}

	/**
	 * Submission used from the teenager dialog and from the direct check result. It builds the
	 * request with getRealRequestMap. On code 1000 it stores the cm value and calls
	 * doWhenPassRequest. Other codes show msg_cn, and a malformed reply shows the network error.
	 */
	public void CommitPeopleMessae(String username, String password, String peoplename, String peoplesign, String type){
		final String uname = username;
		final String upassword = password;
		final String upeoplename = peoplename;
		final String upeoplesign = peoplesign;
		final String resource = type;

		Map<String, String> tempMap = ObvifenBaseInfo.getInstance().getRealRequestMap(mContext, upeoplename, upeoplesign, uname, upassword, resource);
		if (tempMap == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}

		final Map<String, String> regMap = tempMap;
		RealSyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.doRealRequest(regMap);
			}

			@Override
			protected void onPostExecute(String rst) {
				Log.e("test", String.valueOf(rst));

				if (rst == null) {
					rst = "";
				}
				if (null == rst || rst.equals("")) {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(rst);
					int code = json.getInt("code");

					if (code == 1000) {
						Toast.makeText(mContext, TipMessSingle.nine_success, Toast.LENGTH_SHORT).show();
						CommMessage.SetHaverReal(false);
						// optString gives "" when cm is absent, so an empty value is stored rather
						// than null.
						String cmCert = json.optString("cm");
						CommMessage.setCmCert(cmCert);
						doWhenPassRequest();
						return;
					} else {
						String msg_cn = json.getString("msg_cn");
						Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
						return;
					}

				} catch (JSONException e) {
					Log.d("BindPhone", "registed phone returns error msg");
					e.printStackTrace();
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					return;
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return RealCerterActivity.this;
			}

			@Override
			protected void onCancelled() {
			}
		};
		RealSyncTask.execute();
	}
	
	/**
	 * Reads both fields trimmed. The type comes from CommMessage unless a callback was given at
	 * start, which forces gameReal.
	 */
	public void startRealRequest()
	{		
		String RealUsername=EDusername.getText().toString().trim();
	    String RealPeopleSign=EDpeople.getText().toString().trim();
	    String username="";
	    String password="";
	    String resource=CommMessage.getRealType();
	    if(callback!=null)
	    {
	    	resource="gameReal";
	    }
	    
	    // The name is validated first, so when both inputs are bad only the name message appears.
	    boolean isuserok = Checker.checkPUsername(RealUsername);
	    boolean ispeook  = Checker.checkPPeopleSign(RealPeopleSign);
	    
	    if(!isuserok)
	    {
	    	Toast.makeText(mContext, TipMessSingle.nine_namenil, Toast.LENGTH_LONG).show();
	    	return;
	    }
	    else if(!ispeook)
		{
			Toast.makeText(mContext, TipMessSingle.nine_numbernil, Toast.LENGTH_LONG).show();
			return;
		}
	    
	    // Chooses where the account comes from. login and register use the login map, and charge
	    // uses the payment map. gameReal uses the base info getters and is sent as register. Any
	    // other type leaves the user name "" and stops at the check below.
	    if(resource.equals("login")||resource.equals("register"))
	    {
	    	Map<String, String> MessReal=ObvifenBaseInfo.getInstance().GetLoginAuMess();
			if(MessReal!=null)
			{
				username=MessReal.get("plat_user_name");
				password=MessReal.get("password");
			}   
	    }
	    else if(resource.equals("charge"))
	    {
	    	Map<String, String> MessReal=ObvifenBaseInfo.getInstance().GetPayAuMess();
			if(MessReal!=null)
			{
				username=MessReal.get("plat_user_name");
				password=MessReal.get("password");
			}  
	    }
	    else if(resource.equals("gameReal"))
	    {
	    	username = ObvifenBaseInfo.getInstance().getYuanpfusername();
	    	password = ObvifenBaseInfo.getInstance().getYuanpassword();
	    	resource = "register";
	    }
	    // A null user name comes from a missing map or key.
	    if(username==null||username.equals(""))
	    {
	    	Toast.makeText(mContext, TipMessSingle.nine_usernil, Toast.LENGTH_LONG).show();
	    	return;
	    }

	    // Checked after validation, so an offline user still sees input errors first.
	    if(!NetworkImpl.isNetworkConnected(mContext))
		{
			Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}

		// The first attempt in this activity runs the check step. Later attempts submit directly.
		if (isFirstCommit) {
			Log.e("realcertfirst", "realcertfirst");
			checkoutRealSign(username, password, RealUsername, RealPeopleSign, resource);
		} else {
			Log.e("realcertfirstno", "realcertfirstno");
			commitPeopleMessae(username, password, RealUsername, RealPeopleSign, resource);
		}
	}

	/**
	 * Direct submission used once isFirstCommit is false. Its request, success and error handling
	 * match CommitPeopleMessae.
	 */
	public void commitPeopleMessae(String username, String password, String peoplename, String peoplesign, String type){
		final String uname = username;
		final String upassword = password;
		final String upeoplename = peoplename;
		final String upeoplesign = peoplesign;
		final String resource = type;

		Map<String,String> tempMap = ObvifenBaseInfo.getInstance().
				getRealRequestMap(mContext, upeoplename, upeoplesign, uname, upassword, resource);
		if(tempMap==null)
		{
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_SHORT).show();
			return;
		}

		final Map<String, String> regMap = tempMap;
		RealSyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.doRealRequest(regMap);
			}

			@Override
			protected void onPostExecute(String rst) {
				// String.valueOf logs a null reply as "null" instead of throwing.
				Log.e("test", String.valueOf(rst));

				if(rst==null){
					rst="";
				}
				if(null==rst||rst.equals(""))
				{
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(rst);
					int code = json.getInt("code");

					if(code==1000){
						Toast.makeText(mContext, TipMessSingle.nine_success,Toast.LENGTH_SHORT).show();
						CommMessage.SetHaverReal(false);
						String cmCert=json.optString("cm");
						CommMessage.setCmCert(cmCert);
						doWhenPassRequest();
						return;
					}else{
						String msg_cn = json.getString("msg_cn");
						Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();
						return;
					}

				} catch (JSONException e) {
					Log.d("BindPhone", "registed phone returns error msg");
					e.printStackTrace();
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					return;
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return RealCerterActivity.this;
			}

			@Override
			protected void onCancelled() {
			}
		};

		RealSyncTask.execute();
	}


	private void doWhenPassRequest(){
		// With a callback, GET_ANTI_SIGN_SUCCESS carries the cm certificate. The screen then
		// closes without resuming login or payment.
		if(callback!=null)
		{
			String antisign = CommMessage.getCmCert();
			callback.callback(QdLoginCallback.GET_ANTI_SIGN_SUCCESS, antisign, null);
			gotoBack();
			return;
		}
		// Without a callback, a real type matching "login" or "register" resumes login with the
		// stored credentials. "charge" resumes payment with flag 0. Anything else only closes.
		String resource=CommMessage.getRealType();
		if(resource=="login"||resource=="register")
		{
			Map<String, String> MessReal=ObvifenBaseInfo.getInstance().GetLoginAuMess();
			if(MessReal!=null)
			{
				String username=MessReal.get("plat_user_name");
				String password=MessReal.get("password");
				CommMessage.SetOpenReal(false);
				ObvifenBaseInfo.getInstance().clearLogMap();
				StartLogin(username,password);
			}
		}
		else if(resource=="charge")
		{
			Map<String, String> MessReal=ObvifenBaseInfo.getInstance().GetPayAuMess();
			if(MessReal!=null)
			{
				String propsId=MessReal.get("propsId");
				String gamename=MessReal.get("gamename");
				String money=MessReal.get("money");
				String title=MessReal.get("title");
				String item_desc=MessReal.get("item_desc");
				String ext=MessReal.get("ext");
				// Same precondition as the skip path: money must parse as an integer.
				int intmoney=Integer.parseInt(money);
				QdSdkManager.getInstance().RealAfterPay(propsId, gamename, intmoney, title, item_desc, ext, 0,null); 
			}
		}
		// Reached also when the selected map is null, so the screen closes either way.
		gotoBack();
	}
	
	public void gotoBack()
	{
		// This class does not override onBackPressed, so the default back handling finishes the
		// activity.
		onBackPressed();
	}

	/**执行登录请求*/
	private void StartLogin(String platformuid,String pass)
	{
		// Builds login parameters with buildParamsOneKeyMaybeNoPass under "login"; a null result
		// stops with a toast. On code 0 the nested message JSON becomes a QdLoginResult, which is
		// handed to LoginViewDialog.
		final String uname = platformuid;
		final String upass = pass;
		
		//设置标志false
		CommMessage.SetOpenReal(false);
		//构建登录请求参数
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildParamsOneKeyMaybeNoPass(mContext,uname,upass, "login");
		if (params == null) {
			Toast.makeText(mContext, "传入参数有误...", Toast.LENGTH_LONG).show();
			return;
		}

		loginSyncTask = new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.doRequest(params);
			}

			/**
			 * 完成获取服务器返回的用户信息，如user_id、ticket等
			 */
			@Override
			protected void onPostExecute(String rst) {
				if (rst == null) {
					rst = "";
				}
				// Always non-empty-checked here because rst was reset from null above.
				if (rst != null && !"".equals(rst)) {
					try {
						JSONObject json = new JSONObject(rst);
						final int code = json.getInt("code");
						// message is required even on failure codes. If it is missing, getString
						// throws and the network error toast replaces msg_cn.
						final String msg = json.getString("message");	

						if(0==code)//登陆成功
						{
							CommMessage.GetSelectsign(mContext, RealCerterActivity.this);
							String user_id = "";
							String token = "";
							String time = "";
							// need_bind_flag stays "" and isbind is fixed to "0" for logins
							// started from this screen.
							String need_bind_flag = "";

							if (msg != null && !msg.equals("")) {
								JSONObject msgjson = new JSONObject(msg);
								if (null != msgjson) {
									user_id = msgjson.optString("uid");
									token = msgjson.optString("ticket");
									time = msgjson.optString("time");
									try {
										String apuid = msgjson.optString("auid");
										CommMessage.SetApuId(apuid);
									} catch (Exception ex) {
										Log.e("SdkApuid","SdkApuid is null");
										ex.printStackTrace();
									}
									// 用户token
									QdLoginResult loginResult = new QdLoginResult(user_id, uname, token, time, "0",need_bind_flag);
									// optInt returns 0 for a missing or non-numeric value, so only
									// an explicit 1 marks a visitor.
									int isVisitor = msgjson.optInt("is_visitor");
									if(isVisitor == 1) {
										loginResult.setVisitor(true);
									}else {
										loginResult.setVisitor(false);
									}
									
									// A missing alter_tip gives 0, and a missing tip_info gives
									// "".
									int alterTip  = msgjson.optInt("alter_tip");
									String tipInfo= msgjson.optString("tip_info");
									loginResult.setAlterTip(alterTip);
									loginResult.setTipInfo(tipInfo);
									//通知登陆成功
									LoginViewDialog.staticnotifyLoginSuccess(loginResult,mContext);
								}
							}
						}
						else
						{
							// Any code other than 0 shows msg_cn. If that key is missing, the
							// catch below shows the network error instead.
							String msg_cn = json.getString("msg_cn");
							Toast.makeText(mContext, msg_cn, Toast.LENGTH_LONG).show();									
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public Activity getOwnerActivity() {
				return RealCerterActivity.this;
			}

			@Override
			protected void onCancelled() {
			}
		};

		loginSyncTask.execute();		
	}
	
	/**
	 * A null context returns without launching and keeps the earlier context and callback.
	 */
	public static void start(Context cxt,QdLoginCallback call){
		if (cxt == null) {
			return ;
		} else {
			mContext = cxt;
		}
		Intent intent = new Intent(cxt,RealCerterActivity.class);
		// Needed because cxt may not be an Activity, and starting an activity from another kind of
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Assigned on every successful start, so passing null clears a callback left from an
		// earlier launch.
		callback = call;
		cxt.startActivity(intent);
	}
}
