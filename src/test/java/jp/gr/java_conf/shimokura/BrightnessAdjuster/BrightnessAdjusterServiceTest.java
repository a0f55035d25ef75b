/*
 * Drives the service-backed features through the activity. The filter, depth, notification, key
 * backlight and colour temperature controls start or stop BrightnessAdjusterService, and the tests
 * read its overlay views directly because prepareHost bound that very instance. Sensor features
 * are checked with and without the needed sensor added to Robolectric's sensor manager.
 * ShadowDialogOrderActivity is installed so the depth dialog keeps one instance and is re-prepared
 * on each show. Helpers idle the main looper after each click or menu item, so posted work such as
 * binding has run before the asserts.
 */
package jp.gr.java_conf.shimokura.BrightnessAdjuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * The features that run through BrightnessAdjusterService and the sensors: the activity's check boxes
 * and menu items drive the real service over its binder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDialogOrderActivity.class)
public class BrightnessAdjusterServiceTest {
    private BrightnessAdjusterService service;
    private ActivityController<BrightnessAdjusterActivity> controller;
    private BrightnessAdjusterActivity activity;

    @Before
    public void prepare() {
        service = BrightnessAdjusterStart.prepareHost();
    }

    private void launch() {
        controller = Robolectric.buildActivity(BrightnessAdjusterActivity.class).setup();
        activity = controller.get();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Converts a display value to slider progress by adding 50, so -20 is progress 30.
     */
    private void setBrightness(int value) {
        ((SeekBar) view(R.id.seekBarBrightness)).setProgress(value + 50);
    }

    private String value() {
        return ((TextView) view(R.id.textViewBrightnessValue)).getText().toString();
    }

    /**
     * An overlay with no background counts as alpha 0; any other background must be a
     * ColorDrawable or the cast throws.
     */
    static int alpha(View overlay) {
        return overlay.getBackground() == null ? 0 : Color.alpha(((ColorDrawable) overlay.getBackground()).getColor());
    }

    /**
     * Id 1 is the service's notification and R.string.app_name the activity's, so checking both
     * shows which side currently posts it.
     */
    static boolean notified(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(id) != null;
    }

    /**
     * Robolectric's sensor manager starts with no sensors, so features needing one are refused
     * until this adds it.
     */
    private static void addSensor(int type) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).addSensor(ShadowSensor.newInstance(type));
    }

    @Test
    public void filterBindsTheServiceDimsBelowZeroAndUncheckingStopsIt() {
        launch();
        // Checking the filter switches the range label and toast, starts the service and moves the
        // notification from id app_name to the service's id 1.
        click(R.id.checkBoxFilter);
        assertEquals(activity.getString(R.string.range_filter_string), ((TextView) view(R.id.textViewRange)).getText().toString());
        assertEquals(activity.getString(R.string.filter_unknown_sources_off_string), ShadowToast.getTextOfLatestToast());
        assertEquals(BrightnessAdjusterService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(notified(1));
        assertFalse(notified(R.string.app_name));

        // Below zero works only with the filter on; -20 at the default depth gives alpha 77.
        setBrightness(-20);
        assertEquals("-20", value());
        assertEquals(77, alpha(service.filterView));

        // Unchecking snaps the value back to 0, clears the overlay, stops the service and brings
        // back the activity's notification.
        click(R.id.checkBoxFilter);
        assertEquals("0", value());
        assertEquals(0, alpha(service.filterView));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(notified(R.string.app_name));
    }

    @Test
    public void depthDialogPreviewsLiveSavesOnOkAndCancelRestores() {
        launch();
        click(R.id.checkBoxFilter);
        setBrightness(-20);
        menu(R.id.filter_depth);
        // Dialog id 1 is the depth dialog; it opens at depth 10, and moving it to 20 previews at
        // once, alpha 58 for -20.
        AlertDialog dialog = (AlertDialog) shadowOf(activity).getDialogById(1);
        SeekBar depth = dialog.findViewById(R.id.seekBarDepth);
        assertEquals(10, depth.getProgress());
        depth.setProgress(20);
        assertEquals(58, alpha(service.filterView));
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        SharedPreferences saved = activity.getSharedPreferences(BrightnessAdjusterUtility.FILE_NAME, Context.MODE_PRIVATE);
        assertEquals(20, saved.getInt("FILTER_DEPTH", 0));

        // Reusing depth works because the shadow keeps one dialog instance; it reopens at the
        // saved 20.
        menu(R.id.filter_depth);
        assertEquals(20, depth.getProgress());
        // Depth 0 previews as alpha 96, matching the direct changeImageFilter call with a
        // non-positive depth.
        depth.setProgress(0);
        assertEquals(96, alpha(service.filterView));
        // Cancel restores alpha 58 and leaves FILTER_DEPTH at 20; stepping the slider to -19 and
        // back gives 58 again, so later slider moves use the restored depth too.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(58, alpha(service.filterView));
        assertEquals(20, saved.getInt("FILTER_DEPTH", 0));
        setBrightness(-19);
        setBrightness(-20);
        assertEquals(58, alpha(service.filterView));
    }

    @Test
    public void notificationItemSwitchesTheActivityOrTheServiceNotification() {
        launch();
        // Without the filter, the notification item turns the activity's notification off and on.
        assertTrue(notified(R.string.app_name));
        menu(R.id.notification_icon);
        assertFalse(notified(R.string.app_name));
        menu(R.id.notification_icon);
        assertTrue(notified(R.string.app_name));

        click(R.id.checkBoxFilter);
        assertTrue(notified(1));
        // With the filter on, the service shows id 1 as its foreground notification, and the item
        // toggles that one while the activity's stays gone.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        menu(R.id.notification_icon);
        assertFalse(notified(1));
        assertFalse(notified(R.string.app_name));
        menu(R.id.notification_icon);
        assertTrue(notified(1));
        assertFalse(notified(R.string.app_name));
    }

    @Test
    public void keyBacklightOffDarkensTheKeysThroughTheServiceAndOnStopsIt() {
        launch();
        // Key backlight off starts the service and sets buttonBrightness 0 on the overlay's window
        // params; choosing it again stops the service.
        menu(R.id.softkey_backlight);
        assertEquals(activity.getString(R.string.filter_unknown_sources_on_string), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertEquals(0f, ((WindowManager.LayoutParams) service.filterView.getLayoutParams()).buttonBrightness, 0f);
        assertFalse(shadowOf(service).isStoppedBySelf());

        menu(R.id.softkey_backlight);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void colourTemperatureTintsAndKeepsTheServiceWhenTheFilterGoesOff() {
        launch();
        menu(R.id.color_temperature);
        // Colour temperature sets the blue overlay to blue at alpha 18.
        assertEquals(Color.argb(18, 0, 0, 255), ((ColorDrawable) service.blueFilterView.getBackground()).getColor());

        click(R.id.checkBoxFilter);
        setBrightness(-20);
        // Turning the filter off clears only the dimming overlay; the tint keeps the service
        // running until colour temperature is switched off too.
        click(R.id.checkBoxFilter);
        assertEquals(0, alpha(service.filterView));
        assertEquals(18, alpha(service.blueFilterView));
        assertFalse(shadowOf(service).isStoppedBySelf());

        menu(R.id.color_temperature);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void automaticBrightnessNeedsALightSensorAndDisablesTheManualControls() {
        launch();
        // With no light sensor the box refuses to check and the unsupported toast shows.
        click(R.id.checkBoxSensor);
        assertFalse(((CheckBox) view(R.id.checkBoxSensor)).isChecked());
        assertEquals(activity.getString(R.string.unsupport_string), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        addSensor(Sensor.TYPE_LIGHT);
        // A light sensor is present but the mode setting is cleared to null, and the box still
        // does not check.
        Settings.System.putString(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, null);
        launch();
        click(R.id.checkBoxSensor);
        assertFalse(((CheckBox) view(R.id.checkBoxSensor)).isChecked());
        controller.pause().stop().destroy();

        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        launch();
        // With a readable manual mode the box switches the system to automatic, disables the
        // manual controls and drops the window override.
        click(R.id.checkBoxSensor);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        for (int id : new int[] {R.id.seekBarBrightness, R.id.zoomControls, R.id.checkBoxEnable, R.id.checkBoxFilter}) {
            assertFalse(view(id).isEnabled());
        }
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);

        // Unchecking restores manual mode, re-enables the slider and sets a positive window
        // brightness again.
        click(R.id.checkBoxSensor);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertTrue(view(R.id.seekBarBrightness).isEnabled());
        assertTrue(activity.getWindow().getAttributes().screenBrightness > 0);
    }

    @Test
    public void motionStepsTheBrightnessWithTheTiltAndNeedsAnAccelerometer() {
        launch();
        // Motion needs an accelerometer: without one the box stays unchecked.
        click(R.id.checkBoxEnable);
        assertFalse(((CheckBox) view(R.id.checkBoxEnable)).isChecked());
        controller.pause().stop().destroy();

        addSensor(Sensor.TYPE_ACCELEROMETER);
        launch();
        click(R.id.checkBoxEnable);
        assertTrue(((CheckBox) view(R.id.checkBoxEnable)).isChecked());
        setBrightness(100);
        SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = manager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
        // At 100, a reading with x 6 steps the value to 98, and x -3 then steps it up to 99.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {6f, 0f, 9.8f}).build());
        assertEquals("98", value());
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-3f, 0f, 9.8f}).build());
        assertEquals("99", value());
    }

    @Test
    public void dimmingBelowZeroIsRestoredOnTheNextLaunch() {
        launch();
        click(R.id.checkBoxFilter);
        setBrightness(-30);
        int dimmed = alpha(service.filterView);
        // After destroy, the stored system brightness is the device minimum, display 0, not a
        // below-zero value.
        controller.pause().stop().destroy();
        assertEquals(BrightnessAdjusterUtility.getMinimumBrightness(activity),
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

        // Clearing the overlay by hand means the matching alpha after relaunch must come from
        // restoring the filter, not from the old overlay.
        service.clearImageFilter();
        launch();
        assertTrue(((CheckBox) view(R.id.checkBoxFilter)).isChecked());
        assertEquals("-30", value());
        assertEquals(dimmed, alpha(service.filterView));
    }

    @Test
    public void imageFilterAlphaIsClampedAndANonPositiveDepthCountsAsOne() {
        // Direct calls with depth 10: -50 gives 200, 0 gives 0, -100 clamps to 255, and depth -3
        // counts as 1, so -20 gives 96.
        service.changeImageFilter(0, -50, 10);
        assertEquals(200, alpha(service.filterView));
        service.changeImageFilter(0, 0, 10);
        assertEquals(0, alpha(service.filterView));
        service.changeImageFilter(0, -100, 10);
        assertEquals(255, alpha(service.filterView));
        service.changeImageFilter(0, -20, -3);
        assertEquals(96, alpha(service.filterView));
    }

    @Test
    public void displayAndHardwareValuesMapLinearlyOntoTheDeviceMinimum() {
        // With minimum 30, display 0 maps to 30 and 255 to 255; hardware 142 maps back to 127 and
        // 30 back to 0.
        assertEquals(30, BrightnessAdjusterUtility.changeDisplayValue2HwSpecValue(30, 0));
        assertEquals(255, BrightnessAdjusterUtility.changeDisplayValue2HwSpecValue(30, 255));
        assertEquals(127, BrightnessAdjusterUtility.changeHwSpecValue2DisplayValue(30, 142));
        assertEquals(0, BrightnessAdjusterUtility.changeHwSpecValue2DisplayValue(30, 30));
    }
}
