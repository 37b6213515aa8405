package app.model;

import org.json.JSONArray;

import app.json.JsonParser;

/**
 * The newest app version the connector knows.
 */
public class VersionInfo {
    private String versionCode;

    public VersionInfo(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Reads the first object of the info array; anything else gives null.
     */
    public static JsonParser<VersionInfo> creator() {
        return new JsonParser<VersionInfo>() {
            @Override
            public VersionInfo parse(String json) {
                try {
                    // Needs an array whose first element is an object holding VersionCode;
                    // org.json's getString also turns a numeric code into its text.
                    return new VersionInfo(new JSONArray(json).getJSONObject(0).getString("VersionCode"));
                } catch (Exception e) {
                    return null;
                }
            }
        };
    }

    public String getVersionCode() {
        return versionCode;
    }
}
