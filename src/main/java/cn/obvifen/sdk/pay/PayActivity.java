package cn.obvifen.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.common.utils.NetworkImpl;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.SdkAsyncTask;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.utils.HttpReq;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
import cn.obvifen.sdk.utils.TipMessSingle;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment screen, opened through start(). start() keeps the order values and the listener in
 * static fields, so each start replaces those of the previous screen. The listener hears once per
 * screen: the order's result, or a cancel from the close button or back.
 */
public class PayActivity extends Activity implements View.OnClickListener {
	private static String sPropsId, sGamename, sTitle, sItemDesc, sExt, sMsg;
	private static int sMoney;
	private static QdPayCallback sListener = null;

	private boolean called = false;
	private Button confirmBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (QdSdkManager.sScreenOritation) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Must run before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		setContentView(ResUtil.getLayoutId(this, "obvifen_pay_view"));
		setFinishOnTouchOutside(false);

		TextView titleView = findViewById(ResUtil.getId(this, "obvifen_pay_title"));
		titleView.setText(nonNull(sTitle) + "\n" + nonNull(sItemDesc));
		((TextView) findViewById(ResUtil.getId(this, "obvifen_pay_money"))).setText(sMoney + "元");
		TextView msgView = findViewById(ResUtil.getId(this, "obvifen_pay_msg"));
		if (sMsg == null || sMsg.equals("")) {
			msgView.setVisibility(View.GONE);
		} else {
			msgView.setText(sMsg);
			msgView.setVisibility(View.VISIBLE);
		}
		confirmBtn = findViewById(ResUtil.getId(this, "obvifen_pay_confirm"));
		confirmBtn.setOnClickListener(this);
		findViewById(ResUtil.getId(this, "obvifen_pay_close")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtil.getId(this, "obvifen_pay_confirm")) {
			startOrder();
		} else if (v.getId() == ResUtil.getId(this, "obvifen_pay_close")) {
			cancel();
		}
	}

	/** Back cancels like the close button, so the game always hears a result. */
	@Override
	public void onBackPressed() {
		cancel();
	}

	private void cancel() {
		finishWith(PayCallbackInfo.STATUS_FAILURE, "用户取消支付");
	}

	private void startOrder() {
		if (!NetworkImpl.isNetworkConnected(this)) {
			Toast.makeText(this, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
			return;
		}
		Map<String, String> params = ObvifenBaseInfo.getInstance().buildBaseParams(this);
		params.put("ac", "order");
		params.put("props_id", nonNull(sPropsId));
		params.put("game_name", nonNull(sGamename));
		params.put("money", String.valueOf(sMoney));
		params.put("title", nonNull(sTitle));
		params.put("item_desc", nonNull(sItemDesc));
		params.put("ext", nonNull(sExt));
		final Map<String, String> orderMap = ObvifenBaseInfo.getInstance().signParams(params);
		// One order per screen: every reply finishes it.
		confirmBtn.setEnabled(false);

		new SdkAsyncTask<String>() {
			@Override
			protected String doInBackground() {
				return HttpReq.doPayRequest(orderMap);
			}

			@Override
			protected void onPostExecute(String rst) {
				Log.e("PayActivity", String.valueOf(rst));
				if (rst == null || rst.equals("")) {
					Toast.makeText(PayActivity.this, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					finishWith(PayCallbackInfo.STATUS_FAILURE, TipMessSingle.ten_networkerr);
					return;
				}
				try {
					JSONObject json = new JSONObject(rst);
					int code = json.getInt("code");
					if (code == 0 && json.optInt("paid") == 1) {
						finishWith(PayCallbackInfo.STATUS_SUCCESS, json.optString("message"));
						return;
					}
					String message = code == 0 ? json.optString("message")
							: json.optString("msg_cn", json.optString("message"));
					Toast.makeText(PayActivity.this, message, Toast.LENGTH_LONG).show();
					finishWith(PayCallbackInfo.STATUS_FAILURE, message);
				} catch (JSONException e) {
					// A malformed reply counts as a failed order, so the game still hears a result.
					Log.e("PayActivity", "bad pay reply: " + rst, e);
					Toast.makeText(PayActivity.this, TipMessSingle.ten_networkerr, Toast.LENGTH_LONG).show();
					finishWith(PayCallbackInfo.STATUS_FAILURE, TipMessSingle.ten_networkerr);
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return PayActivity.this;
			}

			@Override
			protected void onCancelled() {
			}
		}.execute();
	}

	/** Calls the listener, only the first time on this screen, and closes the screen. */
	private void finishWith(int status, String desc) {
		if (!called) {
			called = true;
			if (sListener != null) {
				sListener.callback(new PayCallbackInfo(status, desc, sMoney));
			}
		}
		finish();
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}

	public static void start(Context cxt, String propsId, String gamename, int money, String title,
			String item_desc, String ext, QdPayCallback listener) {
		start(cxt, propsId, gamename, money, title, item_desc, ext, listener, null);
	}

	/** As the other form; a non-empty msg is shown on the screen. A null context starts nothing. */
	public static void start(Context cxt, String propsId, String gamename, int money, String title,
			String item_desc, String ext, QdPayCallback listener, String msg) {
		if (cxt == null) {
			return;
		}
		sPropsId = propsId;
		sGamename = gamename;
		sMoney = money;
		sTitle = title;
		sItemDesc = item_desc;
		sExt = ext;
		sMsg = msg;
		sListener = listener;
		Intent intent = new Intent(cxt, PayActivity.class);
		// cxt may not be an Activity, and starting from any other context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cxt.startActivity(intent);
	}
}
