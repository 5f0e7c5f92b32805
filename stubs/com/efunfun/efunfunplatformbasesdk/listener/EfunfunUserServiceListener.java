/* Stand-in for the Efunfun platform SDK's listener of the same name (the SDK is not rebuilt here). */
package com.efunfun.efunfunplatformbasesdk.listener;

import com.efunfun.efunfunplatformbasesdk.dto.EfunfunServerInfo;

public interface EfunfunUserServiceListener {
	void onUserServiceResult(int resultCode, String message, EfunfunServerInfo serverInfo);
}
