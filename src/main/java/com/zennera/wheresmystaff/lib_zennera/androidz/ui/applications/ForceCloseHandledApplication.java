package com.zennera.wheresmystaff.lib_zennera.androidz.ui.applications;

import android.app.Application;

/**
 * Installs a process-wide uncaught exception handler that lets subclasses log a crash before the
 * handler that was registered before it runs.
 */
public abstract class ForceCloseHandledApplication extends Application
{
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	// Define an UncaughtExceptionHandler that logs the exception and then calls the already registered handler
	private Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler()
	{
		@Override
		public void uncaughtException(Thread thread, Throwable throwable)
		{
			// Logging runs first, because the chained handler normally ends the process.
			logException(throwable);

			// now call the previously registered handler
			defaultExceptionHandler.uncaughtException(thread, throwable);
		}
	};

	/**
	 * Called on the crashing thread just before the process goes down, so it should not rely on
	 * other app state being usable.
	 */
	abstract void logException(Throwable throwable);

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Capture the existing handler before replacing it, so the crash still reaches it after
		// logging.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
	}
}
