/*
 * Checks the auto-run path. save writes the preferences the boot service reads; boot sends the
 * boot broadcast, lets the receiver start BrightnessAdjusterBootService and creates it; each test
 * then checks what that service started, drew or posted. prepareHost supplies the bound service
 * whose filter view shows any dimming, and the system brightness is set to the device minimum
 * first.
 */
package jp.gr.java_conf.shimokura.BrightnessAdjuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Auto-run: the boot broadcast starts BrightnessAdjusterBootService, which applies the saved settings. */
@RunWith(RobolectricTestRunner.class)
public class BrightnessAdjusterBootTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private BrightnessAdjusterService service;

    @Before
    public void prepare() {
        service = BrightnessAdjusterStart.prepareHost();
        // Starts the system brightness at the device minimum, which is display 0 on the mapping
        // the other tests use.
        Settings.System.putInt(application.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                BrightnessAdjusterUtility.getMinimumBrightness(application));
    }

    private void save(boolean autoRun, boolean filter) {
        // Every test saves a below-zero position of -20, which only the filter can show; at the
        // default depth that is an overlay alpha of 77.
        application.getSharedPreferences(BrightnessAdjusterUtility.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("AUTO_RUN", autoRun).putBoolean("FILTER_FUNCTION", filter).putInt("PROGRESS_POS2", -20).commit();
    }

    /** Sends the boot broadcast and creates the service that it starts, as Android would. */
    private BrightnessAdjusterBootService boot() {
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The first idle delivers the broadcast to the receiver; without it no service would yet
        // be recorded as started.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(BrightnessAdjusterBootService.class.getName(), started.getComponent().getClassName());
        // Only onCreate is driven, and the second idle runs whatever the boot service posted, so
        // its work is done by the stopSelf check.
        BrightnessAdjusterBootService bootService = Robolectric.buildService(BrightnessAdjusterBootService.class, started).create().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(bootService).isStoppedBySelf());
        return bootService;
    }

    @Test
    public void bootAppliesTheSavedDimmingAndNotificationThroughTheService() {
        save(true, true);
        boot();
        // The boot service's next start is BrightnessAdjusterService, which with the filter saved
        // dims to 77 and posts its own notification, id 1.
        assertEquals(BrightnessAdjusterService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());
        assertEquals(77, BrightnessAdjusterServiceTest.alpha(service.filterView));
        assertTrue(BrightnessAdjusterServiceTest.notified(1));
    }

    @Test
    public void bootWithoutAutoRunOnlyStops() {
        save(false, true);
        boot();
        // With auto-run off, nothing further starts and neither the service notification, id 1,
        // nor the activity's, id app_name, is posted.
        assertNull(shadowOf(application).getNextStartedService());
        assertEquals(0, BrightnessAdjusterServiceTest.alpha(service.filterView));
        assertFalse(BrightnessAdjusterServiceTest.notified(1));
        assertFalse(BrightnessAdjusterServiceTest.notified(R.string.app_name));
    }

    @Test
    public void bootWithOnlyTheNotificationPostsItWithoutTheService() {
        save(true, false);
        boot();
        assertNull(shadowOf(application).getNextStartedService());
        assertTrue(BrightnessAdjusterServiceTest.notified(R.string.app_name));
        assertEquals(0, BrightnessAdjusterServiceTest.alpha(service.filterView));
    }
}
