package app.sync;

import com.zennera.wheresmystaff.core.objects.IdObject;

import app.callback.Callback;
import app.model.AttendanceRecord;
import app.model.Employee;
import app.model.Group;
import app.model.Location2;
import app.model.Summary;
import app.network.ApiResponse;
import app.network.ConnectionInfo;
import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.List;

public interface ApiService
{
	void checkConnection(HashMap<String, String> args, Callback<Boolean> result);

	boolean isOnline();

	ApiResponse<ConnectionInfo> sendRequest(HashMap<String, String> params);

	void getAccessRights(HashMap<String, String> params, Callback<Pair<Boolean, Boolean>> result);

	void fetchTasks(HashMap<String, String> params, Callback<ApiResponse<List<Summary>>> result);

	void fetchDetails(HashMap<String, String> params, Callback<ApiResponse<Employee>> result);

	void fetchDetail(HashMap<String, String> params, Callback<ApiResponse<Employee>> result);

	void checkStatus(HashMap<String, String> params, Callback<Boolean> result);

	void fetchRecord(HashMap<String, String> params, Callback<ApiResponse<AttendanceRecord>> result);

	void fetchGroups(HashMap<String, String> params, Callback<ApiResponse<List<Group>>> result);

	void fetchObjects(HashMap<String, String> params, Callback<ApiResponse<List<IdObject>>> result);

	void fetchIdObjects(HashMap<String, String> params, Callback<ApiResponse<List<IdObject>>> result);

	void fetchSummaries(HashMap<String, String> params, Callback<ApiResponse<List<Location2>>> result);

}
