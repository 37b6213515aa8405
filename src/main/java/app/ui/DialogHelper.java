/*
 * Builds Android dialogs, chiefly a list of device problems each tied to a remedy. buildIssueMap
 * checks time settings, developer options, location, camera and NFC state, and maps each problem's
 * title and text to a callback that opens a settings screen or requests a permission with the
 * given request code. showIfNeeded turns a non-empty map into a choice dialog and hands it to the
 * DialogManager. The permission callbacks keep a first-request flag in PropertyPreference, so
 * PropertyPreference.init must have run before such a row is tapped. The other methods build
 * message, yes/no, settings and date range dialogs.
 */
package app.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import androidx.fragment.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.callback.ActionUtil;
import app.callback.Callback;

import com.zennera.wheresmystaff.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import app.prefs.PropertyPreference;
import app.util2.DialogManager;
import app.util2.IntentUtils;
import app.util2.LocationHelper;
import app.util2.NetworkUtils;
import app.util2.PermissionUtils;
import androidx.core.util.Pair;

public class DialogHelper {
    /**
     * Returns true only when at least one problem was found and its dialog was passed to
     * dialogManager; ignoreMode and ignoreNfc go straight to buildIssueMap.
     */
    public static boolean showIfNeeded(DialogManager dialogManager, final Activity activity
            , final int requestCode, int ignoreMode, boolean ignoreNfc) {
        HashMap<Pair<String,String>,Callback<DialogInterface>> issueMap = buildIssueMap(activity,requestCode,ignoreMode,ignoreNfc);
        if (issueMap.size()>0){
            dialogManager.showDialog(createChoiceDialog(activity,issueMap));
            return true;
        }
        return false;
    }

    public static Dialog createYesNoDialog(Activity activity, String msg, DialogInterface.OnClickListener yesClickListener) {
        // The Cancel button has no listener, so tapping it only closes the dialog.
        return new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton("YES", yesClickListener)
                .setNegativeButton("Cancel",null)
                .create();
    }
    public static Dialog createChoiceDialog(final Activity activity,HashMap<Pair<String,String>,Callback<DialogInterface>> itemsMap) {
        // Resource id 0 is never inflated because getView is overridden and inflates the two-line
        // row itself, reusing convertView when one is offered.
        ArrayAdapter<Pair<String,String>> arrayAdapter = new ArrayAdapter<Pair<String,String>>(activity,0){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView==null){
                    convertView = View.inflate(getContext(), R.layout.z_layout_double_list_item,null);
                }
                TextView text1 = convertView.findViewById(R.id.text1);
                TextView text2 = convertView.findViewById(R.id.text2);
              text1.setText(getItem(position).first);
              text2.setText(getItem(position).second);
                return convertView;
            }
        };

        // Rows and callbacks are filled in the same pass over the map, so the tapped position
        // indexes the matching callback; row order follows HashMap iteration, not the order
        // problems were added.
        final ArrayList<Callback<DialogInterface>> callbacks = new ArrayList<>(itemsMap.size());
            for (Pair<String,String> v : itemsMap.keySet()){
                arrayAdapter.add(v);
                callbacks.add(itemsMap.get(v));
            }
       // Not cancelable, so back presses and outside taps leave the list open.
       return new AlertDialog.Builder(activity)
                .setAdapter(arrayAdapter,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActionUtil.invoke(callbacks.get(which),dialog);

                    }
                })
               .setCancelable(false)
                .create();
    }
    public static Dialog createOkDialog(Activity activity,String msg){
        return createOkDialogWithDismiss(activity,msg,null);
    }




    public static Dialog createOkDialogWithDismiss(Activity activity,String msg,DialogInterface.OnDismissListener onDismissListener){
        return new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(activity.getResources().getString(R.string.ok), null)
                .setOnDismissListener(onDismissListener)
                .create();
    }


    public static Dialog createSettingsDialog(final Activity hostActivity, String permisson) {
        // The permission name is appended straight after the needed_permission text with no
        // separator added here.
        String msg = hostActivity.getString(R.string.needed_permission)+permisson;
        AlertDialog.Builder dialog = new AlertDialog.Builder(hostActivity)
                .setMessage(msg)
                .setPositiveButton(hostActivity.getString(R.string.settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        hostActivity.startActivity(IntentUtils.createAppSettingsIntent(hostActivity));
                    }
                });
        return dialog.create();
    }


    /**
     * Keys are androidx Pairs, which compare by title and text. Each recursive call repeats the
     * time and developer-options checks, so the same problem found twice collapses into one entry
     * holding the later callback.
     */
    public static HashMap<Pair<String,String>,Callback<DialogInterface>> buildIssueMap(final Activity activity, final int requestCode
            , int ignoreMode, boolean ignoreNFC){
        HashMap<Pair<String,String>,Callback<DialogInterface>> issueMap = new HashMap<>();


        if (!NetworkUtils.isAutoTimeEnabled(activity)){
            issueMap.put(new Pair<>(activity.getString(R.string.enable_default_time_title)
                    ,activity.getString(R.string.enable_default_time_content))
                    , new Callback<DialogInterface>() {
                        @Override
                        public void onResult(DialogInterface obj) {
                            activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                        }
                    });
        }
        // Both time rows open the same date settings screen but carry different titles, so both
        // can appear.
        if (!NetworkUtils.isAutoTimeZoneEnabled(activity)){
            issueMap.put(new Pair<>(activity.getString(R.string.enable_default_time_title_zone)
                    ,activity.getString(R.string.enable_default_time_content_zone))
                    , new Callback<DialogInterface>() {
                        @Override
                        public void onResult(DialogInterface obj) {
                            activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                        }
                    });
        }

        if (NetworkUtils.isDeveloperOptionsEnabled(activity)){
            issueMap.put(new Pair<>(activity.getString(R.string.disable_fake_app)
                    ,activity.getString(R.string.disable_fake_app_content)),
                    new Callback<DialogInterface>() {
                        @Override
                        public void onResult(DialogInterface obj) {
                            activity.startActivity(new Intent( Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                        }
                    });
        }

        // Mode 1 checks location, mode 2 checks camera or NFC, any other mode checks both
        switch (ignoreMode){
            case 1:
                if (!PermissionUtils.hasLocationAccess(activity)){
                    String title,msg ;
                    // Missing fine location asks for foreground access; fine held while
                    // hasLocationAccess is still false is treated as missing background access.
                    if (!PermissionUtils.hasFineLocationPermission(activity))
                    {
                        title = (activity.getString(R.string.enable_location_permission_title));
                        msg = (activity.getString(R.string.enable_location_permission_content));
                    }else {
                        title = (activity.getString(R.string.enable_background_location_permission_title));
                        msg = (activity.getString(R.string.enable_background_location_permission_content));
                        // getBackgroundPermissionOptionLabel exists only from API 30, so older
                        // versions show the message without the option's label.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R){
                            String backgroundPermissionOptionLabel = activity.getPackageManager().getBackgroundPermissionOptionLabel().toString();
                            msg += "\n";
                            msg += "\n";
                            msg += "To enable this feature you should choose";
                            msg+= " \""+backgroundPermissionOptionLabel+"\" for the location permission.";
                        }
                    }
                    issueMap.put(new Pair<>(title
                                    ,msg),
                            new Callback<DialogInterface>() {
                                @Override
                                public void onResult(DialogInterface obj) {
                                    if (!PermissionUtils.hasFineLocationPermission(activity)) {
                                        // Only the first tap asks; later ones, or a refusal with a
                                        // rationale, open app settings, because the system stops
                                        // showing the prompt once the user refuses for good.
                                        if (PermissionUtils.shouldShowLocationRationale(activity) || PropertyPreference.getInstance().getBoolean(Manifest.permission.ACCESS_FINE_LOCATION, false)) {
                                            activity.startActivity(IntentUtils.createAppSettingsIntent(activity));
                                        } else {
                                            // The flag is keyed by the permission name and stored
                                            // as text through setProperty, so it persists across
                                            // restarts until clearAll.
                                            PropertyPreference.getInstance().setProperty(Manifest.permission.ACCESS_FINE_LOCATION, true);
                                            String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                                            activity.requestPermissions(permissions, requestCode);
                                        }
                                    }
                                    else {
                                        // Background location has no first-request flag and is
                                        // requested on every tap.
                                        String[] permissions = new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
                                        activity.requestPermissions(permissions, requestCode);
                                    }
                                }
                            });
                }
                // When location is off entirely one row covers it and the per-provider checks are
                // skipped.
                if (!LocationHelper.getInstance(activity).isLocationEnabled()){
                    issueMap.put(new Pair<>(activity.getString(R.string.enable_location_title)
                            ,activity.getString(R.string.enable_location_message)),
                            new Callback<DialogInterface>() {
                                @Override
                                public void onResult(DialogInterface obj) {
                                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            });

                }else{

                    // GPS and network providers are checked separately, so up to two rows can open
                    // the same location settings screen.
                    if(! LocationHelper.getInstance(activity).isGpsEnabled()){
                        issueMap.put(new Pair<>(activity.getString(R.string.enable_gps_title)
                                        ,activity.getString(R.string.enable_gps_content)),
                                new Callback<DialogInterface>() {
                                    @Override
                                    public void onResult(DialogInterface obj) {
                                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                });
                    }

                    if(! LocationHelper.getInstance(activity).isNetworkEnabled()){
                        issueMap.put(new Pair<>(activity.getString(R.string.enable_network_provider_title)
                                        ,activity.getString(R.string.enable_network_provider_content)),
                                new Callback<DialogInterface>() {
                                    @Override
                                    public void onResult(DialogInterface obj) {
                                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                });
                    }

                }
                break;

            case 2:
                // Without NFC hardware, or when ignoreNFC is set, the camera path runs and mode 1
                // location problems are added too; otherwise only the NFC switch is checked.
                if (!NetworkUtils.hasNfcFeature(activity) || ignoreNFC) {
                    if (!PermissionUtils.hasCameraPermission(activity)) {

                        issueMap.put(new Pair<>(activity.getString(R.string.enable_camera_title)
                                        , activity.getString(R.string.enable_camera_content)),
                                new Callback<DialogInterface>() {
                                    @Override
                                    public void onResult(DialogInterface obj) {
                                        // Same first-request pattern as fine location, keyed by
                                        // Manifest.permission.CAMERA.
                                        if (PermissionUtils.shouldShowCameraRationale(activity) || PropertyPreference.getInstance().getBoolean(Manifest.permission.CAMERA, false)) {
                                            activity.startActivity(IntentUtils.createAppSettingsIntent(activity));
                                        } else {
                                            PropertyPreference.getInstance().setProperty(Manifest.permission.CAMERA, true);
                                            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, requestCode);
                                        }
                                    }
                                });
                    }

                    issueMap.putAll(buildIssueMap(activity, requestCode, 1,ignoreNFC));
                } else {
                    if (!NetworkUtils.isNfcEnabled(activity)){
                        issueMap.put(new Pair<>(activity.getString(R.string.enable_nfc_title)
                                        ,activity.getString(R.string.enable_nfc_content))
                                ,new Callback<DialogInterface>() {
                                    @Override
                                    public void onResult(DialogInterface obj) {
                                        // ACTION_NFC_SETTINGS exists only from API 16, so on older
                                        // versions the tap does nothing.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                                            activity.startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                                        }
                                    }
                                } );
                    }
                }

                break;

            default:
                // Mode 2 may run mode 1 again; putAll replaces equal keys, so no problem is listed
                // twice.
                issueMap.putAll(buildIssueMap(activity, requestCode, 1,ignoreNFC));
                issueMap.putAll(buildIssueMap(activity, requestCode, 2,ignoreNFC));
                break;

        }

        return issueMap;
    }


    /**
     * Shows a "from" picker and, once a date is set, a "to" picker, then passes both choices to
     * pairCallback as start-of-day and end-of-day strings.
     */
    public static void showDateRangePicker(FragmentManager supportFragmentManager, Callback<Pair<String,String>> pairCallback) {
       Calendar calendar =  Calendar.getInstance();
        DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, final int year, final int monthOfYear, final int dayOfMonth) {
                // calendar is read once, so the second picker also opens on today's date rather
                // than on the chosen start.
                DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year1,int monthOfYear1,int dayOfMonth1) {
                        // Picker months count from zero, hence the +1; fields are not zero-padded,
                        // so the 5th of March becomes year-3-5 00:00:00, and Locale.ENGLISH keeps
                        // the digits ASCII.
                        ActionUtil.invoke(pairCallback,new Pair<>(String.format(Locale.ENGLISH,"%d-%d-%d 00:00:00"
                                ,year,monthOfYear+1,dayOfMonth)
                                , String.format(Locale.ENGLISH,"%d-%d-%d 23:59:59"
                                ,year1,monthOfYear1+1,dayOfMonth1)));
                    }
                },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(supportFragmentManager,"to");
            }
        },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(supportFragmentManager,"from");

    }
}
