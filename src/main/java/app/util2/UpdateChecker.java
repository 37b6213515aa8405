/*
 * Asks a server whether a newer app version exists by sending the stored cause as a request
 * parameter to the stored URL. The VersionInfo response is parsed into an ApiResponse, and the
 * callback receives true only when the reported version code exceeds 56, the code hard-coded in
 * DeviceInfo.
 */
package app.util2;

import java.util.HashMap;

import app.callback.Callback;
import app.log.AppLogger;
import app.model.VersionInfo;
import app.network.ApiResponse;
import app.network.NetworkClient;
import app.network.ParsedCallback;
import app.util.BooleanParser;
import parsing.json.ResponseParser;

public class UpdateChecker {
    private static final String TAG = "UpdateManager";

    private String url;
    private String cause;

    public UpdateChecker(String url, String cause) {
        this.url = url;
        this.cause = cause;
    }

    /**
     * The result arrives asynchronously through clb.
     */
    public void checkForUpdate(Callback<Boolean> clb){
        HashMap<String , String> params = new HashMap<>();
        params.put("cause" , cause);
        NetworkClient.getInstance().enqueueParsed(url,
                params,
                new ParsedCallback<ApiResponse<VersionInfo>>(new ResponseParser<>(VersionInfo.creator())) {
                    @Override
                    public void onParsed(ApiResponse<VersionInfo> data) {
                        if(data.success){
                            // A version code that cannot be parsed becomes -1, so it reports no
                            // update.
                            int version = BooleanParser.toInt(data.data.getVersionCode() , -1);
                            clb.onResult(version > 56);
                        }else{
                            // A failure is reported as no update.
                            AppLogger.getInstance().write(TAG , data.getError().message);
                            clb.onResult(false);
                        }
                    }
                }
        );
    }
}
