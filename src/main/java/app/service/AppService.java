package app.service;

import android.util.Log;

import app.callback.ActionUtil;
import app.callback.Callback;
import app.callback.LivenessCallback;
import app.check.CheckType;
import app.check.SyncOperation;
import app.auth.AuthService;
import app.log.AppLogger;
import app.log.Logger;
import callbacks.CallbackUtil;
import app.parser.RecordEncoder;
import app.records.RecordFactory;
import app.model.AttendanceRecord;
import app.model.Employee;
import app.model.Tag;
import app.model.LogEntry;
import app.model.Plan;
import app.network.ApiResponse;
import app.network.ConnectionInfo;
import app.sync.ApiService;
import app.sync.RecordStore;
import app.sync.RecordValidator;
import app.sync.ServiceStateControl;
import app.sync.SyncResult;
import app.util.ClassNames;
import app.util2.DeviceInfo;
import com.zennera.wheresmystaff.core.objects.IdObject;
import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppService {
    private static AppService instance;
    public final ApiCallbacks callbacks = new ApiCallbacks();
    public final CheckCallbacks checkCallbacks = new CheckCallbacks();
    public final SyncCallbacks syncCallbacks = new SyncCallbacks();
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private EmployeeState state;
    private RecordStore recordStore;
    private ApiService remote;
    private RecordValidator validator;
    private Logger logger;
    private ServiceStateControl employeeStatus;

    /**
     * Constructor of {@link AppService}
     *
     * @param state         {@link EmployeeState} instance
     * @param recordStore   {@link RecordStore} instance
     * @param remote        {@link ApiService} instance
     * @param validator     {@link RecordValidator} instance
     * @param logger        {@link Logger} instance
     * @param employeeStatus {@link ServiceStateControl } instance
     */
    public AppService(EmployeeState state, RecordStore recordStore, ApiService remote, RecordValidator validator, Logger logger, ServiceStateControl employeeStatus) {
        this.state = state;
        this.recordStore = recordStore;
        this.remote = remote;
        this.validator = validator;
        this.logger = logger;
        this.employeeStatus = employeeStatus;
    }

    /**
     * Returns an instance of {@link AppService}
     *
     * @return {@link AppService} instance
     */
    public synchronized static AppService getInstance() {
        // init must run first; calling before it throws rather than returning null.
        if (instance != null) {
            return instance;
        }
        throw new RuntimeException("not initialized yet run AppService.init first");
    }

    /**
     * Initializes the class with its required values
     *
     * @param state         {@link EmployeeState} instance
     * @param recordStore   {@link RecordStore} instance
     * @param remote        {@link ApiService} instance
     * @param validator     {@link RecordValidator} instance
     * @param logger        {@link Logger} instance
     * @param employeeStatus {@link ServiceStateControl } instance
     */
    public synchronized static void init(EmployeeState state, RecordStore recordStore, ApiService remote, RecordValidator validator, Logger logger, ServiceStateControl employeeStatus) {
        // Each call replaces the shared instance, discarding the old executor and any callbacks
        // set on it.
        instance = new AppService(state, recordStore, remote, validator, logger, employeeStatus);
    }

    /**
     * Log a message
     *
     * @param message the message
     */
    private void log(String message) {
        logWithId(message, false);
    }

    /**
     * Log a message with optional employee id
     *
     * @param message  the message
     * @param withName whether to use employee id in message
     */
    private void logWithId(String message, boolean withName) {
        // A null message is logged as a fixed text so the builder never receives null.
        if (message == null) {
            message = "null reason";
        }
        StringBuilder builder = new StringBuilder(message);
        // The id is only appended while signed in, since the employee data may be absent
        // otherwise.
        if (withName && getAuth().isSignedIn()) {
            builder.append(" with id : ").append(state.getEmployee().getData().getId());
        }
        this.logger.write("AppService", builder.toString());
    }

    /**
     * Fetches the last saved attendance record for the employee
     *
     * @param signInResult {@link ApiResponse} containing the signed in {@link Employee}, passed on once the record arrives
     */
    private void fetchLastRecord(ApiResponse<Employee> signInResult) {
        // Runs only after a successful sign-in, so the employee data is present.
        logWithId("requesting last record from website", true);
        HashMap<String, String> args = new HashMap<>(2);
        args.put("cause", "5");
        args.put("employeeId", state.getEmployee().getData().getId());
        remote.fetchLastRecord(args, new Callback<ApiResponse<AttendanceRecord>>() {
            @Override
            public void onResult(ApiResponse<AttendanceRecord> result) {
                handleResponse(result);
                // The last record is delivered first, then the original sign-in response, so
                // sign-in listeners see it only once the last record has been handled.
                CallbackUtil.postResult(callbacks.lastRecord, result);
                CallbackUtil.postResult(callbacks.signIn, signInResult);
            }
        });
    }

    /**
     * Sends phone info to remote server
     */
    private void sendPhoneInfo() {
        logWithId("sending phone information", true);
        HashMap<String, String> info = new HashMap<>(2);
        info.put("cause", "17");
        info.put("type", "1");
        info.put("intendedId", state.getEmployee().getData().getId());
        info.putAll(DeviceInfo.getDeviceInfoMap());
        remote.sendPhoneInfo(info, new Callback<Boolean>() {
            @Override
            public void onResult(Boolean data) {
                logWithId("phone spec sent", false);
            }
        });
    }

    /**
     * Sends all unsent records
     */
    private void sendRecords() {
        int count = recordStore.count();
        AppLogger.getInstance().write("AppService", "sending records");
        // Recurses once per batch while online and records remain; each pass is limited to 1000
        // records, so the depth grows with the stored count divided by 1000. A pass that leaves the
        // count unchanged ends it, and the records wait for the next sync.
        if (remote.isOnline() && count > 0) {
            // Reports the number still pending before each batch, so listeners see a falling
            // count.
            ActionUtil.invoke(callbacks.pendingCount, count);
            performCheck(true);
            if (recordStore.count() < count) {
                sendRecords();
            }
        }
    }

    /**
     * Performs check without a record limit
     *
     * @return {@link SyncResult} instance
     */
    private SyncResult check() {
        return performCheck(false);
    }

    /**
     * Performs check with arguments
     *
     * @param limited whether to limit the request
     * @return {@link SyncResult} instance
     */
    private SyncResult performCheck(boolean limited) {
        // A limited pass sends at most 1000 stored records; an unlimited pass sends every stored
        // record.
        HashMap<String, String> args = limited ? buildRequestLimited(1000) : buildRequest();
        SyncResult result = SyncResult.createOffline();
        CallbackUtil.postResult(this.syncCallbacks.syncStarted, null);
        // An empty map means no records were stored, so nothing is sent and the offline result is
        // returned.
        if (args.size() > 0) {
            if (remote.isOnline()) {
                AppLogger.log("CheckService", "sending request to online database");
                ApiResponse<ConnectionInfo> response = remote.sendRecords(args);
                if (response != null) {
                    AppLogger.logFormatted("CheckService", "request result {%s}", response.toString());
                    result = new SyncResult(response, recordStore, this, logger);
                    AppLogger.logFormatted("CheckService", "result parsed {%s}", result.toString());
                    // When the server result asks for a fix, an unlimited check runs on this same
                    // thread before returning, and its result is discarded.
                    if (result.needsFix()) {
                        CallbackUtil.postResult(this.callbacks.resync, null);
                        this.logger.write("AppService", "{{{{{bad : re-sync}}}}");
                        check();
                    }
                } else {
                    AppLogger.log("CheckService", "response is null");
                }
            } else {
                AppLogger.log("CheckService", "offline handle requested");
            }
        } else {
            AppLogger.getInstance().write("AppService", "No parameters");
        }
        return result;
    }

    /**
     * Stores the data of a server response, or resets the local data on account errors
     *
     * @param response {@link ApiResponse} instance
     * @param <T>      response type
     */
    private <T> void handleResponse(ApiResponse<T> response) {
        log(response.toString());
        if (response.success) {
            // Only data of the three known types is stored; any other successful payload is just
            // logged.
            if (response.data instanceof Employee) {
                state.setEmployee((Employee) response.data);
            }
            // Generic types are erased, so the element class is checked to tell a tag list from
            // any other list before it is stored as tags.
            if (response.data instanceof List) {
                List<Tag> tags = (List<Tag>) response.data;
                Class clazz = ClassNames.getElementClass(tags);
                if (clazz != null && clazz == Tag.class) {
                    state.setTags((List<Tag>) response.data);
                }
            }
            if (response.data instanceof AttendanceRecord) {
                state.setRecord((AttendanceRecord) response.data);
            }
        } else {
            // Both error codes clear the employee and the record store after notifying listeners,
            // so the app is left signed out.
            if (response.getError().code == SyncResult.ERROR_OUTDATED) {
                ActionUtil.invoke(this.checkCallbacks.adminError, null);
                reset();
            }
            if (response.getError().code == SyncResult.ERROR_DELETED) {
                ActionUtil.invoke(this.checkCallbacks.employeeError, null);
                reset();
            }
        }
    }

    /**
     * Notifies the sync result
     *
     * @param limited  whether the request was limited
     * @param callback {@link Callback} instance to report to
     * @param result   {@link SyncResult} instance
     */
    private void notifyResult(boolean limited, Callback<SyncResult> callback, SyncResult result) {
        CallbackUtil.postResult(callback, result);
    }

    /**
     * Builds the list of records to check
     *
     * @return a map containing the parameters to send
     */
    private HashMap<String, String> buildRequest() {
        return buildRequestLimited(0);
    }

    /**
     * Builds the list of records to check with limit
     *
     * @param limit maximum amount of records to include, 0 for all
     * @return a map containing the parameters to send
     */
    private HashMap<String, String> buildRequestLimited(int limit) {
        AppLogger.log("CheckService", "building request");
        // A limit of 0 takes every stored record; any other value takes a page of that size.
        List<AttendanceRecord> records = limit == 0 ? recordStore.getAll() : recordStore.getPage(limit);

        AppLogger.logFormatted("CheckService", "records count {%d}", records.size());
        HashMap<String, String> data = new HashMap<>();
        // With no records the returned map stays empty, which performCheck treats as nothing to
        // send.
        if (!records.isEmpty()) {
            logWithId("building request with code : " + state.getEmployee().getData().getWebId(), true);
            logWithId("building request with type : " + state.getEmployee().getData().getType(), true);
            // The encoder's mode comes from the employee's real-time property; a null value fails
            // here.
            RecordEncoder encoder = new RecordEncoder(state.getEmployee().getProperties().getRealTime().getValue());
            data.put("cause", "4");
            data.put("data", encoder.encodeList(records));
            data.put("employeeId", state.getEmployee().getData().getId());
            // The check status of the first record stands for the whole batch.
            data.put("checkStatus", records.get(0).checkStatus);
            data.put("employeeCode", state.getEmployee().getData().getWebId());
            AppLogger.logFormatted("CheckService", "request => %s", data.toString().replace("\\\"", ""));
            // The records are saved back to the store after being encoded into the request.
            this.recordStore.save(records);
        } else {
            log("no records found");
        }
        return data;
    }

    /**
     * Returns the instance of {@link AuthService}
     *
     * @return the instance
     */
    public AuthService getAuth() {
        // The shared auth instance is given this state on every call, so it always reads the
        // current employee.
        AuthService.setState(this.state);
        return AuthService.getInstance();
    }

    /**
     * Sends the username and email to the server for checking
     *
     * @param username the username
     * @param email    the email
     * @param callback {@link Callback} instance to report to
     */
    public void checkUsernameEmail(String username, String email, Callback<Pair<Boolean, Boolean>> callback) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("cause", "11");
        params.put("username", username);
        params.put("email", email);
        remote.checkUsernameEmail(params, callback);
    }

    /**
     * Signs in the employee
     *
     * @param code the employee code
     */
    public void signIn(String code) {
        log("employee signing in with id : " + code);
        HashMap<String, String> args = new HashMap<>(2);
        args.put("cause", "1");
        args.put("employeeCode", code);
        CallbackUtil.postResult(this.syncCallbacks.signInStarted, null);
        remote.signIn(args, new Callback<ApiResponse<Employee>>() {
            @Override
            public void onResult(ApiResponse<Employee> result) {
                handleResponse(result);
                // On success the sign-in callback is delayed until the last record arrives; on
                // failure it is delivered at once.
                if (result.success) {
                    fetchLastRecord(result);
                    sendPhoneInfo();
                    return;
                }
                CallbackUtil.postResult(callbacks.signIn, result);
            }
        });
    }

    /**
     * Registers a new account
     *
     * @param organisationName organisation name
     * @param countryCode      country id
     * @param domainId         domain id
     * @param username         username
     * @param email            email address
     * @param password         password
     * @param plan             plan id
     * @param phoneNumber      phone number
     * @param latitude         latitude
     * @param longitude        longitude
     * @param callback         {@link Callback} instance to report result to
     */
    public void register(String organisationName, String countryCode, String domainId, String username, String email, String password, String plan, String phoneNumber, String latitude, String longitude, Callback<Boolean> callback) {
        log("registering");
        HashMap<String, String> args = new HashMap<>(11);
        args.put("cause", "12");
        args.put("name", organisationName);
        args.put("countryId", countryCode);
        args.put("domainId", domainId);
        args.put("username", username);
        args.put("email", email);
        args.put("pass", password);
        args.put("planId", plan);
        args.put("phone", phoneNumber);
        args.put("lat", latitude);
        args.put("lng", longitude);
        remote.register(args, callback);
    }

    /**
     * Sends all pending records in the background, then notifies the progress,
     * completion and given callbacks
     *
     * @param callback {@link Callback} instance notified when done
     */
    public void resetAndSync(Callback<Void> callback) {
        // Runs on the single background thread, so it is queued behind any earlier sync and never
        // overlaps it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendRecords();
                // The pending count is reset to 0 after sending, whether or not every record was
                // sent.
                ActionUtil.invoke(callbacks.pendingCount, 0);
                ActionUtil.invoke(callbacks.syncFinished, null);
                ActionUtil.invoke(callback, null);
            }
        });
    }

    public void sendRecordsAsync(Callback<Void> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendRecords();
                ActionUtil.invoke(callback, null);
            }
        });
    }

    /**
     * Updates the employee
     */
    public void updateEmployee() {
        logWithId("updating employee", true);
        HashMap<String, String> args = new HashMap<>(2);
        args.put("cause", "2");
        args.put("employeeCode", state.getEmployee().getData().getWebId());
        CallbackUtil.postResult(this.syncCallbacks.updateStarted, null);
        remote.fetchEmployee(args, new Callback<ApiResponse<Employee>>() {
            @Override
            public void onResult(ApiResponse<Employee> result) {
                handleResponse(result);
                CallbackUtil.postResult(callbacks.employeeUpdate, result);
            }
        });
    }

    /**
     * Updates the list of tags
     */
    public void updateTags() {
        logWithId("updating tags", true);
        HashMap<String, String> args = new HashMap<>(1);
        args.put("cause", "3");
        args.put("employeeId", state.getEmployee().getData().getId());
        CallbackUtil.postResult(this.syncCallbacks.tagsStarted, null);
        remote.fetchTags(args, new Callback<ApiResponse<List<Tag>>>() {
            @Override
            public void onResult(ApiResponse<List<Tag>> result) {
                handleResponse(result);
                CallbackUtil.postResult(callbacks.tags, result);
            }
        });
    }

    /**
     * Saves a new attendance record
     *
     * @param record the {@link AttendanceRecord} to save
     * @return the local id of record
     */
    public long saveRecord(AttendanceRecord record) {
        // Goes through the shared instance's store, not this object's, which differ only if init
        // was called again.
        return getInstance().recordStore.insert(record);
    }

    /**
     * Requests stored records to be sent to website
     */
    public void sync(Callback<SyncResult> callback) {
        // Manual syncs are always limited to one batch.
        syncAsync(true, callback);
    }

    /**
     * Requests stored records to be sent to website.
     * Executes on background thread then reports to callback
     */
    public void syncAsync(final boolean limited, final Callback<SyncResult> callback) {
        // The single-thread executor runs syncs one at a time in the order they were requested.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SyncResult result = performCheck(limited);
                notifyResult(limited, callback, result);
            }
        });
    }

    /**
     * Checks an attendance geolocation
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     * @param accuracy  the accuracy
     * @return a boolean indicating if the check was successful
     */
    public synchronized boolean checkGeo(double latitude, double longitude, double accuracy) {
        AppLogger.log("CheckService", "proceed with geo check");
        AppLogger.log("CheckService", "creating geo record");
        // Coordinates are turned into strings by plain concatenation, so they keep Java's default
        // double format.
        AttendanceRecord record = RecordFactory.createBasicRecord(state.getEmployee().getData(), latitude + "", longitude + "", accuracy + "");
        AppLogger.logFormatted("CheckService", "record created %s", record.toString());
        // The new record is validated against the last stored record, for example to reject two
        // check-ins in a row.
        SyncOperation result = validator.validateGeo(state.getEmployee().getData(), record, state.getRecord());
        AppLogger.logFormatted("CheckService", "record validation result {%s}", result.name());
        if (result == SyncOperation.SUCCESS) {
            AppLogger.log("CheckService", "adding record to database");
            long recordId = recordStore.insert(record);
            // -1 means the store did not add the record; the state is then left unchanged and the
            // check reports failure.
            if (recordId != -1L) {
                AppLogger.logFormatted("CheckService", "record added with localid {%d} and content {%s}", recordId, record.toString());
                AppLogger.log("CheckService", "updating employee status");
                AppLogger.logFormatted("CheckService", "%s", getAuth().getState().getEmployee().getData().toString());
                // The clocked-in state is flipped only after the record is stored, so the state
                // never shows a record the store lacks.
                state.toggle(record);
                updateRealtimeStatus();
            } else {
                result = SyncOperation.FAILED;
            }
            AppLogger.log("CheckService", "starting request to async");
            // A sync is started even when storing failed, so older pending records are still sent.
            sync(callbacks.syncResult);
        }
        if (result != SyncOperation.SUCCESS) {
            CallbackUtil.postResult(this.checkCallbacks.checkFailed, CheckType.GEO, result);
            return false;
        }
        return true;
    }

    /**
     * Checks an attendance by NFC tag
     *
     * @param id the nfc tag of employee
     * @return a boolean indicating if check was successful
     */
    public synchronized boolean checkNfc(String id) {
        AppLogger.logFormatted("CheckService", "proceed with nfc tag %s", id);
        AppLogger.log("CheckService", "creating nfc record");
        AttendanceRecord record = RecordFactory.createTaggedRecord(state.getEmployee().getData(), id);
        AppLogger.logFormatted("CheckService", "record created %s", record.toString());
        SyncOperation result = validator.validateNfc(state.getEmployee().getData(), record, state.getRecord());
        AppLogger.logFormatted("CheckService", "record validation result {%s}", result.name());
        if (result == SyncOperation.SUCCESS) {
            AppLogger.log("CheckService", "adding record to database");
            // As in checkGeo, a -1 id means the store did not add the record; the state is then
            // left unchanged and the check reports failure.
            long recordId = recordStore.insert(record);
            if (recordId != -1L) {
                AppLogger.logFormatted("CheckService", "record added with localid {%d} and content {%s}", recordId, record.toString());
                AppLogger.log("CheckService", "updating employee status");
                state.toggle(record);
                updateRealtimeStatus();
                AppLogger.logFormatted("CheckService", "%s", getAuth().getState().getEmployee().getData().toString());
            } else {
                result = SyncOperation.FAILED;
            }
            AppLogger.log("CheckService", "starting request to async");
            sync(callbacks.syncResult);
        }
        if (result != SyncOperation.SUCCESS) {
            CallbackUtil.postResult(this.checkCallbacks.checkFailed, CheckType.TAG, result);
            return false;
        }
        return true;
    }

    /**
     * Checks an attendance by QR code and geolocation
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     * @param accuracy  the accuracy of reading
     * @param id        the id scanned
     * @return a boolean indicating if check was successful
     */
    public synchronized boolean checkQr(double latitude, double longitude, double accuracy, String id) {
        AppLogger.log("CheckService", "proceed with qr tag");
        AppLogger.log("CheckService", "creating qr record");
        AttendanceRecord record = RecordFactory.createFieldRecord(state.getEmployee().getData(), latitude + "", longitude + "", accuracy + "", id);
        AppLogger.logFormatted("CheckService", "record created %s", record.toString());
        SyncOperation result = validator.validateQr(state.getEmployee().getData(), record, state.getRecord());
        AppLogger.logFormatted("CheckService", "record validation result %s", result.name());
        if (result == SyncOperation.SUCCESS) {
            AppLogger.log("CheckService", "adding record to database");
            long recordId = recordStore.insert(record);
            if (recordId != -1L) {
                AppLogger.logFormatted("CheckService", "record added with localid {%d} and content {%s}", recordId, record.toString());
                AppLogger.log("CheckService", "updating employee status");
                state.toggle(record);
                updateRealtimeStatus();
                AppLogger.logFormatted("CheckService", "%s", getAuth().getState().getEmployee().getData().toString());
            } else {
                result = SyncOperation.FAILED;
            }
            AppLogger.log("CheckService", "starting request to async");
            sync(callbacks.syncResult);
        }
        if (result != SyncOperation.SUCCESS) {
            // QR failures are reported with the TAG type, the same as NFC.
            CallbackUtil.postResult(this.checkCallbacks.checkFailed, CheckType.TAG, result);
            return false;
        }
        return true;
    }

    /**
     * Record location for tracking
     *
     * @param latitude  the latitude
     * @param longitude the longitude
     * @param accuracy  the accuracy of reading
     */
    public synchronized void recordGeoLocation(double latitude, double longitude, double accuracy) {
        // Tracking records are skipped while no employee is signed in.
        if (state.getEmployee().getData() != null) {
            AttendanceRecord record = RecordFactory.createPositionRecord(state.getEmployee().getData(), latitude, longitude, accuracy);
            recordStore.insert(record);
            // A null callback means the result of this sync is not reported to anyone.
            sync(null);
        }
    }

    /**
     * Enables realtime tracking only while the employee is clocked in and tracking is enabled
     */
    private void updateRealtimeStatus() {
        Log.e("AppService", " checkForRealtime() -->");
        // Realtime tracking stays on only while the check status is 1, meaning clocked in, and the
        // real-time flag is true; either value being null fails the unboxing.
        employeeStatus.setTrackingEnabled(state.getStatus().getCheckStatus().getValue() == 1 && state.getStatus().getRealTime().getValue());
    }

    /**
     * Clears all the callbacks
     */
    public void clearCallbacks() {
        this.callbacks.clear();
        this.checkCallbacks.clear();
        this.syncCallbacks.clear();
    }

    /**
     * Resets the recordstore and clears employee data
     */
    public void reset() {
        this.state.clearEmployee();
        recordStore.clear();
    }

    /**
     * Fetches the countries from the remote server
     *
     * @param callback {@link Callback} instance receiving a list of {@link IdObject}
     */
    public void fetchCountries(Callback<ApiResponse<List<IdObject>>> callback) {
        HashMap<String, String> values = new HashMap<>(1);
        values.put("cause", "10");
        this.remote.fetchCountries(values, callback);
    }

    /**
     * Fetches the domains from the remote server
     *
     * @param callback {@link Callback} instance receiving a list of {@link IdObject}
     */
    public void fetchDomains(Callback<ApiResponse<List<IdObject>>> callback) {
        HashMap<String, String> values = new HashMap<>(1);
        values.put("cause", "9");
        this.remote.fetchDomains(values, callback);
    }

    /**
     * Fetches plans from the remote server
     *
     * @param callback {@link Callback} instance receiving a list of {@link Plan}
     */
    public void fetchPlans(Callback<ApiResponse<List<Plan>>> callback) {
        HashMap<String, String> values = new HashMap<>(1);
        values.put("cause", "8");
        this.remote.fetchPlans(values, callback);
    }

    /**
     * Fetches the records of the current employee between the given dates
     *
     * @param startDate the start date, or null
     * @param endDate   the end date, or null
     * @param callback  {@link Callback} instance receiving a list of {@link LogEntry}
     */
    public void fetchRecordsBetween(String startDate, String endDate, Callback<ApiResponse<List<LogEntry>>> callback) {
        HashMap<String, String> values = new HashMap<>(1);
        values.put("cause", "14");
        values.put("id", state.getEmployee().getData().getId());
        if (startDate != null) {
            values.put("from", startDate);
        }
        if (endDate != null) {
            values.put("to", endDate);
        }
        this.remote.fetchRecords(values, callback);
    }

    public ServiceStateControl getEmployeeStatus() {
        return employeeStatus;
    }

    public class ApiCallbacks {
        public Callback<SyncResult> syncResult;
        public Callback<ApiResponse<Employee>> signIn;
        public Callback<ApiResponse<Employee>> employeeUpdate;
        public Callback<ApiResponse<AttendanceRecord>> lastRecord;
        public Callback<ApiResponse<List<Tag>>> tags;
        public Callback<Void> voidCallback;
        public Callback<Void> resync;
        public Callback<Void> syncFinished;
        public Callback<Integer> pendingCount;

        public void clear() {
            this.syncResult = null;
            this.signIn = null;
            this.employeeUpdate = null;
            this.lastRecord = null;
            this.tags = null;
            this.voidCallback = null;
            this.resync = null;
            this.syncFinished = null;
            this.pendingCount = null;
        }
    }

    public class CheckCallbacks {
        public LivenessCallback<CheckType, SyncOperation> checkFailed;
        public Callback<Void> voidCallback;
        public Callback<Void> adminError;
        public Callback<Void> employeeError;

        public void clear() {
            this.checkFailed = null;
            this.voidCallback = null;
            this.adminError = null;
            this.employeeError = null;
        }
    }

    public class SyncCallbacks {
        public Callback<Void> signInStarted;
        public Callback<Void> updateStarted;
        public Callback<Void> tagsStarted;
        public Callback<Void> syncStarted;

        public void clear() {
            this.signInStarted = null;
            this.updateStarted = null;
            this.tagsStarted = null;
            this.syncStarted = null;
        }
    }
}
