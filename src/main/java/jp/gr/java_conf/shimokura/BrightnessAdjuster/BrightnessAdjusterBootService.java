/*
 * Applies the saved brightness settings once and then stops itself. onCreate reads the shared
 * preference file. With auto run off it stops at once. With the screen filter off, the key
 * backlight on and the color temperature off, no overlay is needed, so it may post an ongoing
 * notification and then stop. Otherwise it starts BrightnessAdjusterService, registers for its
 * action broadcast and binds to it. The connection callback then pushes each setting into the
 * bound service, unbinds, unregisters and stops; the adjuster keeps running because it was also
 * started with startService.
 */
package jp.gr.java_conf.shimokura.BrightnessAdjuster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;

import java.util.List;

public class BrightnessAdjusterBootService extends Service {
    
	/**
	 * Returned from onBind; getService hands callers this same instance.
	 */
	final IBinder binder = new BrightnessAdjusterBootBinder();
	private final BrightnessAdjusterBootServiceReceiver receiver = new BrightnessAdjusterBootServiceReceiver();
    /**
     * Non-null only while bound, from onServiceConnected until its own cleanup or
     * onServiceDisconnected; setImageFilter dereferences it without a check.
     */
    private BrightnessAdjusterService brightnessAdjusterService = null;
    /**
     * Platform dim level, refreshed at each setImageFilter call before the current brightness is
     * converted with it.
     */
    private int MIN_BRIGHTNESS_VALUE = 0;
    
	
    /**
     * The body is empty, so every debugToast call in this class does nothing.
     */
    private void debugToast(String message){
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        debugToast("onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        debugToast("onCreate");
        SharedPreferences preference = getSharedPreferences(
                BrightnessAdjusterUtility.FILE_NAME,
                Context.MODE_PRIVATE);
        // These defaults must match the ones read again in onServiceConnected, or the two places
        // will disagree about which settings are active.
        Boolean prefImageFilter = preference.getBoolean("FILTER_FUNCTION",true);
        Boolean preKeyBacklight = preference.getBoolean("KEY_BACKLIGHT",true);
        Boolean prefColorTemperature = preference.getBoolean("COLOR_TEMPERATURE",false);
        Boolean preNotification = preference.getBoolean("NOTIFICATION",true);
        Boolean prefAutoRun = preference.getBoolean("AUTO_RUN",false);
        if(!prefAutoRun){
        	// auto run = false
        	stopSelf();
        } else if(!prefImageFilter && preKeyBacklight && !prefColorTemperature){
        	// 画面フィルタ=false 以外=true の場合は任意
        	if(preNotification){
        		// This branch runs only when no overlay is needed, so a plain notification stands
        		// in for the foreground one that setNotification would post.
        		NotificationManager mNotificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        		// 通知オブジェクト作成
                Notification notification = new Notification(R.drawable.ic_stat_notify,
                		this.getString(R.string.app_name), 
                		System.currentTimeMillis()); 
                // The ongoing flag keeps the notification in place when the user clears
                // notifications.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                // Activityの起動設定
                Intent intent = new Intent(getApplicationContext(), BrightnessAdjusterActivity.class);
                PendingIntent contextIntent = PendingIntent.getActivity(this, 0, intent, 0);
                // 通知詳細設定
                notification.setLatestEventInfo(getApplicationContext(), 
                		getString(R.string.app_name),
                		getString(R.string.notify_summary),contextIntent);
                // The app name string resource id doubles as the notification id.
                mNotificationManager.notify(R.string.app_name, notification);
        	}
        	// The boot service stops in both sub-branches, whether or not a notification was
        	// posted.
        	stopSelf();
        } else {
        	// それ以外(要はサービス起動が必要)の場合
        	startService();
        }
    }
	
	/**
	 * The adjuster is started before it is bound so that it outlives the unbind in
	 * onServiceConnected; a service that is only bound is destroyed on its last unbind.
	 */
	private void startService(){
        debugToast("startService");
        Intent intent = new Intent(getApplicationContext(), BrightnessAdjusterService.class);
        startService(intent);
        IntentFilter filter = new IntentFilter(BrightnessAdjusterService.ACTION);
        // Registered here and unregistered in onServiceConnected; the receiver only logs.
        registerReceiver(receiver, filter);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }
	
    private ServiceConnection serviceConnection = new ServiceConnection() {
    	
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            debugToast("onServiceConnected");
            // This cast holds only for the local binder that BrightnessAdjusterService returns
            // from onBind.
            brightnessAdjusterService = ((BrightnessAdjusterService.BrightnessAdjusterBinder)service).getService();
            if(brightnessAdjusterService != null){        	
                SharedPreferences preference = getSharedPreferences(
                                BrightnessAdjusterUtility.FILE_NAME,
                                Context.MODE_PRIVATE);
                Boolean prefImageFilter = preference.getBoolean("FILTER_FUNCTION",true);
                Boolean preKeyBacklight = preference.getBoolean("KEY_BACKLIGHT",true);
                Boolean prefColorTemperature = preference.getBoolean("COLOR_TEMPERATURE",false);
                Boolean preNotification = preference.getBoolean("NOTIFICATION",true);
                // それぞれを設定する
                if(prefImageFilter){
                	// auto照度onの場合は何もしない
                	if(!checkAutoLightSensor()){
                		// Reached only when checkAutoLightSensor reports that automatic brightness
                		// is off or unavailable.
                		setImageFilter();
                	}
                }
                // Only the off setting is sent; the overlay's layout in onCreate leaves the button
                // brightness unset.
                if(!preKeyBacklight){
                	brightnessAdjusterService.changeSoftkeyBacklight(preKeyBacklight);
                }
                if(prefColorTemperature){
                	brightnessAdjusterService.changeColorTemperature(prefColorTemperature);
                }                
                // Both branches call setNotification, so the service always gets an explicit
                // notification state.
                if(preNotification){
                	brightnessAdjusterService.setNotification(true);
                } else {
                	brightnessAdjusterService.setNotification(false);
                }
                //unbindして終了する
                unbindService(serviceConnection);
                // Unbind and unregister run only when the service reference is non-null; stopSelf
                // below runs either way.
                unregisterReceiver(receiver);
                brightnessAdjusterService = null;
        	}
        	stopSelf();
        }
        
        @Override
        public void onServiceDisconnected(ComponentName className) {
            debugToast("onServiceDisconnected");
            // Only clears the reference; nothing rebinds.
            brightnessAdjusterService = null;
        }
    };
    
    /**
     * Dims below the panel minimum only when the hardware brightness already sits at that minimum.
     * Example: with a minimum of 30 and a hardware value of 30, the display value is 0. With a
     * saved position of -20, changeImageFilter then receives -20 and the saved depth.
     */
    private void setImageFilter(){
    	MIN_BRIGHTNESS_VALUE = BrightnessAdjusterUtility.getMinimumBrightness(getApplicationContext());
        int currentHwSetting = MIN_BRIGHTNESS_VALUE;
        try {
            currentHwSetting = Settings.System.getInt(getContentResolver(), 
                    						Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            // On failure currentHwSetting keeps the minimum, which converts to display value 0.
            e.printStackTrace();
        }
        currentHwSetting = BrightnessAdjusterUtility.changeHwSpecValue2DisplayValue(MIN_BRIGHTNESS_VALUE, currentHwSetting);
        SharedPreferences preference = getSharedPreferences(
                BrightnessAdjusterUtility.FILE_NAME,
                Context.MODE_PRIVATE);
        // If the key is missing, the fallback is the converted current value; that value must be 0
        // for the filter to apply, so it then fails the below-zero check.
        int appSetting = preference.getInt("PROGRESS_POS2",currentHwSetting);
        // Display 0 means the hardware is at its floor; a negative slider position asks for a
        // result dimmer than the hardware allows.
        if( (currentHwSetting == BrightnessAdjusterUtility.image_filter_threshold) && (appSetting < 0) ){
            // The default depth of 10 becomes a margin of 50 inside changeImageFilter.
            int prefFilterDepth = preference.getInt("FILTER_DEPTH",10);
            brightnessAdjusterService.changeImageFilter(0,appSetting,prefFilterDepth);
        }
    }
    
	private class BrightnessAdjusterBootServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			debugToast("onReceive");
		}
	}
    
	class BrightnessAdjusterBootBinder extends Binder {
		BrightnessAdjusterBootService getService() {
        	return BrightnessAdjusterBootService.this;
        }
    }

    /**
     * Returns true only when the brightness mode setting exists, at least one light sensor is
     * listed and the mode equals 1, the Settings value for automatic brightness.
     */
    private Boolean checkAutoLightSensor(){
    	Boolean sensorNotSupport = false;
        int autoSensor = 0;
        try {
        	autoSensor = Settings.System.getInt(getContentResolver(), 
        								 Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e1) {
        	// A missing mode setting is treated like a missing sensor, so the method returns
        	// false.
        	sensorNotSupport = true;
        }
        if(!sensorNotSupport){
        	SensorManager sensorManager = (SensorManager)getSystemService( SENSOR_SERVICE ); 
        	List<Sensor> lightSensors = sensorManager.getSensorList
        						( Sensor.TYPE_LIGHT ); 
        	if( 0 < lightSensors.size() ) { 
        		sensorNotSupport = false; 
            } else { 
            	sensorNotSupport = true; 
            } 
        }
        if(!sensorNotSupport){
        	if(autoSensor == 1){
        		return true;
        	}
        }
        return false;
    }
}
