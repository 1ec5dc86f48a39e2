/*
 * Collects a phone number and a verification code, then sends either a code request or a bind
 * request through one signed background call. The reply is checked on the UI thread and reported
 * to a login callback held in a static field. start() must run first, because it stores the
 * context and callback that onCreate, onClick and the reply handler all read. A later start()
 * replaces both for any screen still open.
 */
package cn.obvifen.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.utils.CommMessage;
import cn.obvifen.sdk.utils.TipMessSingle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Phone binding asked for before server selection, opened through start(). A successful bind
 * answers CAN_SELECT and clears the bind flag, so the next SelecServerAction answers at once;
 * close or back answers CAN_NOT_SELECT. Failed requests only show a toast and keep the screen.
 */
public class ServerBindMobileActivity extends Activity implements View.OnClickListener {
	/**
	 * Set only by start(). Every resource lookup and toast here goes through it, so the screen
	 * relies on start() having run.
	 */
	static Context mContext = null;
	/**
	 * Static, so each start() replaces the callback of an earlier screen.
	 */
	private static QdLoginCallback callback = null;
	private EditText phoneEdit, codeEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (QdSdkManager.sScreenOritation) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Must run before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(ResUtil.getLayoutId(mContext, "obvifen_bind_phone"));
		// Stops a touch outside from finishing the screen, which would skip close() and leave the
		// callback unanswered.
		setFinishOnTouchOutside(false);
		phoneEdit = findViewById(ResUtil.getId(mContext, "obvifen_bind_phone_num"));
		codeEdit = findViewById(ResUtil.getId(mContext, "obvifen_bind_code"));
		findViewById(ResUtil.getId(mContext, "obvifen_bind_getcode")).setOnClickListener(this);
		findViewById(ResUtil.getId(mContext, "obvifen_bind_confirm")).setOnClickListener(this);
		findViewById(ResUtil.getId(mContext, "obvifen_bind_close")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read once for both send buttons; trimming makes an input of only spaces count as empty.
		String phone = phoneEdit.getText().toString().trim();
		// The ids are resolved by name at run time, so each click compares against a fresh lookup
		// rather than a constant.
		if (v.getId() == ResUtil.getId(mContext, "obvifen_bind_getcode")) {
			if (phone.equals("")) {
				Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			Map<String, String> params = ObvifenBaseInfo.getInstance().buildBaseParams(mContext);
			params.put("ac", "send_code");
			params.put("phone", phone);
			// A successful code request only shows a toast and keeps the screen open for the code.
			send(params, false);
		} else if (v.getId() == ResUtil.getId(mContext, "obvifen_bind_confirm")) {
			String code = codeEdit.getText().toString().trim();
			if (phone.equals("")) {
				Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			if (code.equals("")) {
				Toast.makeText(mContext, "请输入验证码", Toast.LENGTH_LONG).show();
				return;
			}
			Map<String, String> params = ObvifenBaseInfo.getInstance().buildBaseParams(mContext);
			params.put("ac", "bind_phone");
			params.put("phone", phone);
			params.put("code", code);
			send(params, true);
		} else if (v.getId() == ResUtil.getId(mContext, "obvifen_bind_close")) {
			close();
		}
	}

	/** Back answers like the close button, so the game always hears a result. */
	@Override
	public void onBackPressed() {
		close();
	}

	private void close() {
		if (callback != null) {
			callback.callback(QdLoginCallback.CAN_NOT_SELECT, "", null);
		}
		finish();
	}

	/** Signs and sends params; bind tells the bind request from the code request. */
	private void send(Map<String, String> params, final boolean bind) {
		// Signed on the UI thread; the final map is what the background thread sends.
		final Map<String, String> reqMap = ObvifenBaseInfo.getInstance().signParams(params);
		new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.doBindPhoneRequest(reqMap);
			}

			@Override
			protected void onPostExecute(String rst) {
				// A null or empty reply shows the network error and keeps the screen open.
				if (rst == null || rst.equals("")) {
					Toast.makeText(mContext, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					return;
				}
				try {
					JSONObject json = new JSONObject(rst);
					// getInt throws when "code" is missing or not a number; that lands in the
					// catch below.
					if (json.getInt("code") != 0) {
						Toast.makeText(mContext, json.getString("msg_cn"), Toast.LENGTH_LONG).show();
						return;
					}
					if (!bind) {
						Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_LONG).show();
						return;
					}
					Toast.makeText(mContext, "绑定成功", Toast.LENGTH_LONG).show();
					// Cleared before the callback runs, so a server selection started from inside
					// the callback already sees the flag off.
					CommMessage.SetSelectBind(false);
					if (callback != null) {
						callback.callback(QdLoginCallback.CAN_SELECT, "", null);
					}
					finish();
				} catch (JSONException e) {
					// A malformed reply is only logged: no toast, no callback, and the screen
					// stays.
					Log.e("BindPhone", "bind phone returns bad reply: " + rst, e);
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return ServerBindMobileActivity.this;
			}

			// If the request throws, nothing is shown and the screen stays open.
			@Override
			protected void onCancelled() {
			}
		}.execute();
	}

	public static void start(Context cxt, QdLoginCallback call) {
		// A null context starts nothing and leaves the earlier context and callback in place.
		if (cxt == null) {
			return;
		}
		mContext = cxt;
		callback = call;
		Intent intent = new Intent(cxt, ServerBindMobileActivity.class);
		// cxt may not be an Activity, and starting from any other context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cxt.startActivity(intent);
	}
}
