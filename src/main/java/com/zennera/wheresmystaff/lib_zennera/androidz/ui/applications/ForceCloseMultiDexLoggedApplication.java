/*
 * Logs each uncaught throwable through AppLogger before ForceCloseMultiDexHandledApplication
 * passes it to the previously registered default handler.
 */
package com.zennera.wheresmystaff.lib_zennera.androidz.ui.applications;

import app.log.AppLogger;

public class ForceCloseMultiDexLoggedApplication extends ForceCloseMultiDexHandledApplication
{
	@Override
	public void logException(Throwable throwable)
	{
		AppLogger.init(this);
		// A non-Exception throwable such as an Error is wrapped, since logError takes an
		// Exception.
		Exception exception = throwable instanceof Exception ? (Exception) throwable : new Exception(throwable);
		AppLogger.getInstance().logError("Application", "Global force close", exception);
	}
}
