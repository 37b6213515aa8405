/*
 * Logs every uncaught throwable through AppLogger before ForceCloseHandledApplication hands it on
 * to the earlier default handler.
 */
package com.zennera.wheresmystaff.lib_zennera.androidz.ui.applications;

import app.log.AppLogger;

public class ForceCloseLoggedApplication extends ForceCloseHandledApplication
{
    @Override
    void logException(Throwable throwable)
    {
        AppLogger.init(this);
        // logError takes an Exception, so an Error or other non-Exception throwable is wrapped
        // first.
        Exception exception = throwable instanceof Exception ? (Exception) throwable : new Exception(throwable);
        AppLogger.getInstance().logError("Application", "Global force close", exception);
    }
}
