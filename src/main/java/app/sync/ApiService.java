/*
 * Declares the remote calls the sync layer makes, each taking its request parameters as a
 * string-to-string map. Most calls report their outcome asynchronously through a Callback, often
 * wrapping the payload in an ApiResponse. The exceptions are isOnline and sendRecords, which
 * return their result directly to the caller.
 */
package app.sync;

import com.zennera.wheresmystaff.core.objects.IdObject;

import app.callback.Callback;
import app.model.AttendanceRecord;
import app.model.Employee;
import app.model.Tag;
import app.model.LogEntry;
import app.model.Plan;
import app.network.ApiResponse;
import app.network.ConnectionInfo;
import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.List;

public interface ApiService
{
	void register(HashMap<String, String> args, Callback<Boolean> result);

	boolean isOnline();

	/**
	 * Returns the response itself rather than posting it, and SyncResult is built from exactly
	 * this response type.
	 */
	ApiResponse<ConnectionInfo> sendRecords(HashMap<String, String> params);

	void checkUsernameEmail(HashMap<String, String> params, Callback<Pair<Boolean, Boolean>> result);

	void fetchPlans(HashMap<String, String> params, Callback<ApiResponse<List<Plan>>> result);

	void signIn(HashMap<String, String> params, Callback<ApiResponse<Employee>> result);

	void fetchEmployee(HashMap<String, String> params, Callback<ApiResponse<Employee>> result);

	void sendPhoneInfo(HashMap<String, String> params, Callback<Boolean> result);

	void fetchLastRecord(HashMap<String, String> params, Callback<ApiResponse<AttendanceRecord>> result);

	void fetchTags(HashMap<String, String> params, Callback<ApiResponse<List<Tag>>> result);

	void fetchCountries(HashMap<String, String> params, Callback<ApiResponse<List<IdObject>>> result);

	void fetchDomains(HashMap<String, String> params, Callback<ApiResponse<List<IdObject>>> result);

	void fetchRecords(HashMap<String, String> params, Callback<ApiResponse<List<LogEntry>>> result);

}
