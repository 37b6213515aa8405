/*
 * Holds the outcome of one record send and applies its side effects as soon as it is constructed.
 * When an API response is present, success removes the already-sent local records. The response
 * code can then trigger a repair of the store, or a full clear that also drops the last record and
 * refreshes the employee. Two other codes reset the service and post an admin or employee error
 * callback. Each check compares the same single code, so at most one of these branches runs.
 * Offline results carry no response, so construction does nothing beyond storing null.
 */
package app.sync;

import callbacks.CallbackUtil;
import app.log.Logger;
import app.model.AttendanceRecord;
import app.network.ApiResponse;
import app.network.ConnectionInfo;
import app.service.AppService;

public class SyncResult
{

	/**
	 * The public codes are the two outcomes callers may test on their own. The fix and reset codes
	 * are handled only inside this class.
	 */
	public static final int ERROR_DELETED = 99991;

	public static final int ERROR_OUTDATED = 99992;

	private static final int ERROR_FIX = 99993;

	private static final int ERROR_RESET = 99994;

	private SyncType syncType = SyncType.ONLINE;

	private ApiResponse<ConnectionInfo> webResult;

	public SyncResult(ApiResponse<ConnectionInfo> webResult, RecordStore database, AppService service, Logger logger)
	{
		this.webResult = webResult;
		if (webResult != null)
		{
			// result comes from api
			syncType = SyncType.ONLINE;

			if (webResult.success)
			{
				// delete database
				if (logger != null) logger.write("SyncResult", "deleting database record");
				// This runs before the code checks, so a repair or clear afterwards only sees
				// records that were not deleted here.
				database.deleteSent();
			}

			// Each code check dereferences data, so a non-null webResult is assumed to carry
			// data.
			if (needsFix())
			{
				// fix database records
				if (logger != null)
				{
					logger.write("SyncResult", "it's appear that there is a fix");
					logger.write("SyncResult", "record before fix");
					for (AttendanceRecord record : database.getAll())
						logger.write("SyncResult", record.toString());
				}
				database.repair();
				if (logger != null)
				{
					logger.write("SyncResult", "record after fix");
					for (AttendanceRecord record : database.getAll())
						logger.write("SyncResult", record.toString());
				}
			}

			if (needsReset())
			{
				// reset database and the last record
				database.clear();
				// The last record held in the auth state is dropped along with the cleared store,
				// before the employee is refreshed.
				service.getAuth().getState().setRecord(null);
				service.updateEmployee();

				// fire reset callback
				CallbackUtil.postResult(service.callbacks.voidCallback, null);
			}

			if (isOutdated())
			{
				// reset service
				service.reset();

				// fire outdated callback
				CallbackUtil.postResult(service.checkCallbacks.adminError, null);
			}

			if (isDeleted())
			{
				// reset service
				service.reset();

				// fire deleted callback
				CallbackUtil.postResult(service.checkCallbacks.employeeError, null);
			}
		}
	}

	public static SyncResult createOffline()
	{
		// Passing null for the response is enough: the constructor then skips every use of the
		// store, service and logger, so those nulls are never touched.
		SyncResult result = new SyncResult(null, null, null, null);
		result.syncType = SyncType.OFFLINE;
		return result;
	}

	public boolean isOutdated()
	{
		// The null guard lets offline results answer false to this and the other three checks.
		return webResult != null && webResult.data.code == ERROR_OUTDATED;
	}

	public boolean isDeleted()
	{
		return webResult != null && webResult.data.code == ERROR_DELETED;
	}

	public boolean needsFix()
	{
		return webResult != null && webResult.data.code == ERROR_FIX;
	}

	public boolean needsReset()
	{
		return webResult != null && webResult.data.code == ERROR_RESET;
	}

	@Override
	public String toString()
	{
		return "SyncResult{" +
				"webResult=" + (webResult != null ? webResult.toString() : "None") +
				", syncType=" + syncType +
				'}';
	}

	public enum SyncType
	{
		ONLINE,
		OFFLINE
	}
}
