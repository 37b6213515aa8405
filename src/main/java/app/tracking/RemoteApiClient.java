package app.tracking;

import android.content.Context;

import app.model.AttendanceRecord;
import app.model.Employee;
import app.model.Group;
import app.model.Location2;
import app.model.Summary;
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

import app.parser.AccountParser;
import app.parser.IdListParser;
import app.parser.PlaceParser;
import app.parser.StaffListParser;
import app.parser.SuggestionListParser;
import app.parser.TeamListParser;

import callbacks.ParsedCallback;

import app.util2.NetworkUtils;

import parsing.json.ErrorInfoParser;
import parsing.json.ResponseParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * ApiService that sends every request to one connector endpoint; the request map's contents select
 * the operation.
 */
public class RemoteApiClient implements ApiService {

    private Context context;

    public RemoteApiClient(Context context) {
        this.context = context;
    }

    /**
     * Every request map is changed in place to carry the token, so callers should not reuse a map
     * expecting it unchanged.
     */
    /**
     * The connector's address: the system property "connector.url", else the built-in one.
     */
    private static String connectorUrl() {
        return System.getProperty("connector.url", "https://tracker.example/new_api/connector.php");
    }

    private void addToken(HashMap<String, String> data) {
        String token = "YOUR_API_TOKEN";
        data.put("Token", token);
    }

    @Override
    public void fetchIdObjects(HashMap<String, String> requestData, final Callback<ApiResponse<List<IdObject>>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<List<IdObject>>>(new ResponseParser<>(new IdListParser())) {
            @Override
            public void onParsed(ApiResponse<List<IdObject>> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }

    @Override
    public void fetchRecord(HashMap<String, String> requestData, final Callback<ApiResponse<AttendanceRecord>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<AttendanceRecord>>(new ResponseParser<>(new AccountParser())) {
            @Override
            public void onParsed(ApiResponse<AttendanceRecord> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }

    /**
     * True when the raw body contains the text "true" anywhere, so any body with that substring
     * counts as success.
     */
    @Override
    public void checkStatus(HashMap<String, String> requestData, final Callback<Boolean> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueue(connectorUrl(), requestData, new ResponseCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                ActionUtil.invoke(callback, response.body().string().contains("true"));
            }
        });
    }

    @Override
    public void fetchSummaries(HashMap<String, String> requestData, final Callback<ApiResponse<List<Location2>>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<List<Location2>>>(new ResponseParser<>(new StaffListParser())) {
            @Override
            public void onParsed(ApiResponse<List<Location2>> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }

    @Override
    public void fetchDetail(HashMap<String, String> requestData, final Callback<ApiResponse<Employee>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<Employee>>(new ResponseParser<>(new PlaceParser())) {
            @Override
            public void onParsed(ApiResponse<Employee> response) {
                ActionUtil.invoke(callback, response);
            }
        });

    }

    @Override
    public void getAccessRights(HashMap<String, String> requestData, final Callback<Pair<Boolean, Boolean>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueue(connectorUrl(), requestData, new ResponseCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                try {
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
    public void fetchGroups(HashMap<String, String> requestData, final Callback<ApiResponse<List<Group>>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<List<Group>>>(new ResponseParser<>(new SuggestionListParser())) {
            @Override
            public void onParsed(ApiResponse<List<Group>> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }

    /**
     * Delivers the opposite of checkStatus: true when the body does not contain "true".
     */
    @Override
    public void checkConnection(HashMap<String, String> requestData, final Callback<Boolean> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueue(connectorUrl(), requestData, new ResponseCallback() {
            @Override
            public void onResponse(Response response) throws IOException {
                super.onResponse(response);
                ActionUtil.invoke(callback, !response.body().string().contains("true"));
            }
        });
    }


    /**
     * Runs synchronously, unlike the other calls, so it must not be called on the main thread; it
     * adds no token.
     */
    @Override
    public ApiResponse<ConnectionInfo> sendRequest(HashMap<String, String> requestData) {
        return NetworkClient.getInstance().execute(connectorUrl()
                , requestData, new ResponseParser<>(new ErrorInfoParser()));
    }

    @Override
    public void fetchObjects(HashMap<String, String> requestData, final Callback<ApiResponse<List<IdObject>>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<List<IdObject>>>(new ResponseParser<>(new IdListParser())) {
            @Override
            public void onParsed(ApiResponse<List<IdObject>> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }

    /**
     * Results are parsed with the team list parser into Summary items.
     */
    @Override
    public void fetchTasks(HashMap<String, String> requestData, final Callback<ApiResponse<List<Summary>>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<List<Summary>>>(new ResponseParser<>(new TeamListParser())) {
            @Override
            public void onParsed(ApiResponse<List<Summary>> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }

    /**
     * Reflects only local connectivity as reported for this context, not whether the endpoint can
     * be reached.
     */
    @Override
    public boolean isOnline() {
        return NetworkUtils.isOnline(context);
    }

    /**
     * Same request and parsing as fetchDetail; both return one Employee through the place parser.
     */
    @Override
    public void fetchDetails(HashMap<String, String> requestData, final Callback<ApiResponse<Employee>> callback) {
        addToken(requestData);
        NetworkClient.getInstance().enqueueParsed(connectorUrl(), requestData, new ParsedCallback<ApiResponse<Employee>>(new ResponseParser<>(new PlaceParser())) {
            @Override
            public void onParsed(ApiResponse<Employee> response) {
                ActionUtil.invoke(callback, response);
            }
        });
    }
}
