/*
 * Stores manual brightness mode and a fixed system brightness, creates and pre-binds
 * BrightnessAdjusterService, then drives the main activity through create, start and resume. It
 * prints the value, range, check boxes, window brightness, latest toast and posted notifications.
 * Pausing last makes onPause write its preferences, which are then printed. The test classes call
 * prepareHost first as well, so all of them see the same starting settings and a service instance
 * they can inspect.
 */
package jp.gr.java_conf.shimokura.BrightnessAdjuster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app on Robolectric, its host here, and prints what the main screen shows
 * and what onPause saves. Run it with the README's start command; it is not in the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class BrightnessAdjusterStart {
    /** The system brightness a phone starts with here. */
    static final int SYSTEM_BRIGHTNESS = 102;

    /**
     * The host's part: the brightness settings a phone always has, and a created
     * BrightnessAdjusterService whose binder bindService hands over.
     */
    static BrightnessAdjusterService prepareHost() {
        Application application = RuntimeEnvironment.getApplication();
        ContentResolver resolver = application.getContentResolver();
        // Manual mode and a known value are stored before anything starts, so the activity's first
        // reading comes from them; the tests derive their expected display value from
        // SYSTEM_BRIGHTNESS.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, SYSTEM_BRIGHTNESS);
        BrightnessAdjusterService service = Robolectric.buildService(BrightnessAdjusterService.class).create().get();
        // Registering the created service's binder makes every bindService for this component hand
        // back this one instance, so callers holding the returned service see the same overlay
        // views the activity drives.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, BrightnessAdjusterService.class), service.onBind(null));
        return service;
    }

    @Test
    public void start() {
        prepareHost();
        // This chain does not call postCreate or visible, as setup() would.
        ActivityController<BrightnessAdjusterActivity> controller =
                Robolectric.buildActivity(BrightnessAdjusterActivity.class).create().start().resume();
        BrightnessAdjusterActivity activity = controller.get();
        System.out.println("Brightness: " + text(activity, R.id.textViewBrightnessValue));
        System.out.println("Range: " + text(activity, R.id.textViewRange));
        for (int id : new int[] {R.id.checkBoxSensor, R.id.checkBoxEnable, R.id.checkBoxFilter}) {
            CheckBox box = (CheckBox) activity.findViewById(id);
            System.out.println((box.isChecked() ? "[x] " : "[ ] ") + box.getText());
        }
        // Android's screenBrightness is a 0 to 1 fraction, or negative when the window does not
        // override the system value.
        System.out.println("Window brightness: " + activity.getWindow().getAttributes().screenBrightness);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Pause comes before reading the preferences because onPause is what writes them.
        controller.pause();
        System.out.println("Saved settings: " + activity.getSharedPreferences(
                BrightnessAdjusterUtility.FILE_NAME, Context.MODE_PRIVATE).getAll());
    }

    private static CharSequence text(BrightnessAdjusterActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
