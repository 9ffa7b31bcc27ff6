/*
 * Callback that receives exceptions from a BridgeSource, set through setErrorListener.
 */
package com.zalneno.extension.sapadapter;

public interface ErrorListener
{

	// 功能：接收异常情况。
	public void onError(Exception exception);

}
