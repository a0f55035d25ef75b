/*
 * Exercises the main screen without the filter service. The slider, typed value and zoom buttons
 * all feed one display value that sets the window brightness; background taps cycle colours once
 * the menu option allows it; pause writes settings that the next launch restores. Each test starts
 * from prepareHost's manual mode and fixed brightness. The slider runs 0 to 305 with progress 50
 * meaning display 0, so display 128 is progress 178, and the expected window brightness is
 * changeDisplayValue2HwSpecValue's hardware value divided by 255.
 */
package jp.gr.java_conf.shimokura.BrightnessAdjuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen's own features, run through the activity as Robolectric hosts it. */
@RunWith(RobolectricTestRunner.class)
public class BrightnessAdjusterActivityTest {
    private ActivityController<BrightnessAdjusterActivity> controller;
    private BrightnessAdjusterActivity activity;
    /**
     * Device minimum hardware brightness, read once after launch; the display-to-hardware mapping
     * starts from it, so display 0 maps to this value.
     */
    private int minimum;

    @Before
    public void launch() {
        BrightnessAdjusterStart.prepareHost();
        controller = Robolectric.buildActivity(BrightnessAdjusterActivity.class).setup();
        activity = controller.get();
        minimum = BrightnessAdjusterUtility.getMinimumBrightness(activity);
    }

    /**
     * Generic so callers get the view type they assign to without a cast; a wrong type fails only
     * at that assignment, with ClassCastException.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String value() {
        return ((TextView) view(R.id.textViewBrightnessValue)).getText().toString();
    }

    private float windowBrightness() {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void launchShowsTheSystemBrightnessRangeHintLinkBannerAndNotification() {
        SeekBar seekBar = view(R.id.seekBarBrightness);
        // The expected text is the stored system brightness mapped back to display units, and the
        // slider sits 50 above it.
        int shown = BrightnessAdjusterUtility.changeHwSpecValue2DisplayValue(minimum, BrightnessAdjusterStart.SYSTEM_BRIGHTNESS);
        assertEquals(String.valueOf(shown), value());
        // 305 is the 255 display range plus the 50 positions below zero.
        assertEquals(305, seekBar.getMax());
        assertEquals(shown + 50, seekBar.getProgress());
        assertEquals("Range: 0 to 255", ((TextView) view(R.id.textViewRange)).getText().toString());
        // The hint toast shows on a first launch; the pause test shows it is not repeated once
        // TEN_KEY_SUPPORT_NOTIFY is saved.
        assertEquals(activity.getString(R.string.ten_key_support_string), ShadowToast.getTextOfLatestToast());
        Spanned policy = (Spanned) ((TextView) view(R.id.textViewPrivacyPolicy)).getText();
        assertEquals(1, policy.getSpans(0, policy.length(), URLSpan.class).length);
        assertTrue(view(R.id.adView) instanceof AdView);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(R.string.app_name);
        assertNotNull(notification);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void sliderSetsValueAndWindowBrightnessAndSnapsNegativeToZeroWithoutFilter() {
        SeekBar seekBar = view(R.id.seekBarBrightness);
        seekBar.setProgress(50 + 128);
        assertEquals("128", value());
        assertEquals(BrightnessAdjusterUtility.changeDisplayValue2HwSpecValue(minimum, 128) / 255f, windowBrightness(), 1e-6);

        // Progress 20 would mean display -30, but with the filter off the slider is pushed back to
        // 50, display 0, and the window gets minimum/255.
        seekBar.setProgress(50 - 30);
        assertEquals(50, seekBar.getProgress());
        assertEquals("0", value());
        assertEquals(minimum / 255f, windowBrightness(), 1e-6);
    }

    @Test
    public void typedValueIsClampedToTheRangeAndNonNumberChangesNothing() {
        TextView text = view(R.id.textViewBrightnessValue);
        EditText edit = view(R.id.editTextBrightnessValue);
        SeekBar seekBar = view(R.id.seekBarBrightness);
        text.performClick();
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(text.getText().toString(), edit.getText().toString());

        // 300 is above the range and is stored as 255, slider 305 and full window brightness; the
        // editor then hides and the label shows again.
        edit.setText("300");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("255", value());
        assertEquals(305, seekBar.getProgress());
        assertEquals(1f, windowBrightness(), 1e-6);
        assertEquals(View.INVISIBLE, edit.getVisibility());
        assertEquals(View.VISIBLE, text.getVisibility());

        text.performClick();
        edit.setText("-20");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("0", value());
        assertEquals(50, seekBar.getProgress());

        // Text that is not a number leaves the previous value 0 and the slider untouched.
        text.performClick();
        edit.setText("bright");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("0", value());
        assertEquals(50, seekBar.getProgress());
    }

    @Test
    public void zoomStepsThroughTheZoomPositions() {
        ZoomControls zoom = view(R.id.zoomControls);
        View zoomOut = zoom.getChildAt(0);
        View zoomIn = zoom.getChildAt(1);
        ((SeekBar) view(R.id.seekBarBrightness)).setProgress(50 + 96);
        zoomIn.performClick();
        assertEquals("100", value());
        zoomIn.performClick();
        assertEquals("120", value());
        zoomOut.performClick();
        zoomOut.performClick();
        assertEquals("90", value());
        assertEquals(BrightnessAdjusterUtility.changeDisplayValue2HwSpecValue(minimum, 90) / 255f, windowBrightness(), 1e-6);

        ((SeekBar) view(R.id.seekBarBrightness)).setProgress(305);
        zoomIn.performClick();
        assertEquals("255", value());
    }

    private int background() {
        // Reads the colour from the root view; a background there that is not a ColorDrawable
        // would throw ClassCastException.
        return ((ColorDrawable) view(R.id.mainLayout).getRootView().getBackground()).getColor();
    }

    private int textColour() {
        return ((TextView) view(R.id.textViewBrightness)).getCurrentTextColor();
    }

    @Test
    public void backgroundCyclesOnTapsAndOptionTextFlipsTheColourOnTransparent() {
        View layout = view(R.id.mainLayout);
        // Before the background option is switched on, a tap leaves the root transparent.
        layout.performClick();
        assertEquals(Color.TRANSPARENT, background());

        // Switching the option on shows its toast, and a freshly built menu then shows the
        // background icon as on and auto-run as off.
        shadowOf(activity).clickMenuItem(R.id.background);
        assertEquals(activity.getString(R.string.background_change_string), ShadowToast.getTextOfLatestToast());
        Menu menu = new PopupMenu(activity, layout).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertEquals(R.drawable.button_onoff_indicator_on, shadowOf(menu.findItem(R.id.background).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.button_onoff_indicator_off, shadowOf(menu.findItem(R.id.auto_run).getIcon()).getCreatedFromResId());
        // From transparent, six taps cycle black, dark grey, grey, light grey, white and back to
        // transparent; text is dark grey only on the two lightest backgrounds.
        int[] backgrounds = {Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE, Color.TRANSPARENT};
        int[] texts = {Color.WHITE, Color.WHITE, Color.WHITE, Color.DKGRAY, Color.DKGRAY, Color.WHITE};
        for (int i = 0; i < backgrounds.length; i++) {
            layout.performClick();
            assertEquals(backgrounds[i], background());
            assertEquals(texts[i], textColour());
        }

        // On transparent, tapping the option text turns the labels dark grey with a grey range;
        // after the next tap reaches black, the same tap leaves white text.
        view(R.id.textViewOption).performClick();
        assertEquals(Color.DKGRAY, textColour());
        assertEquals(Color.GRAY, ((TextView) view(R.id.textViewRange)).getCurrentTextColor());
        layout.performClick();
        view(R.id.textViewOption).performClick();
        assertEquals(Color.BLACK, background());
        assertEquals(Color.WHITE, textColour());
    }

    @Test
    public void pauseSavesTheSettingsAndTheNextLaunchRestoresThem() {
        shadowOf(activity).clickMenuItem(R.id.background);
        view(R.id.mainLayout).performClick();
        ((SeekBar) view(R.id.seekBarBrightness)).setProgress(50 + 200);
        // Destroying after pause writes the system brightness as the hardware value of display 200
        // and saves position 200, background index 0 for black, the option on and the hint counted
        // once.
        controller.pause().stop().destroy();

        assertEquals(BrightnessAdjusterUtility.changeDisplayValue2HwSpecValue(minimum, 200),
                Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        SharedPreferences saved = activity.getSharedPreferences(BrightnessAdjusterUtility.FILE_NAME, Context.MODE_PRIVATE);
        assertEquals(200, saved.getInt("PROGRESS_POS2", 0));
        assertEquals(0, saved.getInt("BACKGROUND_INDEX", -1));
        assertTrue(saved.getBoolean("BACKGROUND_CHANGE", false));
        assertEquals(1, saved.getInt("TEN_KEY_SUPPORT_NOTIFY", 0));

        // Toasts are cleared so the null check below proves the relaunch shows no hint.
        ShadowToast.reset();
        activity = Robolectric.buildActivity(BrightnessAdjusterActivity.class).setup().get();
        assertEquals("200", value());
        assertEquals(Color.BLACK, background());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The next tap goes from black to dark grey, so the cycle resumes from the saved index.
        view(R.id.mainLayout).performClick();
        assertEquals(Color.DKGRAY, background());
        // The filter box stays unchecked, as it was never switched on.
        assertFalse(((CheckBox) view(R.id.checkBoxFilter)).isChecked());
    }
}
