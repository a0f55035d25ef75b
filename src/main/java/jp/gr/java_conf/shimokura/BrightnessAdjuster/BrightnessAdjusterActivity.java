/*
 * Lets the user set screen brightness from a seek bar, zoom buttons, a typed number or by tilting
 * the device, on a displayed scale of -50 to 255 that maps onto seek-bar positions 0 to 305.
 * Values of 0 and above set this window's brightness. Negative values, allowed only while the
 * filter checkbox is ticked, are handed to a bound BrightnessAdjusterService as an image filter.
 * The service is started, bound and its receiver registered together in startService, and undone
 * together in stopService or onPause. Because binding completes asynchronously, most calls check
 * brightnessAdjusterService for null and let onServiceConnected push saved settings once it
 * arrives. Preferences are read in onCreate and written in onPause, and onResume rereads the
 * system brightness and mode and rebuilds the controls.
 */
package jp.gr.java_conf.shimokura.BrightnessAdjuster;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

import jp.gr.java_conf.shimokura.BrightnessAdjuster.BrightnessAdjusterService.BrightnessAdjusterBinder;

public class BrightnessAdjusterActivity extends Activity {
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected and stopService; it stays
	 * null between bindService and the connection callback, so every caller either checks it or
	 * goes through isStopService, which requires it.
	 */
	private BrightnessAdjusterService brightnessAdjusterService = null;
	/**
	 * True from startService until onPause or stopService undoes the bind and the receiver
	 * registration, so onPause only unbinds when something was bound.
	 */
	private Boolean serviceBound = false;
	private final BrightnessAdjusterReceiver receiver = new BrightnessAdjusterReceiver();
	/**
	 * Lowest displayed value; below zero the number is not a hardware level but a filter strength,
	 * and its absolute value, 50, is the seek-bar offset.
	 */
	private final int SW_MIN_BRIGHTNESS_VALUE = -50;
	/**
	 * Not final: it is 0 until onCreate replaces it with the device minimum from
	 * BrightnessAdjusterUtility, so code earlier in onCreate still sees 0.
	 */
	private int 	 HW_MIN_BRIGHTNESS_VALUE  = 0;
	private final int HW_MAX_BRIGHTNESS_VALUE = 255;
	private SensorManager sensorManager;
	/**
	 * Set to true in updateCurrentSetting when the brightness-mode setting or a light sensor is
	 * missing, and never reset, so the sensor checkbox then stays refused.
	 */
	private Boolean sensorNotSupport = false;
	private final int FILTER_DEPTH_DIALOG_ID = 1;
	/**
	 * Live depth, changed as the depth dialog's seek bar moves; saved under FILTER_DEPTH only when
	 * the dialog's OK is pressed.
	 */
	private int prefFilterDepth;
	/**
	 * Depth captured when the dialog opens, so cancelFilterDepth can restore it.
	 */
	private int prefFilterDepthOrg;
	/**
	 * Index of the transparent entry in changeBackgroundColor's table, the only background where
	 * prefStringColorNormal chooses the text color.
	 */
	private final int maxColorIndex = 5;
	private int preColorIndex = maxColorIndex;
	private Boolean preBackgroundChange = false;
	private Boolean preNotification = true;
	private Boolean preKeyBacklight = true;
	/**
	 * Saved as ICON_DISPLAY_WARNING; onCreate sets it to 1 when the filter is on while the
	 * notification is off.
	 */
	private int preIconWarning = 0;
	private final int iconWarningInterval = 20;
	/**
	 * Counts shown ten-key hints; once it reaches 1, saved in onPause, the hint toast in onCreate
	 * is skipped.
	 */
	private int prefTenkeySupportNotify = 0;
	private Boolean prefAutoRun = false;
	/**
	 * Same pattern as the ten-key counter: the three filter warning toasts appear only while this
	 * is below 1.
	 */
	private int prefFilterWarning = 0;
	private Boolean prefColorTemperature;
	private Boolean prefStringColorNormal = true;
	/**
	 * Together with filterDepthBrightness, records whether the depth dialog previewed a new depth
	 * against a negative brightness, so a cancel can redraw the filter with the old depth.
	 */
	private Boolean filterDepthChanged = false;
	private int filterDepthBrightness = 0;

	// Google Mobile Ads
	private AdView mAdView;

	/**
	 * Empty body, so the calls spread through the lifecycle methods produce no output.
	 */
	private void debugToast(String message) {
	}

	/**
	 * Maps a seek-bar position to a displayed brightness by subtracting 50 and clamping to
	 * -50..255; progress 30 gives -20, progress 50 gives 0, progress 305 gives 255.
	 */
	private int convertProgressValue2BrightnessValue(int progressValue) {
		int brightnessValue = progressValue - Math.abs(SW_MIN_BRIGHTNESS_VALUE);
		if( brightnessValue < SW_MIN_BRIGHTNESS_VALUE ) {
			brightnessValue = SW_MIN_BRIGHTNESS_VALUE;
		}
		else if( HW_MAX_BRIGHTNESS_VALUE < brightnessValue ) {
			brightnessValue = HW_MAX_BRIGHTNESS_VALUE;
		}
		return brightnessValue;
	}

	/**
	 * Inverse of the mapping above: adds 50 and clamps to 0..305, so brightness 100 gives progress
	 * 150 and anything below -50 gives 0.
	 */
	private int convertBrightnessValue2ProgressValue(int brightnessValue) {
		int progressValue = brightnessValue + Math.abs(SW_MIN_BRIGHTNESS_VALUE);
		// 負数対応
		if( progressValue < 0 ) {
			progressValue = 0;
		}
		else if( HW_MAX_BRIGHTNESS_VALUE + Math.abs(SW_MIN_BRIGHTNESS_VALUE) < progressValue ) {
			progressValue = HW_MAX_BRIGHTNESS_VALUE + Math.abs(SW_MIN_BRIGHTNESS_VALUE);
		}
		return progressValue;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        debugToast("onCreate");
        setContentView(R.layout.main);
        
        // Google Mobile Ads
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        // The ad view is paused, resumed and destroyed in step with onPause, onResume and
        // onDestroy below.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Find the CheckBox
        CheckBox checkBoxMotion = (CheckBox) findViewById(R.id.checkBoxEnable);
        CheckBox checkBoxSensor = (CheckBox)findViewById(R.id.checkBoxSensor);
        CheckBox checkBoxFilter = (CheckBox)findViewById(R.id.checkBoxFilter);
        TextView  textBrightness = (TextView)findViewById(R.id.textViewBrightness);
        TextView  textBrightnessValue = (TextView)findViewById(R.id.textViewBrightnessValue);
        EditText  editBrightnessValue = (EditText)findViewById(R.id.editTextBrightnessValue);
        SeekBar   seekBar = (SeekBar)findViewById(R.id.seekBarBrightness);
        TextView  textViewOption = (TextView)findViewById(R.id.textViewOption);
        TextView  textViewPrivacyPolicy = (TextView)findViewById(R.id.textViewPrivacyPolicy);
        // The privacy text is wrapped in an HTML anchor, and LinkMovementMethod makes that link
        // clickable inside the TextView.
        String htmlPrivacyPolicyStr = "<a href=\"http://privacy.example/privacy_policy.html\">";
        htmlPrivacyPolicyStr += getString(R.string.filter_privacy_policy_string);
        CharSequence privacyPolicyChar=Html.fromHtml(htmlPrivacyPolicyStr+"</a>");
        textViewPrivacyPolicy.setText(privacyPolicyChar);
        MovementMethod mMethod = LinkMovementMethod.getInstance();
        textViewPrivacyPolicy.setMovementMethod(mMethod);
        // Every key has a default, so a first run shows motion and filter off, a transparent
        // background, light text, key backlight on and depth 10.
        SharedPreferences preference = getSharedPreferences(BrightnessAdjusterUtility.FILE_NAME, MODE_PRIVATE);
        checkBoxMotion.setChecked(preference.getBoolean("MOTION_SENSOR", false));
        checkBoxFilter.setChecked(preference.getBoolean("FILTER_FUNCTION", false));
        preColorIndex  = preference.getInt("BACKGROUND_INDEX", maxColorIndex);
        prefStringColorNormal = preference.getBoolean("STRING_COLOR_NORMAL", true);
        preBackgroundChange = preference.getBoolean("BACKGROUND_CHANGE", false);
        preKeyBacklight = preference.getBoolean("KEY_BACKLIGHT", true);
        prefFilterDepth = preference.getInt("FILTER_DEPTH", 10);
        prefColorTemperature = preference.getBoolean("COLOR_TEMPERATURE", false);
        prefAutoRun = preference.getBoolean("AUTO_RUN", false);
        prefFilterWarning = preference.getInt("FILTER_WARNING", 0);
        // Falls back to HW_MIN_BRIGHTNESS_VALUE, still 0 at this point, when the system brightness
        // setting cannot be read.
        int currentHwSetting = HW_MIN_BRIGHTNESS_VALUE;
        try {
			currentHwSetting = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
        currentHwSetting = BrightnessAdjusterUtility.changeHwSpecValue2DisplayValue(HW_MIN_BRIGHTNESS_VALUE, currentHwSetting);
        // PROGRESS_POS2 holds a displayed brightness written by onPause, not a seek-bar position;
        // without it the current system brightness is used.
        int appSetting = preference.getInt("PROGRESS_POS2", currentHwSetting);
        // 255 + 50 = 305, giving one position for each displayed value from -50 to 255.
        seekBar.setMax(HW_MAX_BRIGHTNESS_VALUE + Math.abs(SW_MIN_BRIGHTNESS_VALUE));
        seekBar.setProgress(convertBrightnessValue2ProgressValue(appSetting));
        preNotification = preference.getBoolean("NOTIFICATION", true);
        // While no service is needed the activity posts its own notification; otherwise
        // updateCurrentSetting starts the service in onResume and onServiceConnected moves the
        // notification to it.
        if( preNotification ) {
        	if( ! isStartService(checkBoxFilter.isChecked()) ) {
        		setNotification(true);
        	}
        }
        else {
        	clearNotification();
        }
        prefTenkeySupportNotify = preference.getInt("TEN_KEY_SUPPORT_NOTIFY", 0);
        // Shown only on the first launch, because the incremented counter is saved in onPause.
        if(  prefTenkeySupportNotify < 1 ) {
        	Toast.makeText(getApplicationContext(), R.string.ten_key_support_string, Toast.LENGTH_LONG).show();
        	prefTenkeySupportNotify++;
        }
        preIconWarning = preference.getInt("ICON_DISPLAY_WARNING", iconWarningInterval);
        // A ticked filter with the notification turned off gets a notice toast on every launch.
        if( checkBoxFilter.isChecked() && !preNotification ) {
    		Toast.makeText(getApplicationContext(), R.string.filter_notice_string, Toast.LENGTH_LONG).show();
    		preIconWarning = 1;
        }
        // From here on, every conversion between hardware and displayed values uses the device
        // minimum instead of 0.
        HW_MIN_BRIGHTNESS_VALUE = BrightnessAdjusterUtility.getMinimumBrightness(getApplicationContext());
        // onPause unregisters the motion listener through it, even when no sensor was looked up.
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

        // Register the onClick listeners
        checkBoxMotion.setOnClickListener(CheckBoxMotionClickListener);
        checkBoxSensor.setOnClickListener(CheckBoxSensorClickListener);
        checkBoxFilter.setOnClickListener(CheckBoxFilterClickListener);
        textBrightness.setOnClickListener(textViewBrightnessClickListener);
        textBrightnessValue.setOnClickListener(textViewBrightnessValueClickListener);
        editBrightnessValue.setOnEditorActionListener(editTextBrightnessValueActionListener);
        editBrightnessValue.setOnFocusChangeListener(editTextBrightnessValueFocusChangeListener);
        seekBar.setOnSeekBarChangeListener(SeekBarChangeListener);
        textViewOption.setOnClickListener(textViewOptionClickListener);
        // Zoom buttons step the brightness through the fixed positions in
        // BrightnessAdjusterUtility.zoomPosArray.
        ZoomControls zoom = (ZoomControls) findViewById(R.id.zoomControls);
        zoom.setOnZoomOutClickListener(
                new View.OnClickListener() {
        			public void onClick(View view) {
        				zoomOut();
        			}
        		}
        	);
 		zoom.setOnZoomInClickListener(
 			        	new View.OnClickListener() {
         	    			public void onClick(View view) {
         	       				zoomIn();
         	        		}
         	        	}
         	        );
        RelativeLayout layoutMain = (RelativeLayout)findViewById(R.id.mainLayout);
        // Tapping empty space cycles the background color, but only while background change is
        // enabled.
        layoutMain.setOnClickListener(MainLayoutClickListener);
    }

    /**
     * Ticking registers the accelerometer listener, which unticks the box again with a toast when
     * no accelerometer exists; unticking unregisters it.
     */
    private final OnClickListener CheckBoxMotionClickListener = new OnClickListener() {
		public void onClick(View view) {
            // Perform action on clicks
            CheckBox checkBox = (CheckBox) view;
            if ( checkBox.isChecked() ) {
				addMotionListener(true);
            }
            else {
            	removeMotionListener();
            }
        }
	};

	/**
	 * Ticking hands brightness to the system: manual controls are disabled, the window override is
	 * dropped, the system mode becomes automatic and any filter is cleared. Unticking reverses
	 * this and reapplies the seek bar's value. With sensorNotSupport set, the box is unticked at
	 * once.
	 */
	private final OnClickListener CheckBoxSensorClickListener = new OnClickListener() {
		public void onClick(View view) {
			// Perform action on clicks
            CheckBox checkBoxSensor = (CheckBox) view;
            CheckBox checkBoxMotion = (CheckBox) findViewById(R.id.checkBoxEnable);
            CheckBox checkBoxFilter = (CheckBox) findViewById(R.id.checkBoxFilter);
            SeekBar   seekBar = (SeekBar)findViewById(R.id.seekBarBrightness);
            ZoomControls zoom = (ZoomControls) findViewById(R.id.zoomControls);
            if ( checkBoxSensor.isChecked() ) {
            	if ( sensorNotSupport ) {
            		checkBoxSensor.setChecked(false);
            		Toast.makeText(getApplicationContext(), R.string.unsupport_string, Toast.LENGTH_SHORT).show();
            	}
            	else {
            		// disable (sensor)
            		checkBoxMotion.setEnabled(false);
	            	checkBoxFilter.setEnabled(false);
	            	seekBar.setEnabled(false);
	            	zoom.setEnabled(false);
	            	WindowManager.LayoutParams lp = getWindow().getAttributes();
            		// BRIGHTNESS_OVERRIDE_NONE lets the system brightness apply to this window
            		// again instead of the value set by changeCurrentBrightnessRaw.
            		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
            		getWindow().setAttributes(lp);
            		Settings.System.putInt(getContentResolver(),
            			    Settings.System.SCREEN_BRIGHTNESS_MODE,
            			    Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            		if( brightnessAdjusterService != null ) {
                		brightnessAdjusterService.clearImageFilter();
                	}
            		Toast.makeText(getApplicationContext(), R.string.enable_sensor_string, Toast.LENGTH_LONG).show();
            	}
            }
            else {
            	// enable (sensor)
            	checkBoxMotion.setEnabled(true);
            	checkBoxFilter.setEnabled(true);
            	seekBar.setEnabled(true);
            	zoom.setEnabled(true);
            	Settings.System.putInt(getContentResolver(),
            			Settings.System.SCREEN_BRIGHTNESS_MODE,
            			Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            	// Needed because the window override was removed when the box was ticked; without
            	// it the window would follow the system value until the seek bar moved.
            	changeCurrentBrightness();
            }
		}
	};

	/**
	 * Ticking widens the range to negatives, shows the first-time warnings, starts and binds the
	 * service and cancels the activity's own notification. Unticking restores the 0-255 range
	 * text, pulls a negative value up to 0 and stops the service unless backlight-off or color
	 * temperature still needs it, in which case only the filter is cleared.
	 */
	private final OnClickListener CheckBoxFilterClickListener = new OnClickListener() {
		public void onClick(View view) {
            // Perform action on clicks
			TextView textView = (TextView)findViewById(R.id.textViewRange);
            CheckBox checkBox = (CheckBox) view;
            if ( checkBox.isChecked() ) {
            	// enable (filter)
            	textView.setText(R.string.range_filter_string);
            	if( prefFilterWarning < 1 ) {
	            	Toast.makeText(getApplicationContext(), R.string.filter_warning_string, Toast.LENGTH_LONG).show();
	            	Toast.makeText(getApplicationContext(), R.string.filter_warning_string2, Toast.LENGTH_LONG).show();
	            	Toast.makeText(getApplicationContext(), R.string.filter_unknown_sources_off_string, Toast.LENGTH_LONG).show();
	            	prefFilterWarning++;
            	}
            	startService();
            	if ( preNotification ) {
            		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            		// The activity's notification is posted under the id R.string.app_name, so
            		// this cancels the one setNotification posts.
            		notificationManager.cancel(R.string.app_name);
	            }
            	else {
            		Toast.makeText(getApplicationContext(), R.string.filter_notice_string, Toast.LENGTH_LONG).show();
            	}
            }
            else {
            	// disable (filter)
            	String range_string = getString(R.string.range_string1) + " " + String.valueOf(0) + getString(R.string.range_string2);
            	textView.setText(range_string);
            	SeekBar seekBar = (SeekBar)findViewById(R.id.seekBarBrightness);
            	// Setting progress 50 fires onProgressChanged, which updates the label and
            	// reapplies brightness at 0.
            	if( convertProgressValue2BrightnessValue(seekBar.getProgress()) < 0 ) {
            		seekBar.setProgress(convertBrightnessValue2ProgressValue(0));
            	}

            	// isStopService also requires a connected service, so stopService never runs with
            	// a null reference from here.
            	if( isStopService(checkBox.isChecked()) ) {
            		stopService();
            	}
            	else if( brightnessAdjusterService != null ) {
            		brightnessAdjusterService.clearImageFilter();
            	}
            }
        }
	};

	private final OnClickListener textViewBrightnessClickListener = new OnClickListener() {
		public void onClick(View view) {
			onClickTextView();
        }
	};

	private final OnClickListener textViewBrightnessValueClickListener = new OnClickListener() {
		public void onClick(View view) {
			onClickTextView();
        }
	};

	/**
	 * On Done, parses the text as base-10; text that fails to parse leaves the brightness
	 * unchanged. Valid numbers are clamped to -50..255 with the filter and 0..255 without, so
	 * "-80" becomes -50 or 0. The field is always hidden again and the event consumed; other
	 * actions return false and the editor keeps its default handling.
	 */
	private OnEditorActionListener editTextBrightnessValueActionListener = new OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean b=false;
			if( actionId == EditorInfo.IME_ACTION_DONE ) {
				TextView textView = (TextView)findViewById(R.id.textViewBrightnessValue);
				EditText editText = (EditText)findViewById(R.id.editTextBrightnessValue);
				CheckBox checkBoxFilter = (CheckBox)findViewById(R.id.checkBoxFilter);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// 数値チェック
				Boolean is_brightness_value = true;
				String brightness_string = editText.getText().toString();
				int brightness_value = 0;
				try {
					brightness_value = Integer.parseInt(brightness_string, 10);
				} catch (NumberFormatException e) {
					is_brightness_value = false;
				}

				if( is_brightness_value ) {
					if( checkBoxFilter.isChecked() ) {
						// Filter Function
						if( SW_MIN_BRIGHTNESS_VALUE > brightness_value) {
							brightness_value = SW_MIN_BRIGHTNESS_VALUE;
						}
						else if( HW_MAX_BRIGHTNESS_VALUE < brightness_value ) {
							brightness_value = HW_MAX_BRIGHTNESS_VALUE;
						}
					}
					else {
						// Normal Function
						if ( 0 > brightness_value ) {
							brightness_value = 0;
						}
						else if( HW_MAX_BRIGHTNESS_VALUE < brightness_value ) {
							brightness_value = HW_MAX_BRIGHTNESS_VALUE;
						}
					}
					changeCurrentBrightnessDirect(brightness_value);
				}
				editText.setVisibility(View.INVISIBLE);
				textView.setVisibility(View.VISIBLE);
				b=true;
			}
			return b;
		}
	};

	private OnFocusChangeListener editTextBrightnessValueFocusChangeListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};

   // サービスと接続（バインド)
   private ServiceConnection serviceConnection = new ServiceConnection() {
	   // Called after bindService completes. Unless automatic brightness is on, the filter is
	   // reset and the seek bar reapplied, so a negative value now reaches the service. Backlight
	   // and color temperature are sent only when they differ from their defaults, and the
	   // notification is handed to the service: shown when enabled, hidden otherwise.
	   @Override
       public void onServiceConnected(ComponentName className, IBinder service) {
       	debugToast("onServiceConnected");
           brightnessAdjusterService = ((BrightnessAdjusterBinder)service).getService();

           CheckBox checkBoxSensor = (CheckBox)findViewById(R.id.checkBoxSensor);
           if (!checkBoxSensor.isChecked()) {
        	   brightnessAdjusterService.clearImageFilter();
        	   changeCurrentBrightness();
           }
           if( !preKeyBacklight ) {
        	   brightnessAdjusterService.changeSoftkeyBacklight(preKeyBacklight);
           }
           if( prefColorTemperature ) {
        	   brightnessAdjusterService.changeColorTemperature(prefColorTemperature);
           }
           if (preNotification) {
        	   setNotification(true);
           }
           else {
           	setNotification(false);
           }
       }
	   // Only drops the reference; serviceBound stays true so onPause still unbinds and
	   // unregisters the receiver.
	   @Override
       public void onServiceDisconnected(ComponentName className) {
       	debugToast("onServiceDisconnected");
           brightnessAdjusterService = null;
       }
   };

   @Override
   public void onStart() {
       super.onStart();
       debugToast("onStart");
   }

   /**
    * Rereads the system state on every resume and re-registers the accelerometer with clicked
    * false, so no toast appears; onPause always unregisters, keeping one registration per visible
    * period.
    */
   @Override
   public void onResume() {
       super.onResume();
       debugToast("onResume");
       if (mAdView != null) {
		    mAdView.resume();
		}
       updateCurrentSetting();
       CheckBox checkBoxMotion = (CheckBox) findViewById(R.id.checkBoxEnable);
       if( checkBoxMotion.isChecked() ) {
    	   addMotionListener(false);
       }
       changeBackgroundColor();
       changeDefaultForegroundColor();
   }

   /**
    * preColorIndex may pass 5 here; changeBackgroundColor wraps it back to 0.
    */
   private final OnClickListener MainLayoutClickListener = new OnClickListener() {
		public void onClick(View view) {
			// Background Change 有効ならば背景色を変更する
			if ( preBackgroundChange ) {
				preColorIndex++;
				changeBackgroundColor();
			}
        }
	};

	/**
	 * Toggling the text color only takes effect on the transparent background, since the other
	 * backgrounds choose their own text colors.
	 */
	private final OnClickListener textViewOptionClickListener = new OnClickListener() {
		public void onClick(View view) {
			if ( preColorIndex == maxColorIndex ) {
				prefStringColorNormal = !prefStringColorNormal;
				changeDefaultForegroundColor();
			}
        }
	};

	/**
	 * Order matters: the accelerometer stops first so it cannot move the seek bar, then the system
	 * brightness is written, the service unbound and the preferences saved before the root
	 * background is reset.
	 */
	@Override
	public void onPause() {
		debugToast("onPause");
		if (mAdView != null) {
		    mAdView.pause();
		}
		System.gc();
		System.runFinalization();
		System.gc();
		CheckBox checkBoxMotion = (CheckBox) findViewById(R.id.checkBoxEnable);
		CheckBox checkBoxFilter = (CheckBox) findViewById(R.id.checkBoxFilter);
		SeekBar  seekBar = (SeekBar)findViewById(R.id.seekBarBrightness);
	    sensorManager.unregisterListener(motionEventListener);

	    // 最小輝度以下の場合はここで更新（imageFilter解除後の輝度を最小輝度に矯正）
	    int pos = convertProgressValue2BrightnessValue(seekBar.getProgress());
	    // Any hardware value below the device minimum, such as one from a negative filter value,
	    // is raised to that minimum, so the system setting never holds less.
	    pos = BrightnessAdjusterUtility.changeDisplayValue2HwSpecValue(HW_MIN_BRIGHTNESS_VALUE, pos);
        if( pos < HW_MIN_BRIGHTNESS_VALUE ) {
        	pos = HW_MIN_BRIGHTNESS_VALUE;
        }
        // Copies the chosen level into the system setting so it stays after this window and its
        // brightness override are gone.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, pos);

        // startService bound this activity and registered the receiver, so both are undone
        // together, whether or not the service is connected yet. The service was also started with
        // startService, so unbinding does not stop it.
        if( serviceBound ) {
        	unbindService(serviceConnection);
            unregisterReceiver(receiver);
            serviceBound = false;
		}

        // Store values between instances here
        SharedPreferences preference = getSharedPreferences(BrightnessAdjusterUtility.FILE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor edit = preference.edit();
        edit.putBoolean("MOTION_SENSOR", checkBoxMotion.isChecked()).commit();
        edit.putBoolean("FILTER_FUNCTION", checkBoxFilter.isChecked()).commit();
        // Stored on the displayed scale -50..255, which is what onCreate and updateCurrentSetting
        // expect.
        edit.putInt("PROGRESS_POS2", convertProgressValue2BrightnessValue(seekBar.getProgress())).commit();
        edit.putInt("BACKGROUND_INDEX", preColorIndex).commit();
        edit.putBoolean("NOTIFICATION", preNotification).commit();
        edit.putBoolean("BACKGROUND_CHANGE", preBackgroundChange).commit();
        edit.putBoolean("KEY_BACKLIGHT", preKeyBacklight).commit();
        edit.putBoolean("COLOR_TEMPERATURE", prefColorTemperature).commit();
        edit.putInt("ICON_DISPLAY_WARNING", preIconWarning).commit();
        edit.putInt("TEN_KEY_SUPPORT_NOTIFY", prefTenkeySupportNotify).commit();
        edit.putBoolean("AUTO_RUN", prefAutoRun).commit();
        edit.putInt("FILTER_WARNING", prefFilterWarning).commit();
        edit.putBoolean("STRING_COLOR_NORMAL", prefStringColorNormal).commit();
        System.gc();
        System.runFinalization();
        System.gc();

        // The root background is made transparent while paused; onResume repaints it through
        // changeBackgroundColor.
        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        View rootView = mainLayout.getRootView();
        rootView.setBackgroundColor(Color.TRANSPARENT);

		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
		debugToast("onStop");
	}

	// アプリ終了時に呼び出し
	@Override
	public void onDestroy(){
		debugToast("onDestroy");
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

    /**
     * Swaps the value label for an edit field holding the same text and opens the soft keyboard;
     * does nothing while automatic brightness is in control.
     */
    private void onClickTextView() {
		CheckBox checkBoxSensor = (CheckBox)findViewById(R.id.checkBoxSensor);
		if (!checkBoxSensor.isChecked()) {
			TextView textView = (TextView)findViewById(R.id.textViewBrightnessValue);
			EditText editText = (EditText)findViewById(R.id.editTextBrightnessValue);
			editText.setText(textView.getText());
			textView.setVisibility(View.INVISIBLE);
			editText.setVisibility(View.VISIBLE);
			editText.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
    }

	/**
	 * Starting before binding keeps the service alive after onPause unbinds. Binding delivers the
	 * reference through onServiceConnected, and serviceBound records that the bind and the
	 * receiver must be undone together.
	 */
	private void startService() {
	    debugToast("startService");
	    Intent intent = new Intent(getApplicationContext(), BrightnessAdjusterService.class);
	    startService(intent);

	    // レシーバーの登録
	    IntentFilter filter = new IntentFilter(BrightnessAdjusterService.ACTION);
	    registerReceiver(receiver, filter);

	    // サービスと接続（バインド)
	    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	    serviceBound = true;
	}

	/**
	 * Needs a connected service, which callers confirm through isStopService. The filter is
	 * cleared before unbinding, and stopSelf ends the started service that unbinding alone would
	 * leave running.
	 */
	private void stopService() {
		debugToast("stopService");

		// 停止
		brightnessAdjusterService.clearImageFilter();
		unbindService(serviceConnection);
        unregisterReceiver(receiver);
        serviceBound = false;
		brightnessAdjusterService.stopSelf();
		brightnessAdjusterService = null;

        // With the reference now null, setNotification posts the activity's own notification
        // instead of the service's.
        if (preNotification) {
        	setNotification(true);
        }
	}

	// Receiverクラス定義
	private class BrightnessAdjusterReceiver extends BroadcastReceiver {
	    /**
	     * Registered for BrightnessAdjusterService.ACTION in startService and unregistered
	     * alongside each unbind.
	     */
	    @Override
	    public void onReceive(Context context, Intent intent) {
            debugToast("onReceive");

	    }
	}

	/**
	 * Cycles the root background through black, dark gray, gray, light gray, white and
	 * transparent, wrapping any index above 5 to 0. Each color picks a primary and secondary text
	 * color that contrast with it; transparent defers to changeDefaultForegroundColor.
	 */
	private void changeBackgroundColor(){
		final int[] backgroundColor = {
				Color.BLACK,
				Color.DKGRAY,
				Color.GRAY,
				Color.LTGRAY,
				Color.WHITE,
				Color.TRANSPARENT
		};

		if ( preColorIndex > maxColorIndex ) {
			preColorIndex = 0;
		}

        RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        View rootView = mainLayout.getRootView();
		rootView.setBackgroundColor(backgroundColor[preColorIndex]);

		switch ( backgroundColor[preColorIndex] ) {
		case Color.BLACK:
		case Color.DKGRAY:
			changeForegroundColor(Color.WHITE, Color.LTGRAY);
			break;
		case Color.GRAY:
			changeForegroundColor(Color.WHITE, Color.DKGRAY);
			break;
		case Color.LTGRAY:
			changeForegroundColor(Color.DKGRAY, Color.GRAY);
			break;
		case Color.WHITE:
			changeForegroundColor(Color.DKGRAY, Color.GRAY);
			break;
		case Color.TRANSPARENT:
			changeDefaultForegroundColor();
			break;
		}
	}

	/**
	 * Only acts on the transparent background: normal gives white and light-gray text, otherwise
	 * dark-gray and gray.
	 */
	private void changeDefaultForegroundColor() {
		if ( preColorIndex == maxColorIndex ) {
			if ( prefStringColorNormal ) {
				changeForegroundColor(Color.WHITE, Color.LTGRAY);
			}
			else {
				changeForegroundColor(Color.DKGRAY, Color.GRAY);
			}
		}
	}

	/**
	 * color1 colors the main labels and the three checkboxes; color2 colors the four descriptive
	 * texts beneath them.
	 */
	private void changeForegroundColor(int color1, int color2) {
		TextView textViewBrightness = (TextView) findViewById(R.id.textViewBrightness);
		TextView textViewBrightnessValue = (TextView) findViewById(R.id.textViewBrightnessValue);
		TextView textViewOption = (TextView)findViewById(R.id.textViewOption);
		CheckBox checkBoxSensor = (CheckBox)findViewById(R.id.checkBoxSensor);
		CheckBox checkBoxEnable = (CheckBox)findViewById(R.id.checkBoxEnable);
		CheckBox checkBoxFilter = (CheckBox)findViewById(R.id.checkBoxFilter);
		textViewBrightness.setTextColor(color1);
		textViewBrightnessValue.setTextColor(color1);
		textViewOption.setTextColor(color1);
		checkBoxSensor.setTextColor(color1);
		checkBoxEnable.setTextColor(color1);
		checkBoxFilter.setTextColor(color1);

		TextView textViewRange = (TextView)findViewById(R.id.textViewRange);
		TextView textViewSensor = (TextView)findViewById(R.id.textViewSensor);
		TextView textViewEnable = (TextView)findViewById(R.id.textViewEnable);
		TextView textViewFilter = (TextView)findViewById(R.id.textViewFilter);
		textViewRange.setTextColor(color2);
		textViewSensor.setTextColor(color2);
		textViewEnable.setTextColor(color2);
		textViewFilter.setTextColor(color2);
	}

	// 設定情報を更新
	private void updateCurrentSetting() {
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarBrightness);
	    CheckBox checkBoxFilter = (CheckBox) findViewById(R.id.checkBoxFilter);
	    TextView textViewBrightness = (TextView)findViewById(R.id.textViewBrightnessValue);
	    TextView textViewRange = (TextView)findViewById(R.id.textViewRange);

        int currentHwSetting = HW_MIN_BRIGHTNESS_VALUE;
        try {
        	// 現在の輝度を取得
			currentHwSetting = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
        // Same hardware-to-displayed conversion as in onCreate, with the device minimum now known.
        currentHwSetting = BrightnessAdjusterUtility.changeHwSpecValue2DisplayValue(HW_MIN_BRIGHTNESS_VALUE, currentHwSetting);
        SharedPreferences preference = getSharedPreferences(BrightnessAdjusterUtility.FILE_NAME, MODE_PRIVATE);
        int appSetting = preference.getInt("PROGRESS_POS2", currentHwSetting);

        if( checkBoxFilter.isChecked() ) {
        	// The system setting cannot hold a negative value, so when it reads 0 and the saved
        	// value is negative, the saved filter value is restored; a saved -30 puts the seek bar
        	// at 20.
        	if( ( currentHwSetting == 0 ) && ( appSetting < 0 ) ) {
        		currentHwSetting = appSetting;
        	}
        	else {
        		if( currentHwSetting < 0 ) {
        			currentHwSetting = 0;
        		}        		
        	}
        }
        else {
        	// Without the filter a negative reading is pulled up to 0.
        	if( currentHwSetting < 0 ) {
            	currentHwSetting = 0;
        	}
        }

        // 設定した値を元にプログレスバーの位置を設定
	    seekBar.setProgress(convertBrightnessValue2ProgressValue(currentHwSetting));

	    if( checkBoxFilter.isChecked() ) {
	    	textViewRange.setText(R.string.range_filter_string);

	    	// filter function 再設定
	    	startService();
	    }
	    else {
			String range_string = getString(R.string.range_string1) + " " + String.valueOf(0) + getString(R.string.range_string2);
			textViewRange.setText(range_string);

	    	// Even without the filter, the service is started when backlight-off or color
	    	// temperature needs it.
	    	if( isStartService(checkBoxFilter.isChecked()) ) {
	    		startService();
	    	}
	    }
	    // Shown from the seek bar after conversion, so the label always matches the clamped
	    // position.
	    textViewBrightness.setText( String.valueOf(convertProgressValue2BrightnessValue(seekBar.getProgress())) );

		// Sensor Check
        CheckBox checkBoxSensor = (CheckBox)findViewById(R.id.checkBoxSensor);
		int autoSensor = 0;
		try {
        	autoSensor = Settings.System.getInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (SettingNotFoundException e) {
        	// A missing brightness-mode setting counts as no sensor support.
        	sensorNotSupport = true;
        }
        if ( !sensorNotSupport ) {
	        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
	        List<Sensor> lightSensors = sensorManager.getSensorList(Sensor.TYPE_LIGHT);
	        // No light sensor also marks the sensor as unsupported, so ticking its checkbox is
	        // refused.
	        if ( lightSensors.size() <= 0 ) {
	        	sensorNotSupport = true;
	        }
        }

	    CheckBox checkBoxMotion = (CheckBox) findViewById(R.id.checkBoxEnable);
	    ZoomControls zoom = (ZoomControls) findViewById(R.id.zoomControls);
	    // Mirrors the system mode: automatic mode disables the manual controls as the sensor
	    // checkbox does, manual mode enables them and reapplies the seek bar's value.
	    if ( autoSensor == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC && !sensorNotSupport ) {
            // 自動輝度調整ON
		    checkBoxSensor.setChecked(true);
	    	checkBoxMotion.setEnabled(false);
	    	checkBoxFilter.setEnabled(false);
	    	seekBar.setEnabled(false);
	    	zoom.setEnabled(false);

	    	if( brightnessAdjusterService != null ) {
	    		brightnessAdjusterService.clearImageFilter();
	    	}
	    }
	    else {
	    	// 自動輝度調整OFF
            checkBoxSensor.setChecked(false);
            checkBoxMotion.setEnabled(true);
            checkBoxFilter.setEnabled(true);
           	seekBar.setEnabled(true);
           	zoom.setEnabled(true);
           	changeCurrentBrightness();
	    }
	}

	/**
	 * Takes a displayed value. The hardware level, raised to at least the device minimum, becomes
	 * this window's brightness as a fraction of 255, so 128 gives about 0.502. With the filter
	 * ticked and the service connected, a negative value is passed on as filter strength with the
	 * current depth, and any other value clears the filter.
	 */
	private void changeCurrentBrightnessRaw(int value) {
		int brightness = BrightnessAdjusterUtility.changeDisplayValue2HwSpecValue(HW_MIN_BRIGHTNESS_VALUE, value);
		if( brightness < HW_MIN_BRIGHTNESS_VALUE ) {
			// ハードウェアの設定値が最小輝度を下回らないようにする
			brightness = HW_MIN_BRIGHTNESS_VALUE;
        }
		
    	// 現在表示しているアクティビティ
    	WindowManager.LayoutParams lp = getWindow().getAttributes();
    	lp.screenBrightness = (float)brightness / HW_MAX_BRIGHTNESS_VALUE;

		// 0 の場合は 0.01 に補正
    	if( lp.screenBrightness == 0x00 ) {
    		// Keeps the window brightness above exactly zero.
    		lp.screenBrightness = 0.01f;
    	}
    	getWindow().setAttributes(lp);

    	CheckBox checkBoxFilter = (CheckBox) findViewById(R.id.checkBoxFilter);
    	// 他のアクティビティに表示を反映
    	if( checkBoxFilter.isChecked() && (brightnessAdjusterService != null) ) {
    		if( value < 0 ) {
    			brightnessAdjusterService.changeImageFilter(0, value, prefFilterDepth);
		    }
    		else {
    			brightnessAdjusterService.clearImageFilter();
    		}
	   }
	}

    /**
     * Used for typed input. The direct call ensures the brightness is applied even when
     * setProgress leaves the position unchanged and so fires no listener.
     */
    private void changeCurrentBrightnessDirect(int value) {
    	// 表示数字を直接書き換え
		TextView textView = (TextView)findViewById(R.id.textViewBrightnessValue);
    	SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarBrightness);
    	textView.setText(String.valueOf(value));
    	seekBar.setProgress(convertBrightnessValue2ProgressValue(value));

    	// 輝度変更
    	changeCurrentBrightnessRaw(value);
    }

    /**
     * Applies whatever the seek bar currently shows.
     */
    private void changeCurrentBrightness() {
    	SeekBar seekBar = (SeekBar) findViewById(R.id.seekBarBrightness);
    	int pos = convertProgressValue2BrightnessValue(seekBar.getProgress());

    	// 輝度変更
    	changeCurrentBrightnessRaw(pos);
	}

    /*
     * センサ系
     */
    private void addMotionListener(Boolean clicked) {
    	// センサーイベントを取得するためのマネージャを取得
        sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);

        // センサーTYPE_ACCELEROMETER(加速度)を取得
        List<Sensor> accelerometerSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // Uses the first accelerometer at UI rate. clicked is true only for a user tap, so
        // onResume restores quietly; without an accelerometer the box is unticked so it is not
        // saved as on.
        if (accelerometerSensors.size() > 0){
        	sensorManager.registerListener(motionEventListener, accelerometerSensors.get(0), SensorManager.SENSOR_DELAY_UI);
        }
        else {
        	if ( clicked ) {
        		Toast.makeText(getApplicationContext(), R.string.unsupport_string, Toast.LENGTH_SHORT).show();
        	}
        	CheckBox checkBox = (CheckBox) findViewById(R.id.checkBoxEnable);
        	checkBox.setChecked( false );
		}
    }

    // センサーイベントリスナー
    private final SensorEventListener motionEventListener = new SensorEventListener(){
        // センサーの精度が変更された際に呼ばれる
        public void onAccuracyChanged(Sensor sensor, int accuracy){
        }
        // センサーの値(加速度)が変更された際に呼ばれる
        public void onSensorChanged(SensorEvent event){
		// Tilting has no effect while automatic brightness is on.
		CheckBox checkBoxSensor = (CheckBox) findViewById(R.id.checkBoxSensor);
		if( checkBoxSensor.isChecked() ) return;

            float x = event.values[0]; // x軸方向の加速度
            switch(event.sensor.getType()) {
            // センサーTYPE_ACCELEROMETER(加速度)でない場合returnする
            case Sensor.TYPE_ACCELEROMETER:
                SeekBar  seekBar = (SeekBar)findViewById(R.id.seekBarBrightness);
                int pos = convertProgressValue2BrightnessValue(seekBar.getProgress());
                // Each event steps by tilt along x: above 5 lowers by 2, above 2.5 by 1, below -5
                // raises by 2, below -2.5 by 1, anything between does nothing. At 100 with x = 6
                // the value becomes 98, and holding the tilt keeps stepping; onProgressChanged
                // then pulls negatives to 0 when the filter is off.
                if( x > 5.0f ) {
                	seekBar.setProgress(convertBrightnessValue2ProgressValue(pos - 2));
                }
                else if( x > 2.5f ) {
                	seekBar.setProgress(convertBrightnessValue2ProgressValue(pos - 1));
                }
                else if( x < -5.0f ) {
                	seekBar.setProgress(convertBrightnessValue2ProgressValue(pos + 2));
                }
                else if( x < -2.5f ) {
                	seekBar.setProgress(convertBrightnessValue2ProgressValue(pos + 1));
                }

           	    break;
            default:
                return;
            }
        }
   };


   private void removeMotionListener() {
	   // Relies on sensorManager, which onCreate sets before any click can arrive here.
	   sensorManager.unregisterListener(motionEventListener);
   }

   /**
    * Searches zoomPosArray from its last entry for the first one below the current value and jumps
    * there; if no entry is lower, the value stays as it is.
    */
   private void zoomOut() {
		CheckBox checkBoxSensor = (CheckBox)findViewById(R.id.checkBoxSensor);
		if ( !checkBoxSensor.isChecked() ) {
			TextView textView = (TextView)findViewById(R.id.textViewBrightnessValue);
			SeekBar  seekBar = (SeekBar)findViewById(R.id.seekBarBrightness);
			int pos = convertProgressValue2BrightnessValue(seekBar.getProgress());
			for( int i = BrightnessAdjusterUtility.zoomPosArray.length -1; i >= 0 ; i--) {
				if ( pos > BrightnessAdjusterUtility.zoomPosArray[i] ) {
					pos = BrightnessAdjusterUtility.zoomPosArray[i];
					break;
				}
			}
			seekBar.setProgress(convertBrightnessValue2ProgressValue(pos));
	    	// Read back from the seek bar so the label shows the value after clamping.
	    	textView.setText(String.valueOf(convertProgressValue2BrightnessValue(seekBar.getProgress())));

	    	changeCurrentBrightness();
		}

   }

   /**
    * Searches zoomPosArray from its first entry for the first one above the current value and
    * jumps there; if none is higher, the value stays.
    */
   private void zoomIn() {
		CheckBox checkBoxSensor = (CheckBox)findViewById(R.id.checkBoxSensor);
		if ( !checkBoxSensor.isChecked() ) {
			TextView textView = (TextView)findViewById(R.id.textViewBrightnessValue);
			SeekBar  seekBar = (SeekBar)findViewById(R.id.seekBarBrightness);
			int pos = convertProgressValue2BrightnessValue(seekBar.getProgress());
			for( int i = 0; i < BrightnessAdjusterUtility.zoomPosArray.length ; i++) {
				if ( pos < BrightnessAdjusterUtility.zoomPosArray[i] ) {
					pos = BrightnessAdjusterUtility.zoomPosArray[i];
					break;
				}
			}
			seekBar.setProgress(convertBrightnessValue2ProgressValue(pos));
	    	textView.setText(String.valueOf(convertProgressValue2BrightnessValue(seekBar.getProgress())));

	    	changeCurrentBrightness();
		}
   }

   /**
    * Fires for drags and for every programmatic setProgress that moves the bar. Without the filter
    * a negative value snaps to progress 50, which re-enters this listener with 0 before the outer
    * call finishes with the same label and brightness.
    */
   private final OnSeekBarChangeListener SeekBarChangeListener = new OnSeekBarChangeListener() {
    	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch){
    		int brightnessValue = convertProgressValue2BrightnessValue(progress);
    		CheckBox checkBoxFilter = (CheckBox)findViewById(R.id.checkBoxFilter);
    		// 通常モードでは 0-255 のみ入力可能とする
    		if( !checkBoxFilter.isChecked() ) {
    			if( brightnessValue < 0 ) {
    				brightnessValue = 0;
    				seekBar.setProgress(convertBrightnessValue2ProgressValue(brightnessValue));
    			}
    		}
    		TextView textView = (TextView)findViewById(R.id.textViewBrightnessValue);
    		textView.setText(String.valueOf(brightnessValue));
            changeCurrentBrightness();
        }
		public void onStartTrackingTouch(SeekBar seekBar){
		}
		public void onStopTrackingTouch(SeekBar seekBar){
		}
    };

    /*
     * オプションメニュー系
     */
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids from this menu are handled in onOptionsItemSelected and shown in
        // onPrepareOptionsMenu.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.optionsmenu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
    	// Runs before each display of the menu, so every toggle's icon shows its current on or off
    	// state.
    	MenuItem itemNotification = menu.findItem(R.id.notification_icon);
    	if (preNotification) {
    		itemNotification.setIcon(R.drawable.button_onoff_indicator_on);
    	}
    	else {
    		itemNotification.setIcon(R.drawable.button_onoff_indicator_off);
    	}

    	MenuItem itemBackground = menu.findItem(R.id.background);
    	if (preBackgroundChange) {
    		itemBackground.setIcon(R.drawable.button_onoff_indicator_on);
    	}
    	else {
    		itemBackground.setIcon(R.drawable.button_onoff_indicator_off);
    	}

    	MenuItem itemSoftkey = menu.findItem(R.id.softkey_backlight);
    	if (preKeyBacklight) {
    		itemSoftkey.setIcon(R.drawable.button_onoff_indicator_on);
    	}
    	else {
    		itemSoftkey.setIcon(R.drawable.button_onoff_indicator_off);
    	}

    	MenuItem itemColorTemperature = menu.findItem(R.id.color_temperature);
    	if (prefColorTemperature) {
    		itemColorTemperature.setIcon(R.drawable.button_onoff_indicator_on);
    	}
    	else {
    		itemColorTemperature.setIcon(R.drawable.button_onoff_indicator_off);
    	}

    	MenuItem itemAutoRun = menu.findItem(R.id.auto_run);
    	if (prefAutoRun) {
    		itemAutoRun.setIcon(R.drawable.button_onoff_indicator_on);
    	}
    	else {
    		itemAutoRun.setIcon(R.drawable.button_onoff_indicator_off);
    	}
    	return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Each handled item flips its setting and returns true; unknown ids return false and get
    	// default handling.
    	boolean b = false;
    	CheckBox checkBoxFilter = (CheckBox)findViewById(R.id.checkBoxFilter);
        switch (item.getItemId()) {
        case R.id.notification_icon:
        	preNotification = !preNotification;
        	if (preNotification) {
        		setNotification(true);
        	}
        	else {
        		clearNotification();
        		// Turning the notification off is announced only when the filter is on; a
        		// connected service is also told to hide its own notification.
        		if( checkBoxFilter.isChecked() ) {
        			Toast.makeText(getApplicationContext(), R.string.filter_notice_string2, Toast.LENGTH_LONG).show();
        		}
        		if( brightnessAdjusterService != null ) {
        			setNotification(false);
        		}
        	}
        	b=true;
        	break;
        case R.id.background:
        	preBackgroundChange = !preBackgroundChange;
        	if (preBackgroundChange) {
        		Toast.makeText(getApplicationContext(), R.string.background_change_string, Toast.LENGTH_LONG).show();
        	}
        	b=true;
        	break;
        case R.id.softkey_backlight:
        	preKeyBacklight = !preKeyBacklight;
        	if( !preKeyBacklight ) {
        		// Below API level 8, turning the backlight off is refused and the flag set back
        		// before leaving the case.
        		if (Build.VERSION.SDK_INT < 8) {
        			// 2.1以下はサポート外
        			Toast.makeText(getApplicationContext(), R.string.unsupport_string, Toast.LENGTH_SHORT).show();
        			preKeyBacklight = true;
        			b=true;
        			break;
        		}
        		else {
	        		Toast.makeText(getApplicationContext(), R.string.filter_unknown_sources_on_string, Toast.LENGTH_LONG).show();
        		}
        	}

        	// The service is started or stopped to match whether any feature still needs it, then
        	// the new state is sent; if the service is not yet connected, onServiceConnected sends
        	// it instead.
        	if( isStartService(checkBoxFilter.isChecked()) ) {
        		startService();
        	}
        	else if( isStopService(checkBoxFilter.isChecked()) ) {
        		stopService();
        	}
            changeSoftkeyBacklight(preKeyBacklight);
        	b=true;
        	break;
        case R.id.color_temperature:
        	prefColorTemperature = !prefColorTemperature;
        	if( prefColorTemperature ) {
        		Toast.makeText(getApplicationContext(), R.string.filter_unknown_sources_off_string, Toast.LENGTH_LONG).show();
        	}

        	// Same start-or-stop decision as the backlight case, made with the new color
        	// temperature value.
        	if( isStartService(checkBoxFilter.isChecked()) ) {
        		startService();
        	}
        	else if( isStopService(checkBoxFilter.isChecked()) ) {
        		stopService();
        	}
        	changeColorTemperature(prefColorTemperature);
        	b=true;
        	break;
        case R.id.auto_run:
        	prefAutoRun = !prefAutoRun;
        	if( prefAutoRun ) {
	        	Toast.makeText(getApplicationContext(), R.string.auto_run_description_string, Toast.LENGTH_LONG).show();
        	}
        	b=true;
        	break;
        case R.id.filter_depth:
        	// Captures the depth before the dialog can change it, for cancelFilterDepth.
        	prefFilterDepthOrg = prefFilterDepth;
        	showDialog(FILTER_DEPTH_DIALOG_ID);
        	b=true;
        	break;
        }

    	return b;
    }

    private Boolean isStartService(Boolean checkBoxFilter) {
    	// The service is needed when any of three things is true: key backlight off, color
    	// temperature on, or the filter ticked.
    	return !preKeyBacklight || prefColorTemperature || checkBoxFilter;
    }

    private Boolean isStopService(Boolean checkBoxFilter) {
    	// The exact inverse of isStartService, plus a connected service, since stopService calls
    	// into it.
    	return preKeyBacklight && !prefColorTemperature && !checkBoxFilter && brightnessAdjusterService != null;
    }

    private void setNotification(Boolean display_icon) {
    	// With no service connected, the activity posts an ongoing notification that reopens it;
    	// once connected, that one is cancelled and the service shows its own, so only one is
    	// visible. Passing false only asks a connected service to hide.
    	if ( display_icon ) {
    		if (brightnessAdjusterService == null) {
    			NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    			Notification notification = new Notification(R.drawable.ic_stat_notify, getString(R.string.app_name), System.currentTimeMillis());
    			notification.flags = Notification.FLAG_ONGOING_EVENT;
    			Intent intent = new Intent(getApplicationContext(), BrightnessAdjusterActivity.class);
    			// Request code 0 with no flags; tapping the notification opens this activity.
    			PendingIntent contextIntent = PendingIntent.getActivity(this, 0, intent, 0);
    			notification.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), getString(R.string.notify_summary), contextIntent);
    			notificationManager.notify(R.string.app_name, notification);
    		}
    		else {
    			NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    			notificationManager.cancel(R.string.app_name);
    			brightnessAdjusterService.setNotification(true);
    		}
    	}
    	else {
    		if( brightnessAdjusterService != null ) {
    			brightnessAdjusterService.setNotification(false);
    		}
    	}
    }

    private void clearNotification() {
    	// Clears whichever notification is current: the activity's own when no service is
    	// connected, otherwise the service's.
    	if (brightnessAdjusterService == null) {
    		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
    		notificationManager.cancel(R.string.app_name);
    	}
    	else {
    		brightnessAdjusterService.clearNotification();
    	}
    }

    private void changeSoftkeyBacklight(Boolean backlight) {
    	// Reaches only a connected service; otherwise onServiceConnected applies the saved setting
    	// on connect.
    	if( brightnessAdjusterService != null ) {
    		brightnessAdjusterService.changeSoftkeyBacklight(backlight);
        }
    }

    private void changeColorTemperature(Boolean prefColorTemperature) {
    	// Same pattern as changeSoftkeyBacklight: dropped while no service is connected, and
    	// applied from the preference in onServiceConnected.
    	if( brightnessAdjusterService != null ) {
    		brightnessAdjusterService.changeColorTemperature(prefColorTemperature);
        }
    }

    /*
     * Dialog 関連の処理
     */
    public class FilterDepthDialog extends Dialog {

		public FilterDepthDialog(Context context) {
			super(context);
		}

        /**
         * Inflates the depth layout and builds an AlertDialog whose OK and Cancel share
         * FilterDepthDialogListener; the back key cancels through the cancel listener. The
         * AlertDialog built here is what onCreateDialog returns.
         */
        public Dialog createAlertDialog(){
    		//レイアウトインフレーター取得
            LayoutInflater factory = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            final View layout = factory.inflate( R.layout.filter_depth,
            		                                (ViewGroup)findViewById( R.id.layout_root ) );

            AlertDialog.Builder builder = new AlertDialog.Builder(BrightnessAdjusterActivity.this);
            builder.setView( layout );
            builder.setTitle( R.string.filter_depth_aleart_title );
            builder.setIcon( R.drawable.ic_bullet_key_permission );
            builder.setPositiveButton(getString(R.string.ok_string), new FilterDepthDialogListener());
            builder.setNegativeButton(getString(R.string.cancel_string), new FilterDepthDialogListener() );
            // BACKキーか戻るボタンでキャンセル
            builder.setOnCancelListener( new OnCancelListener(){
            	public void onCancel( DialogInterface dialog ){
            		cancelFilterDepth();
            	}
            });

            return builder.create();
        }

        /**
         * Restores the depth from before the dialog; if the preview had redrawn the filter, it is
         * drawn again at the same brightness with the old depth.
         */
        public void cancelFilterDepth() {
			prefFilterDepth = prefFilterDepthOrg;
			if( filterDepthChanged && (brightnessAdjusterService != null) ) {
				brightnessAdjusterService.changeImageFilter(0, filterDepthBrightness, prefFilterDepth);
				filterDepthChanged = false;
            }
        }

        public class FilterDepthDialogListener implements DialogInterface.OnClickListener{

    		/**
    		 * OK saves the live depth at once; Cancel restores the old one.
    		 */
    		public void onClick(DialogInterface dialog, int which) {
    		    switch(which) {
    		    case Dialog.BUTTON_POSITIVE:
    		    	SharedPreferences preference = getSharedPreferences(BrightnessAdjusterUtility.FILE_NAME, MODE_PRIVATE);
    		    	SharedPreferences.Editor edit = preference.edit();
    		    	edit.putInt("FILTER_DEPTH", prefFilterDepth).commit();
    				break;
    		    case Dialog.BUTTON_NEGATIVE:
    		    	cancelFilterDepth();
    		    	break;
    		    }
    		}
    	}
    }

    @Override
	protected Dialog onCreateDialog(int id) {
		// Activity caches the dialog created for an id, so this runs once per id, while
		// onPrepareDialog runs before every show.
		Dialog dialog = super.onCreateDialog(id);
		switch(id) {
		case FILTER_DEPTH_DIALOG_ID:
			// フィルター深度設定ダイアログ
			dialog = new FilterDepthDialog(this).createAlertDialog();
			break;
		}
		return dialog;
	}

    private final OnSeekBarChangeListener SeekBarDepthChangeListener = new OnSeekBarChangeListener() {
    	// Live preview: every move updates prefFilterDepth and, when the filter is active with a
    	// negative brightness and the service connected, redraws the filter, recording what cancel
    	// needs to undo.
    	public void onProgressChanged(SeekBar seekBarDepth, int progress, boolean fromTouch){
    		CheckBox checkBoxFilter = (CheckBox)findViewById(R.id.checkBoxFilter);
    		CheckBox checkBoxSensor = (CheckBox)findViewById(R.id.checkBoxSensor);
    		prefFilterDepth = seekBarDepth.getProgress();

    		SeekBar seekBarBrightness = (SeekBar)findViewById(R.id.seekBarBrightness);
    		int brightnessValue = convertProgressValue2BrightnessValue(seekBarBrightness.getProgress());

    		if( (brightnessAdjusterService != null) && checkBoxFilter.isChecked()
    				&& !checkBoxSensor.isChecked() && brightnessValue < 0 ) {
				brightnessAdjusterService.changeImageFilter(0, brightnessValue, prefFilterDepth);
				filterDepthChanged = true;
				filterDepthBrightness = brightnessValue;
			}
			else {
				filterDepthChanged = false;
				filterDepthBrightness = 0;
			}
        }
		public void onStartTrackingTouch(SeekBar seekBar){
		}
		public void onStopTrackingTouch(SeekBar seekBar){
		}
    };

    @Override
    protected void onPrepareDialog( int id, Dialog dialog ){
    	super.onPrepareDialog( id, dialog );

        switch( id ){
        case FILTER_DEPTH_DIALOG_ID:
            // フィルター深度設定ダイアログ
        	SeekBar seekBar = (SeekBar)dialog.findViewById( R.id.seekBarDepth );
        	seekBar.setProgress(prefFilterDepth);
        	seekBar.setOnSeekBarChangeListener(SeekBarDepthChangeListener);
            break;
        }
    	super.onPrepareDialog( id, dialog );
    }
}
