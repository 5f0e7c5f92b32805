/* Stand-in for the Efunfun platform SDK's listener of the same name (the SDK is not rebuilt here). */
package com.efunfun.efunfunplatformbasesdk.listener;

import com.efunfun.efunfunplatformbasesdk.dto.EfunfunUser;
import com.efunfun.efunfunplatformbasesdk.dto.EfunfunServerInfo;

public interface EfunfunLoginListener {
	void onLoginResult(EfunfunUser user, EfunfunServerInfo serverInfo);
}
