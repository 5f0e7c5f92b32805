/* Stand-in for the Efunfun platform SDK's listener of the same name (the SDK is not rebuilt here). */
package com.efunfun.efunfunplatformbasesdk.listener;

public interface EfunfunPageCloseListener {
	void onPageClosed(int code);
}
