package cn.obvifen.sdk.pay;

import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

/**
 * The game's pay listener. info.statusCode is PayCallbackInfo.STATUS_SUCCESS or STATUS_FAILURE.
 */
public interface QdPayCallback {

	void callback(PayCallbackInfo info);

}
