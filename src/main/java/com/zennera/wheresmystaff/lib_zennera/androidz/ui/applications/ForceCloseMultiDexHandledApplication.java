package com.zennera.wheresmystaff.lib_zennera.androidz.ui.applications;

import androidx.multidex.MultiDexApplication;

/**
 * Same crash chaining as the plain application base class, for apps that need multidex.
 */
public abstract class ForceCloseMultiDexHandledApplication extends
		MultiDexApplication
{
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	// Define an UncaughtExceptionHandler that logs the exception and then calls
	// the already registered handler
	private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler()
	{
		@Override
		public void uncaughtException(Thread thread, Throwable throwable)
		{
			// Logging comes before the chained handler, which normally terminates the process.
			logException(throwable);

			// now call the previously registered handler
			defaultExceptionHandler.uncaughtException(thread, throwable);
		}
	};

	public abstract void logException(Throwable throwable);

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The handler found at this point is kept and called after logging, so the earlier crash
		// behaviour still happens.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
	}
}
