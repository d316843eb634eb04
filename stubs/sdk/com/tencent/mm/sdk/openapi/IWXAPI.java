package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's IWXAPI.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands the request to the WeChat app; false when it cannot be sent. */
	boolean sendReq(PayReq req);
}
