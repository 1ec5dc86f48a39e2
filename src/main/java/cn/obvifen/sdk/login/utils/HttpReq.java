/*
 * Wraps the SDK's calls to one server host as static methods, each taking a map of form parameters
 * and returning the raw reply as a string. Nearly every request method takes the same path: it
 * returns an empty string when the map is null, records the URL and input in a log map, hands the
 * map to GetDataImpl, checks that the reply parses as JSON, and then writes the outcome through
 * QdJvLog and usually QCCrashLogPrint. Each method catches its own exceptions, so a failed request
 * reaches the caller as an empty string rather than as an error. postGDT and doStatistics send
 * their request on a new thread. onlineReport and the string-returning methods block the calling
 * thread until GetDataImpl returns.
 */
package cn.obvifen.sdk.login.utils;

import android.content.Context;
import android.util.Log;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.GetDataImpl;
import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.crash.QCCrashLogPrint;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.log.QdJvLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state and no shared mutable fields besides bbsurl; every member is static and is
 * reached through the class name.
 */
public class HttpReq {
	/**
	 * The endpoint constants below and the URLs built inside the request methods all start with
	 * this. The appended paths have no leading slash, so this trailing slash has to stay:
	 * appending "api/register.php" gives the base followed directly by that path.
	 */
	public static final String iphost = "https://sdk.user.sample-games.example/";
	// 修改密码
	public static final String forgetpassword = iphost+"api/phone_api.php";

	/**
	 * OneKeyRegisterRequest sends to this URL exactly as it stands.
	 */
	public static final String onekeyregister = iphost+"api/register.php";

	// logo,页面配置
	public static final String logoandregisterurl = iphost
			+ "api/get_game_config.php";
	// 浮窗游戏下载地址
	public static final String floatdownloadurl = iphost
			+ "api/check_floatwin_game.php";


	//浮窗红点更新地址
	public static final String floatredpointintervalurl = iphost + "api/check_floatwin_red.php";


	// 请求BB注册,第一次登陆
	public static final String requestBBregisterR = iphost+"api/check_device.php";
	
	//客户端公告
	public static final String reTipMessUrl=iphost+"api/client_notice.php";

	//获取支付列表
	public static final String rePaylist = iphost+"api/android_pay_channel.php";

	// 浮窗的route
	public static final String floaturl = iphost
			+ "floatwin/index.php";
	
	/**
	 * Differs from floaturl only in its page name. Both are resolved from iphost when the class
	 * loads, so changing iphost moves them too.
	 */
	public static final String floaturlVertical = iphost
			+ "floatwin/index_vertical.php";

	// 浮窗开关
	public static final String floatstatusurl = iphost
			+ "api/check_floatwin_status.php";

	

	// 客户端开关
	public static final String ClientSwitchUrl = iphost + "api/client_ini_switch.php";
	//log上报地址
	public static final String LoginHeardUrl = iphost+"api/log.php";


	//android端弹出退出浮窗
	public static final String quitview = iphost+"api/check_floatwin_logout_interface.php";



	// 论坛地址
	public static String bbsurl = "http://bbs.test.sample-games.example?index.php&m=wap&c=Login&a=apirun";


	/**
	 * This and bbsurl are absolute URLs that do not start from iphost, so changing the base host
	 * leaves them pointing where they did. bbsurl, unlike the rest, is not final and can be
	 * reassigned at run time.
	 */
	public final static String reportrul = "http://log.engine.sample-games.example/report_gamesdk.php";

	//上报新增广点通，所处环节
	private static final String postgdt = iphost+"api/log.php";

	/**
	 * Target of onlineReport. Its reply can switch off online statistics or end the game session.
	 */
	private static final String onlineReportUrl = iphost + "api/online_report.php";





	/**
	 * 激活广告联盟
	 * @param str
	 * @return
	 */
	public static String doAdsActivateRequest(Map<String, String> str)  {
		// Starts empty, so the null-input path and a request that throws both give the caller an
		// empty string.
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("doAdsActivateRequest", "str is null");
			return rsp;
		}

		// Built on each call rather than held in a constant, but it uses the same iphost prefix.
		reqUrl = iphost+"ads/activate.php";

		// Gathers url, input, result and any exception for a single QdJvLog entry. Its contents
		// are only logged and are never sent to the server.
		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());

		try {
			// Unlike most methods here, the reply is not passed through checkJson, and nothing is
			// written to QCCrashLogPrint.
			rsp = GetDataImpl.doRequest(reqUrl,str);
			infoMap.put("result", rsp);

			QdJvLog.info("doAdsActivateRequest", infoMap.toString());


		} catch (Exception e) {
			e.printStackTrace();
			// rsp still holds whatever was assigned before the throw, which is empty when
			// GetDataImpl itself failed. The error log records that value.
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());

			QdJvLog.error("doAdsActivateRequest", infoMap.toString());
		}
		return rsp;
	}

	/**
	 * 广点通登陆数据
	 * @param str
	 * @return
	 */
	public static String doGDTRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			// Logs under the tag "doRequest", which other methods also use, so this entry cannot
			// be told apart from theirs by tag alone.
			QdJvLog.info("doRequest", "str is null");
			return rsp;
		}

		reqUrl = iphost+"api/get_gdt_conf.php";

		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);

			// checkJson only logs a parse failure and never throws, so a reply that is not JSON is
			// still stored and returned.
			checkJson(rsp);

			infoMap.put("result", rsp);
			// The success path writes only to QCCrashLogPrint and not to QdJvLog. The catch block
			// below adds to infoMap but logs nothing apart from the stack trace.
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
		}

		return rsp;
	}

	/**
	 * Builds the GDT parameters on the calling thread, then posts them to postgdt on a new thread.
	 * Nothing is returned to the caller, and the reply is only logged.
	 */
	public static void postGDT(final Context mContext,final String type,final JSONObject data) {
		Map<String, String> reg = new HashMap<>();

		try {
			// If building the parameters throws IOException, reg stays the empty map created
			// above. The request then still goes out, with no parameters, instead of being
			// skipped.
			reg = ObvifenBaseInfo.getInstance().postGDTParams(mContext,type,data);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Copied into a final local so that the anonymous Runnable can capture it.
		final Map<String, String> finalReg = reg;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Goes through doRequestTimeout, which passes 10 as the time argument to
				// GetDataImpl.doRequestWithtime. An empty string returned on failure makes the
				// JSON parse below throw, and the catch handles it.
				String returndata = doRequestTimeout(postgdt, finalReg, 10);
				try {
					Log.e("postgdt","postgdt:"+returndata);
					JSONObject json = new JSONObject(returndata);
					int code = json.getInt("code");
					// Any code other than 1000 ends the thread quietly. On 1000 the msg_en field
					// is read and logged, and if that field is missing, the JSONException is
					// caught below.
					if (code != 1000) {
						return;
					}
					String msgen = json.getString("msg_en");
					Log.e("sdkgdt","msg="+msgen);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}


	/**
	 * 在线时长上报
	 * @param context
	 */
	public static void onlineReport(Context context){
		// A null from the builder ends the method after an Android log line, without contacting
		// the server.
		Map<String, String> params = ObvifenBaseInfo.getInstance().buildOnlineReportParams(context);

		if(params == null){
			Log.e("devtest",  "onlineReport 参数错误");
			return;
		}
		QdJvLog.info("onlineReport",params.toString());
		// Each identifier field is logged on its own line. A key absent from params gives null
		// here.
		QdJvLog.info("log_mac",params.get("log_mac"));
		QdJvLog.info("log_mac_file",params.get("log_mac_file"));
		QdJvLog.info("log_imei",params.get("log_imei"));
		QdJvLog.info("log_imei_file",params.get("log_imei_file"));

		try {
			// Runs on the calling thread and blocks it until GetDataImpl returns the reply.
			String resp = GetDataImpl.doRequest(onlineReportUrl, params);
			QdJvLog.info("onlineReport resp",resp);
			Log.e("devtest",  "onlineReport resp:"+resp);
			// A malformed reply, or one missing the code or message field, throws here. The catch
			// swallows it, so no action is taken and statistics keep running.
			JSONObject jsonObject = new JSONObject(resp);
			int code = jsonObject.getInt("code");
			String msg = jsonObject.getString("message");
			// On 1000 only the online statistics stop. On 1001 they stop and QdSdkManager is then
			// asked to exit the game, with the server message passed along. Any other code leaves
			// everything as it is.
			if (code == 1000){//停止上报
				Log.e("devtest",  "停止上报");
				QdSdkManager.getInstance().stopOnlineStatistics();
				QdJvLog.info("devtest",  "停止上报");
			}else if(code == 1001){ //退出游戏
				Log.e("devtest",  "达到限制时间, 退出游戏");
				QdJvLog.info("devtest",  "达到限制时间, 退出游戏");
				QdSdkManager.getInstance().stopOnlineStatistics();
				QdSdkManager.getInstance().callExitGame(msg);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 登录
	 * 
	 * @param str
	 * @return
	 */
	public static String doRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("doRequest", "str is null");
			return rsp;
		}

		// Login endpoint. The caller's map is posted to it unchanged.
		reqUrl = iphost+"api/user_center.php";

		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);

			checkJson(rsp);

			infoMap.put("result", rsp);
			QdJvLog.info("doRequest", infoMap.toString());
			// Success is recorded in both QdJvLog and QCCrashLogPrint, while a failure goes to
			// QdJvLog only.
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doRequest", infoMap.toString());
		}

		return rsp;
	}

	/**
	 * 一键注册
	 * @param str
	 * @return
	 */
	public static String OneKeyRegisterRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("doRequest", "str is null");
			return rsp;
		}

		reqUrl = onekeyregister;

		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		// This key goes only into the log map. The request sends str, so the server never receives
		// it.
		infoMap.put("auti_version","1");
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);

			checkJson(rsp);

			infoMap.put("result", rsp);
			QdJvLog.info("doRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doRequest", infoMap.toString());
		}

		return rsp;
	}



	public static String SelectSRequsetBind(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}
		// Phone-binding check endpoint. The reply string is returned unparsed for the caller to
		// read.
		reqUrl = iphost+"api/check_bind_phone.php";

		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);

			checkJson(rsp);

			infoMap.put("result", rsp);
			QdJvLog.info("doRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doRequest", infoMap.toString());
		}

		return rsp;
	}

	public static String SwitchPayRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}
		// Same endpoint as doJudgeRequest. The two methods differ only in their log tags and in
		// doJudgeRequest also printing the URL.
		reqUrl = iphost+"api/channel_conf_switch.php";

		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);

			checkJson(rsp);

			infoMap.put("result", rsp);
			QdJvLog.info("doRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doRequest", infoMap.toString());
		}

		return rsp;
	}

	
	public static String dogetRegisterW(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("dogetRegisterW", "str is null");
			return rsp;
		}
		
		// Device-check endpoint taken from requestBBregisterR.
		reqUrl =requestBBregisterR; 	

		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : str.entrySet()) {
			builder.append("[ "+entry.getKey()+" :\u3000"+entry.getValue()+" ],  "); 
		}
		Logger.e(builder.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);

			checkJson(rsp);

			infoMap.put("result", rsp);
			QdJvLog.info("dogetRegisterW", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("dogetRegisterW", infoMap.toString());
		}

		return rsp;
	}

	/**
	 * Generic variant that takes the URL from the caller and forwards time to
	 * GetDataImpl.doRequestWithtime. Otherwise it keeps the same null check, logging and
	 * empty-string-on-failure behaviour as the fixed-URL methods.
	 */
	public static String doRequestTimeout(String reqUrl,Map<String, String> str,int time) {
		String rsp = "";								

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}

		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : str.entrySet()) {
			builder.append("[ "+entry.getKey()+" :\u3000"+entry.getValue()+" ],  "); 
		}
		Logger.e(builder.toString());
		try {
			// GetDataImpl decides what time means. postGDT is the caller shown that supplies it,
			// passing 10.
			rsp = GetDataImpl.doRequestWithtime(reqUrl, str,time);

			checkJson(rsp);

			infoMap.put("result", rsp);
			QdJvLog.info("doRequestTimeout", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doRequestTimeout", infoMap.toString());
		}

		return rsp;
	}
	

	/**
	 * 支付
	 * 
	 * @param str
	 * @return
	 */
	public static String doPayRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}
		
		// Charge endpoint. Every parameter the caller supplies is also written in full to Logger
		// by the loop below before the request is sent.
		reqUrl = iphost+"api/charge.php";

		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : str.entrySet()) {
			builder.append("[ "+entry.getKey()+" :\u3000"+entry.getValue()+" ],  "); 
		}
		Logger.e(builder.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);

			checkJson(rsp);

			infoMap.put("result", rsp);
			QdJvLog.info("doPayRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doPayRequest", infoMap.toString());
		}

		return rsp;
	}

	/**
	 * 统计
	 *
	 * @param str
	 * @return
	 */
	public static String doStatisticsRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}

		reqUrl = iphost+"api/statistics.php";

		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);

			checkJson(rsp);

			infoMap.put("result", rsp);
			// Unlike most methods here, a successful reply is not written to QCCrashLogPrint.
			QdJvLog.info("doStatisticsRequest", infoMap.toString());

		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doStatisticsRequest", infoMap.toString());
		}

		return rsp;
	}



	/**
	 * Builds the parameters on the calling thread and sends them through doStatisticsRequest on a
	 * new thread. The caller returns at once and never sees the result.
	 */
	public static void doStatistics(final Context mContext,final String process,final String status,final String remark) {
		final Map<String, String> params = ObvifenBaseInfo.getInstance().buildStatisticsParams(mContext,process,status,remark);
		Logger.e("statistics", "crash params: "+params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = doStatisticsRequest(params);
				// doStatisticsRequest returns an empty string on its own failures, and that string
				// is still logged below. The method stops early only when the result is null.
				if (result == null) {
					return;
				}
				Logger.e("statistics", "statistics back info: " + result);
			}



		}).start();
	}



	/**
	 * 角色统计
	 *
	 * @param str
	 * @return
	 */
	public static String doRoleStatisRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}

		// Role-statistics endpoint. Apart from the URL and log tag, this method matches
		// doRoleMessageRequest.
		reqUrl = iphost+"api/statis_role.php";

		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);

			checkJson(rsp);

			infoMap.put("result", rsp);
			QdJvLog.info("doRoleStatisRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doRoleStatisRequest", infoMap.toString());
		}

		return rsp;
	}

	/**
	 * 角色信息
	 *
	 * @param str
	 * @return
	 */
	public static String doRoleMessageRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}

		// This path lies outside the api/ folder used by most endpoints here, but it is still
		// built on iphost.
		reqUrl = iphost+"web/support/api/index.php";

		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);

			checkJson(rsp);

			infoMap.put("result", rsp);
			QdJvLog.info("doRoleMessageRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doRoleMessageRequest", infoMap.toString());
		}

		return rsp;
	}
	

	

	public static String doJudgeRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}
		reqUrl = iphost+"api/channel_conf_switch.php";

		// Writes the URL to the Android log before the request is sent.
		Log.e("httpurl", reqUrl);
		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);
			
			checkJson(rsp);
			
			infoMap.put("result", rsp);
			QdJvLog.info("doJudgeRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doJudgeRequest", infoMap.toString());
		}

		return rsp;
	}

	
	public static String doUploadLogRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}
		// LoginHeardUrl is built from the same path as postgdt, so uploads from here and GDT
		// reports from postGDT reach one endpoint.
		reqUrl = LoginHeardUrl;

		Log.e("httpurl", reqUrl);
		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);
			
			checkJson(rsp);
			
			infoMap.put("result", rsp);
			// Only QdJvLog records a successful upload. Nothing goes to QCCrashLogPrint.
			QdJvLog.info("doUploadLogRequest", infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", infoMap.toString());
		}

		return rsp;
	}
	/**
	 * 
	 * 绑定手机
	 * 
	 * @param str
	 * @return
	 */
	
	public static String doBindPhoneRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}
		// doBindPhoneRequest, doRegisterPhoneRequest, doBindPhoneMainRequest and doResetPassword
		// share this forgetpassword endpoint and have the same body. What the server does for each
		// depends only on the parameters the caller puts in str.
		reqUrl = forgetpassword;

		Log.e("bindPhone", reqUrl);
		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);
			
			checkJson(rsp);
			
			infoMap.put("result", rsp);
			// Uses the tag "doUploadLogRequest", as do doRealRequest, doRequestRealPay,
			// doRegisterPhoneRequest, doBBregister, doBindPhoneMainRequest and doResetPassword.
			// QdJvLog entries from these methods cannot be separated by tag.
			QdJvLog.info("doUploadLogRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", infoMap.toString());
		}

		return rsp;
	}	
	
	/*AuthenticRequset*/
	
	public static String doRealRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}
		// Authentication endpoint. Its URL is printed to the Android log before the request is
		// sent.
		reqUrl = iphost+"api/authenticate.php";

		Log.e("doRealRequest", reqUrl);
		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);
			
			checkJson(rsp);
			
			infoMap.put("result", rsp);
			QdJvLog.info("doUploadLogRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", infoMap.toString());
		}

		return rsp;
	}	
	
	
	public static String doRequestRealPay(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}
		
		// Charge-authentication endpoint, separate from the plain charge endpoint used by
		// doPayRequest.
		reqUrl = iphost+"api/charge_authenticate.php";

		// Unlike its neighbours, this method logs the whole parameter map rather than the URL.
		Log.e("doRequestRealPay", str.toString());
		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);
			
			checkJson(rsp);
			
			infoMap.put("result", rsp);
			QdJvLog.info("doUploadLogRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", infoMap.toString());
		}

		return rsp;
	}
	
	
	
	/**
	 * 
	 * 注册发送短信
	 * 
	 * @param str
	 * @return
	 */
	
	public static String doRegisterPhoneRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}
		// Same endpoint and body as doBindPhoneRequest, so only the caller's parameters separate
		// an SMS registration request from the others.
		reqUrl = forgetpassword;

		Log.e("bindPhone", reqUrl);
		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);
			
			checkJson(rsp);
			
			infoMap.put("result", rsp);
			QdJvLog.info("doUploadLogRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", infoMap.toString());
		}

		return rsp;
	}	
	/**
	 bb注册短信
	 */
	public static String doBBregister(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}
		// User-registration endpoint. It is a different URL from onekeyregister and from the
		// device check behind requestBBregisterR.
		reqUrl = iphost+"api/user_register.php";

		Log.e("bindPhone", reqUrl);
		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);
			
			checkJson(rsp);
			
			infoMap.put("result", rsp);
			QdJvLog.info("doUploadLogRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", infoMap.toString());
		}

		return rsp;
	}	
	
	/**
	 找回密码
	 */
	public static String doBindPhoneMainRequest(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}
		// Shares forgetpassword with three other methods. The parameters in str alone decide the
		// server action.
		reqUrl = forgetpassword;

		Log.e("bindPhone", reqUrl);
		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);
			
			checkJson(rsp);
			
			infoMap.put("result", rsp);
			QdJvLog.info("doUploadLogRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", infoMap.toString());
		}

		return rsp;
	}	
	
	
	
	
	
	/**
	 * 重置密码
	 * 
	 * @param str
	 * @return
	 */
	public static String doResetPassword(Map<String, String> str) {
		String rsp = "";
		String reqUrl = "";

		if (str == null) {
			QdJvLog.info("SelectSRequsetBind", "str is null");
			return rsp;
		}
		// Shares the same endpoint and body as the three other forgetpassword methods.
		reqUrl = forgetpassword;

		Log.e("bindPhone", reqUrl);
		Map<String, String> infoMap = new HashMap<String,String>();
		infoMap.put("url", reqUrl);
		infoMap.put("in", str.toString());
		try {
			rsp = GetDataImpl.doRequest(reqUrl, str);
			
			checkJson(rsp);
			
			infoMap.put("result", rsp);
			QdJvLog.info("doUploadLogRequest", infoMap.toString());
			QCCrashLogPrint.getInstance().printCrux(infoMap.toString());
		} catch (Exception e) {
			e.printStackTrace();
			infoMap.put("result", rsp);
			infoMap.put("exception", e.toString());
			QdJvLog.error("doUploadLogRequest", infoMap.toString());
		}

		return rsp;
	}
	

	/**
	 * Parses the reply only to detect one that is not JSON, and then discards the parsed object. A
	 * JSONException is logged and swallowed, so the caller carries on with the raw string in
	 * either case.
	 */
	private static void checkJson(String rsp) {
		try {
			new JSONObject(rsp);
		} catch (JSONException e) {
			QdJvLog.error("JSONException", e.toString());
		}
	}
}
