/* Stand-in for the Efunfun platform SDK's listener of the same name (the SDK is not rebuilt here). */
package com.efunfun.efunfunplatformbasesdk.listener;

import com.efunfun.efunfunplatformbasesdk.dto.EfunfunUser;

public interface EfunfunBindListener {
	void onBindResult(EfunfunUser user);
}
