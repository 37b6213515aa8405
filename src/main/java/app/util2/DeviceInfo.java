/*
 * Collects facts about the running device for reporting: the SDK constant name matching the
 * current API level, the manufacturer, brand, model and board from Build, and app version values
 * fixed in the code. getDeviceInfo returns them as a JSON string or as "KEY : value" lines.
 * getDeviceInfoMap returns the same facts in a map under snake_case keys and reuses
 * getAndroidVersionName for the OS name.
 */
package app.util2;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;

public class DeviceInfo {
    public static String getAndroidVersionName() {
        StringBuilder strBuilder = new StringBuilder();
        Field[] fields = Build.VERSION_CODES.class.getFields();
        // Reflection over the public fields of Build.VERSION_CODES; each field whose int value
        // equals SDK_INT has its name appended, so no match yields "" and several matching
        // constants are joined with no separator.
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // The fields are static, so the instance argument is ignored; a field that cannot
                // be read as an int keeps -1, which never equals an API level.
                fieldValue = field.getInt(new Object());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (fieldValue == android.os.Build.VERSION.SDK_INT) {
                strBuilder.append(fieldName);
            }
        }

        return strBuilder.toString();
    }

    public static String getDeviceInfo(boolean json){
        try {
            if (json) {
                JSONObject info = new JSONObject();
                info.put("MANUFACTURER", Build.MANUFACTURER);
                info.put("BRAND", Build.BRAND);
                info.put("MODEL", Build.MODEL);
                info.put("BOARD", Build.BOARD);
                // The version name and code are fixed here and do not come from the package
                // manager; 56 is also the threshold UpdateChecker compares against.
                info.put("VERSION_NAME", "2.1.34 GMS");
                info.put("VERSION_CODE", 56);

                return info.toString();
            } else {
                String infoFormatted = "";
                infoFormatted += ("MANUFACTURER : " + android.os.Build.MANUFACTURER + "\n") ;
                infoFormatted += ("BRAND : " + android.os.Build.BRAND + "\n");
                infoFormatted += ("MODEL : " + android.os.Build.MODEL + "\n");
                infoFormatted += ("BOARD : " + android.os.Build.BOARD + "\n");
                infoFormatted += ("VERSION_NAME : 2.1.34 GMS\n");
                infoFormatted += ("VERSION_CODE : 56\n");
                return infoFormatted;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "{}";
    }

    public static HashMap<String , String> getDeviceInfoMap(){
        HashMap<String , String> data = new HashMap<>();
        data.put("os_name" , getAndroidVersionName());
        data.put("os_version" , String.valueOf(android.os.Build.VERSION.SDK_INT));
        // Kept in step with VERSION_CODE in getDeviceInfo, together with the fixed package name
        // below.
        data.put("app_version" , "56");
        data.put("app_name" , "com.example.wheresmystaff");

        data.put("phone_manufacturer" , android.os.Build.MANUFACTURER);
        data.put("phone_brand" , android.os.Build.BRAND);
        data.put("phone_model" , android.os.Build.MODEL);
        data.put("phone_board" , android.os.Build.BOARD);

        return data;
    }

}
