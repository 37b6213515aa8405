/*
 * Presenter for the check-in/check-out screen. It colors two views from stored preferences and
 * keeps the swipe button text and a notification in step with the check status. checkByMode or
 * checkByTag start either a location wait with a timeout or a tag wait by NFC or camera QR.
 * onNfcTag, onQrTag and onLocation feed that flow; checkLocation sends a geo or QR check through
 * AppService, and stages go to the state listener on the main thread. nfcPending, waitingForTag
 * and waitingForLocation carry the flow across these calls. The constructor registers listeners on
 * shared singletons, which unregisterListeners removes.
 */
package presenters;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zennera.wheresmystaff.R;
import com.zennera.wheresmystaff.services.LocationIntentService;

import bindings.CheckInBinding;
import callbacks.CallbackUtil;
import app.config.ConfigStore;
import gestures.SwipeSide;
import app.callback.Callback;
import app.callback.LogFormatter;
import app.log.AppLogger;
import androidx.core.app.NotificationManagerCompat;
import app.observable.ObservableValue;
import app.prefs2.AppPreferences;
import app.auth.AuthService;
import app.service.AppService;
import app.prefs.PropertyPreference;
import app.state.CheckInState;
import app.util2.DisplayUtils;
import app.util2.NotificationHelper;
import app.util2.QrScanLauncher;
import app.util2.ViewAnimations;

public class CheckInPresenter implements View.OnClickListener {
    public final CheckInBinding binding;
    /**
     * Set while a tag is awaited. onNfcTag and onQrTag act only while it is set and clear it
     * afterwards, so each tag is used at most once.
     */
    private boolean nfcPending = false;
    /**
     * Gates checkLocation and is cleared at the end of every checkLocation call.
     */
    private boolean waitingForLocation = false;
    /**
     * When set together with waitingForLocation, the next location goes to the QR check with
     * tagValue instead of the geo check.
     */
    private boolean waitingForTag = false;
    private String tagValue = null;
    /**
     * Posts and removes the same timeoutRunnable for startGeoWait, checkLocation and cancelCheck.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback<CheckInState> stateListener;
    /**
     * Runs 15 seconds after startGeoWait unless checkLocation or cancelCheck removes it first.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        public void run() {
            AppLogger.getInstance().write("Check", "No Location Received!");
            CallbackUtil.postResult(stateListener, CheckInState.NO_LOCATION_RECEIVED);
        }
    };
    private Activity activity;
    private AuthService session;
    private ObservableValue.ChangeListener<Integer> countListener;
    private PropertyPreference.PropertyChangeListener color1Listener;
    private PropertyPreference.PropertyChangeListener color2Listener;

    public CheckInPresenter(Activity activity, CheckInBinding binding) {
        this.binding = binding;
        this.activity = activity;
        // Both checks read the session when they are applied, so they follow the current login
        // state, not the state at construction time.
        binding.swipeContainer.swipeButton.setSwipeChecks(new ExpectedSideCheck(), new GeoEnabledCheck());
        binding.closeButton.setOnClickListener(this);
        session = AppService.getInstance().getAuth();
        initColors();
        registerListeners();
    }

    private void initColors() {
        String bgColor = AppPreferences.getInstance().getColor1();
        String headerColor = AppPreferences.getInstance().getColor2();
        ColorDrawable primaryColor = DisplayUtils.colorDrawable(bgColor, "FF30807C");
        ColorDrawable secondaryColor = DisplayUtils.alphaColorDrawable(headerColor, "FF4EAD68", "88");
        DisplayUtils.setBackground(binding.primaryView, primaryColor);
        DisplayUtils.setBackground(binding.secondaryView, secondaryColor);
    }

    private void registerListeners() {
        // A check status of 1 shows the notification and the check-out text; any other value
        // cancels it and shows check-in.
        countListener = new ObservableValue.ChangeListener<Integer>() {
            @Override
            public void onChanged(Integer old, Integer val) {
                updateNotification(val);
                binding.swipeContainer.swipeButton.setText(val == 1 ? activity.getString(R.string.check_out_text) : activity.getString(R.string.check_in_text));
            }
        };
        // This listener stays on the auth state's check status until unregisterListeners removes
        // it.
        AppService.getInstance().getAuth().getState().getStatus().getCheckStatus().addListener(countListener);
        color1Listener = new PropertyPreference.PropertyChangeListener() {
            @Override
            public void onChanged(String old, String val) {
                ViewAnimations.fadeIn(binding.primaryView);
                // The new color goes to the same helper used in initColors, with the previous
                // value as the second argument.
                ColorDrawable drawable = DisplayUtils.colorDrawable(val, old);
                DisplayUtils.setBackground(binding.primaryView, drawable);
            }
        };
        PropertyPreference.getInstance().addListener("color1", color1Listener);
        color2Listener = new PropertyPreference.PropertyChangeListener() {
            @Override
            public void onChanged(String old, String val) {
                ViewAnimations.fadeIn(binding.secondaryView);
                ColorDrawable drawable = DisplayUtils.alphaColorDrawable(val, old, "88");
                DisplayUtils.setBackground(binding.secondaryView, drawable);
            }
        };
        PropertyPreference.getInstance().addListener("color2", color2Listener);
    }

    /**
     * Removes what registerListeners added to the long-lived state, once the screen is gone.
     */
    public void unregisterListeners() {
        AppService.getInstance().getAuth().getState().getStatus().getCheckStatus().removeListener(countListener);
        PropertyPreference.getInstance().removeListener("color1", color1Listener);
        PropertyPreference.getInstance().removeListener("color2", color2Listener);
    }

    /**
     * An active session shows the notification and sets tracking from the session flag. An
     * inactive session only cancels the notification and leaves the tracking setting unchanged.
     */
    public void refreshStatus() {
        if (session.isActive()) {
            updateNotification(1);
            // isActive is already true in this branch, so the value passed is isFlagSet().
            AppService.getInstance().getEmployeeStatus().setTrackingEnabled(session.isFlagSet() && session.isActive());
        } else {
            updateNotification(0);
        }
    }

    private class ExpectedSideCheck implements LogFormatter<Boolean, SwipeSide> {
        @Override
        public Boolean apply(SwipeSide side) {
            // With an active session only a RIGHT swipe passes; otherwise only LEFT passes.
            return session.isActive() ?
                    side == SwipeSide.RIGHT :
                    side == SwipeSide.LEFT;
        }
    }

    private class GeoEnabledCheck implements LogFormatter<Boolean, Void> {
        @Override
        public Boolean apply(Void v) {
            // Ignores its argument and returns whether the session is active.
            return session.isActive();
        }
    }

    public void startGeoWait() {
        waitingForLocation = true;
        CallbackUtil.postResult(stateListener, CheckInState.WAITING_FOR_LOCATION);
        // Gives up waiting for a location fix after 15 seconds.
        handler.postDelayed(timeoutRunnable, 15000);
    }

    public void startTagWait() {
        ConfigStore.ConfigProperties status = session.getState().getStatus();
        boolean verify = status.getCheckValidation().getValue();
        // With validation off and status 1, neither a tag nor a real fix is needed. onQrTag("")
        // stores an empty tag and sets both waits. checkLocation(0, 0, 0, false) then sends
        // checkQr with zeros and the empty tag.
        if (!verify && status.getCheckStatus().getValue() == 1) {
            waitingForLocation = true;
            nfcPending = true;
            onQrTag("");
            checkLocation(0.0,0.0,0,false);
        } else {
            nfcPending = true;
            // Otherwise NFC is awaited, unless the force-QR setting is on, in which case the
            // camera scan opens.
            if (!AppService.getInstance().getAuth().getState().getStatus().getForceQr().getValue()) {
                CallbackUtil.postResult(stateListener, CheckInState.WAITING_FOR_TAG);
            } else {
                CallbackUtil.postResult(stateListener, CheckInState.WAITING_FOR_CAMERA);
                QrScanLauncher.startScan(activity, activity.getString(R.string.scan_hint));
            }
        }
    }

    public int getEnterAnimation() {
        // Status 1 selects the reverse enter animation.
        return AppService.getInstance().getAuth().getState().getStatus().getCheckStatus().getValue() == 1 ? R.anim.enter_reverse : R.anim.enter;
    }

    public void checkByTag() {
        // Same branch as checkByMode: geo sessions wait for a location, others wait for a tag.
        if (session.isGeo()) {
            startGeoWait();
        } else {
            startTagWait();
        }
    }

    public void checkLocation(double lat, double lng, double accuracy, boolean mock) {
        if (waitingForLocation) {
            // The timeout is removed before anything else, so a fake location also stops it.
            handler.removeCallbacks(timeoutRunnable);
        }
        // A mock location clears both waits, so the branch below is skipped and only FAKE_LOCATION
        // is reported.
        if (mock) {
            AppLogger.log("Check", "fake location received");
            waitingForLocation = false;
            waitingForTag = false;
            CallbackUtil.postResult(stateListener, CheckInState.FAKE_LOCATION);
        }
        if (waitingForLocation) {
            if (!waitingForTag) {
                AppLogger.logFormatted("Check", "proceed with geo check with lat %f & lng %f & acc %f", lat, lng, accuracy);
                // A result is posted only when the AppService check returns true; nothing is
                // posted on false.
                if (AppService.getInstance().checkGeo(lat, lng, accuracy)) {
                    CallbackUtil.postResult(stateListener, CheckInState.CHECKED_GEO);
                }
            } else {
                waitingForTag = false;
                AppLogger.logFormatted("Check", "proceed with qr tag request with tag %s", tagValue);
                if (AppService.getInstance().checkQr(lat, lng, accuracy, tagValue)) {
                    CallbackUtil.postResult(stateListener, CheckInState.CHECKED_QR);
                }
            }
        }
        // Cleared on every path, so later locations are ignored until a new wait starts.
        waitingForLocation = false;
    }

    public void onLocation(Location location) {
        // Location accuracy is a float, widened to double here.
        checkLocation(
                location.getLatitude(),
                location.getLongitude(),
                location.getAccuracy(),
                LocationIntentService.isMockLocation(location)
        );
    }

    public void onNfcTag(String tag) {
        // A tag that arrives with no pending wait is ignored; the flag is cleared either way.
        if (nfcPending) {
            AppLogger.getInstance().write("Check", "proceed with nfc tag request with tag %s", tag);
            if (AppService.getInstance().checkNfc(tag)) {
                CallbackUtil.postResult(stateListener, CheckInState.CHECKED_NFC);
            }
        }
        nfcPending = false;
    }

    public void onQrTag(String tag) {
        AppLogger.logFormatted("Check", "qr received %s", tag);
        // With validation on, an empty tag cancels the check and reports TASK_CANCELLED.
        // cancelCheck has already cleared nfcPending, so the next branch is skipped.
        if (session.getState().getStatus().getCheckValidation().getValue() && tag.isEmpty()) {
            AppLogger.log("Check", "received empty tag");
            cancelCheck();
            CallbackUtil.postResult(stateListener, CheckInState.TASK_CANCELLED);
        }
        // A pending tag turns into a QR location wait. The tag is kept for the next checkLocation,
        // and no timeout is posted for this wait.
        if (nfcPending) {
            tagValue = tag;
            waitingForTag = true;
            waitingForLocation = true;
            AppLogger.log("Check", "waiting for location");
            CallbackUtil.postResult(stateListener, CheckInState.WAITING_FOR_LOCATION);
        }
        nfcPending = false;
    }

    public void checkByMode() {
        if (session.isGeo()) {
            startGeoWait();
        } else {
            startTagWait();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the close button has this presenter as its click listener here; it finishes the
        // activity.
        if (view.getId() == R.id.bt_close) {
            activity.finish();
        }
    }

    public void setCallback(Callback<View> callback) {
        binding.swipeContainer.swipeButton.setOnSwipeListener(callback);
    }

    public void setStateListener(Callback<CheckInState> stateListener) {
        this.stateListener = stateListener;
    }

    public void cancelCheck() {
        // Clears all three flags and any pending timeout, so later tags and locations are ignored.
        waitingForLocation = false;
        nfcPending = false;
        waitingForTag = false;
        handler.removeCallbacks(timeoutRunnable);
    }

    public void updateNotification(Integer val) {
        // The same notification id 9134 is used to show and to cancel. Status 1 shows it, and any
        // other value cancels it.
        if (val == 1) {
            NotificationHelper.showNotification(
                    activity,
                    activity.getString(R.string.notification_title),
                    activity.getString(R.string.notification_content),
                    9134, true);
        } else {
            NotificationManagerCompat.from(activity).cancel(9134);
        }
    }
}
