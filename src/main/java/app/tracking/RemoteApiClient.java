/*
 * Implements the ApiService calls against one connector endpoint through the NetworkClient
 * singleton. Most calls first add the token to the caller's request map and then enqueue a
 * request. The reply is either parsed by a ResponseParser wrapping a per-type parser and forwarded
 * unchanged to the caller's Callback via ActionUtil.invoke, or read as raw text and reduced to
 * booleans. sendRecords instead returns the result of NetworkClient.execute directly, and isOnline
 * only checks connectivity.
 */
package app.tracking;

import android.content.Context;

import app.model.AttendanceRecord;
import app.model.Employee;
import app.model.Tag;
import app.model.LogEntry;
import app.model.Plan;
import app.sync.ApiService;

import app.callback.ActionUtil;
import app.callback.Callback;

import androidx.core.util.Pair;
import com.squareup.okhttp.Response;
import com.zennera.wheresmystaff.core.objects.IdObject;

import app.network.ApiResponse;
import app.network.ConnectionInfo;
import app.network.NetworkClient;
import app.network.ResponseCallback;

import app.parser.AttendanceRecordParser;
import app.parser.IdListParser;
import app.parser.EmployeeParser;
import app.parser.LogEntryListParser;
import app.parser.TagListParser;
import app.parser.PlanListParser;

import callbacks.ParsedCallback;

import app.util2.NetworkUtils;

import parsing.json.ErrorInfoParser;
import parsing.json.ResponseParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RemoteApiClient implements ApiService {

    /**
     * Used only by isOnline for the connectivity check.
     */
    private Context context;

    public RemoteApiClient(Context context) {
        this.context = context;
    }

    /**
     * The connector's address: the system property "connector.url", else the built-in one.
     */
    private static String connectorUrl() {
        // The property is read on every call, so setting connector.url before a request redirects
        // that request without rebuilding this client.
        return System.getProperty("connector.url", "https://tracker.example/new_api/connector.php");
    }

    /**
     * Writes into the caller's map in place, so the map that was passed in gains a "Token" entry;
     * put overwrites, so reusing one map across calls keeps a single token.
     */
    private void addToken(HashMap<String, String> data) {
        String token = "YOUR_API_TOKEN";
        data.put("Token", token);
    }

    @Override
    public void fetchDomains(HashMap<String, String> requestData, final Callback<ApiResponse<List<IdObject>>> callback) {
        addToken(requestData);
        // ResponseParser wraps IdListParser, so the ApiResponse carries a List<IdObject>; onParsed
        // passes it on without looking at its contents.
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<List<IdObject>>>(new ResponseParser<>(new IdListParser())) {
            @Override
            public void onParsed(ApiResponse<List<IdObject>> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }

    @Override
    public void fetchLastRecord(HashMap<String, String> requestData, final Callback<ApiResponse<AttendanceRecord>> callback) {
        addToken(requestData);
        // AttendanceRecordParser makes the ApiResponse carry one AttendanceRecord rather than a
        // list.
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<AttendanceRecord>>(new ResponseParser<>(new AttendanceRecordParser())) {
            @Override
            public void onParsed(ApiResponse<AttendanceRecord> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }

    @Override
    public void sendPhoneInfo(HashMap<String, String> requestData, final Callback<Boolean> callback) {
        addToken(requestData);
        // Uses plain enqueue with a ResponseCallback instead of a parser, so the reply is
        // interpreted as text in onResponse.
        NetworkClient.getInstance().enqueue(connectorUrl(), requestData, new ResponseCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                // The body is read once as text, and the callback gets true when "true" appears
                // anywhere in it: a body of "true" gives true, and "false" gives false.
                ActionUtil.invoke(callback, response.body().string().contains("true"));
            }
        });
    }

    @Override
    public void fetchRecords(HashMap<String, String> requestData, final Callback<ApiResponse<List<LogEntry>>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<List<LogEntry>>>(new ResponseParser<>(new LogEntryListParser())) {
            @Override
            public void onParsed(ApiResponse<List<LogEntry>> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }

    @Override
    public void fetchEmployee(HashMap<String, String> requestData, final Callback<ApiResponse<Employee>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<Employee>>(new ResponseParser<>(new EmployeeParser())) {
            @Override
            public void onParsed(ApiResponse<Employee> response) {
                ActionUtil.invoke(callback, response);
            }
        });

    }

    @Override
    public void checkUsernameEmail(HashMap<String, String> requestData, final Callback<Pair<Boolean, Boolean>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueue(connectorUrl(), requestData, new ResponseCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                try {
                    // The body must be a JSON array whose first two items are booleans; for
                    // example, [true,false] gives Pair(true, false).
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    ActionUtil.invoke(callback, new Pair<>(
                            jsonArray.getBoolean(0), jsonArray.getBoolean(1)));
                } catch (JSONException e) {
                    ActionUtil.invoke(callback, new Pair<>(
                            false, false));
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void fetchTags(HashMap<String, String> requestData, final Callback<ApiResponse<List<Tag>>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<List<Tag>>>(new ResponseParser<>(new TagListParser())) {
            @Override
            public void onParsed(ApiResponse<List<Tag>> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }

    /**
     * Delivers the opposite of sendPhoneInfo: true when the body does not contain "true".
     */
    @Override
    public void register(HashMap<String, String> requestData, final Callback<Boolean> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueue(connectorUrl(), requestData, new ResponseCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                // For example, a body of "false" gives true here, and a body of "true" gives
                // false.
                ActionUtil.invoke(callback, !response.body().string().contains("true"));
            }
        });
    }


    @Override
    public ApiResponse<ConnectionInfo> sendRecords(HashMap<String, String> requestData) {
        // Unlike the enqueue calls, this returns the ApiResponse from execute to the caller
        // directly, with ErrorInfoParser turning the reply into ConnectionInfo.
        return NetworkClient.getInstance().execute(connectorUrl()
                , requestData, new ResponseParser<>(new ErrorInfoParser()));
    }

    @Override
    public void fetchCountries(HashMap<String, String> requestData, final Callback<ApiResponse<List<IdObject>>> callback) {
        addToken(requestData);
        // Uses the same IdListParser as fetchDomains, so both deliver a List<IdObject>; only the
        // request map tells the two calls apart.
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<List<IdObject>>>(new ResponseParser<>(new IdListParser())) {
            @Override
            public void onParsed(ApiResponse<List<IdObject>> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }

    /**
     * Results are parsed with the plan list parser into Plan items.
     */
    @Override
    public void fetchPlans(HashMap<String, String> requestData, final Callback<ApiResponse<List<Plan>>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<List<Plan>>>(new ResponseParser<>(new PlanListParser())) {
            @Override
            public void onParsed(ApiResponse<List<Plan>> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }

    @Override
    public boolean isOnline() {
        // Checks the device's connectivity through NetworkUtils with the stored context and sends
        // no request.
        return NetworkUtils.isOnline(context);
    }

    /**
     * Same request and parsing as fetchEmployee; both return one Employee through the employee parser.
     */
    @Override
    public void signIn(HashMap<String, String> requestData, final Callback<ApiResponse<Employee>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<Employee>>(new ResponseParser<>(new EmployeeParser())) {
            @Override
            public void onParsed(ApiResponse<Employee> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }
}
