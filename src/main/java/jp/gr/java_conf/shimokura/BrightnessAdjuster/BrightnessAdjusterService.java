/*
 * Keeps two screen-covering overlay windows and recolors them on request. One view darkens the
 * screen with translucent black; the other adds a faint blue tint. Both views are added to the
 * window manager in onCreate and removed in onDestroy, so the change methods work only between
 * these two calls. Clients bind through BrightnessAdjusterBinder and call the filter, backlight,
 * color and notification methods. setNotification(true) also makes the service foreground, and
 * addNotification records that.
 */
package jp.gr.java_conf.shimokura.BrightnessAdjuster;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

public class BrightnessAdjusterService extends Service{

	private final static int OLD_SW_BRIGHTNESS_VALUE = 30;
	/**
	 * Lowest software slider position; its magnitude, 50, is the number of steps changeImageFilter
	 * splits the alpha range into.
	 */
	private final static int SW_MIN_BRIGHTNESS_VALUE = -50;
	private final static int BLUE_ALPHA = 18; // 約7% 255 * 0.07
	final IBinder binder = new BrightnessAdjusterBinder();
	private final static int FOREGROUND_ID = 1;
	public static final String ACTION = "Brightness AdjusterService Service";
	/**
	 * Set once setNotification has posted the foreground notification; only clearNotification
	 * resets it.
	 */
	Boolean addNotification = false;
	WindowManager windowManager;
	View filterView;
	View blueFilterView; // ブルーフィルタ、レイヤーはかぶせている。
	/**
	 * Side of the square overlay; set in onCreate and reused for the layout in
	 * changeSoftkeyBacklight.
	 */
	int filterSize;
	

	@Override
	public void onCreate() {
		super.onCreate();
		debugToast("[Srv] onCreate");
                
        LayoutInflater inflater = LayoutInflater.from(this);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	Display disp = windowManager.getDefaultDisplay();
    	// Using the longest side gives a square that covers the screen in either orientation.
    	// Example: a 1280x720 display gives 1280 + 96 + 74 = 1450.
    	filterSize = Math.max(disp.getWidth(), disp.getHeight());
    	filterSize = filterSize + 96; // @todo virtual navibarの高さ
    	filterSize = filterSize + 74; // @todo 上部のビューの高さ
        // The not-focusable and not-touchable flags let input pass through to the apps underneath.
        // The system alert type needs the overlay window permission.
        LayoutParams params = new LayoutParams(filterSize,
                                            filterSize,
                                            LayoutParams.TYPE_SYSTEM_ALERT,
                                            LayoutParams.FLAG_NOT_FOCUSABLE
                                            | LayoutParams.FLAG_NOT_TOUCHABLE
                                            | LayoutParams.FLAG_NOT_TOUCH_MODAL
                                            | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                            | LayoutParams.FLAG_FULLSCREEN
                                            | LayoutParams.FLAG_LAYOUT_INSET_DECOR
                                            | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                                            PixelFormat.TRANSLUCENT);
      
        
        // 輝度フィルタ
        filterView = inflater.inflate(R.layout.overlay, null);
        windowManager.addView(filterView, params);
        // ブルーフィルタ
        blueFilterView = inflater.inflate(R.layout.overlay, null);
        // Same size and flags as the brightness view, so both cover the same area.
        windowManager.addView(blueFilterView, params);
	    System.gc();
        System.runFinalization(); 
        System.gc();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		debugToast("[Srv] onStartCommand");
		// If the process is killed, the system restarts the service and delivers the last intent
		// again.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public void onDestroy() {
		// 画面フィルタをもとに戻す
		filterView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		blueFilterView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		windowManager.removeView(filterView);
		windowManager.removeView(blueFilterView);
		// Passing true also removes the foreground notification.
		stopForeground(true);
		super.onDestroy();
		debugToast("[Srv] onDestroy");
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		debugToast("[Srv] onBind");
		return binder;
	}
	
	@Override
	public void onRebind(Intent intent) {
		debugToast("[Srv] onRebind");
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		debugToast("[Srv] onUnbind");
		// Returning true makes the system call onRebind when a client binds again later.
		return true;
	}
	
	
	/**
	 * With true, the notification is posted only once until clearNotification resets
	 * addNotification. With false, the flag is left as is, so a later true call posts nothing
	 * unless clearNotification ran first.
	 */
	public void setNotification(Boolean display_icon){
        // 通知表示
        if(display_icon){
        	if(!addNotification){
        		// stopForegroundを呼ばない限り、何度も登録できてしまうため念のため
        		stopForeground(true); 
                // statubar notify add
                Notification notification = new Notification(R.drawable.ic_stat_notify, 
                                                    this.getString(R.string.app_name), 
                                                    System.currentTimeMillis()); 
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                // PendingIntent作成
                Intent t_intent = new Intent(this, BrightnessAdjusterActivity.class);
                t_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent intent = PendingIntent.getActivity(this, 0, t_intent, 0);
                notification.setLatestEventInfo(this, getString(R.string.app_name), getString(R.string.notify_summary), intent);
                // startForeground both shows the notification and marks the service as foreground.
                startForeground(FOREGROUND_ID, notification);
                addNotification = true;
        	}
        } else{
        	// statubar notify remove
        	startForeground(0, new Notification());
        }
	}
	
    /**
     * Resetting the flag lets the next setNotification(true) post again.
     */
    public void clearNotification(){
    	stopForeground(true);
        addNotification = false;
    }
	
	class BrightnessAdjusterBinder extends Binder {
		BrightnessAdjusterService getService(){
			return BrightnessAdjusterService.this;
		}
	}

    private void debugToast(String message){
    }

    /**
     * Maps a negative slider position to a black overlay alpha. Example with depth 10: the margin
     * is 50 and the unit is (255 − 50) / 50 = 4.1. At −50 the raw alpha is 1 × 4.1 + 50 = 54.1,
     * which gives a final alpha of 200. At −1 it is 50 × 4.1 + 50 = 255, which gives 0, fully
     * clear. The sign of brightness is ignored because of abs.
     */
    public boolean changeImageFilter(int backlightMin,int brightness,int marginVal){
        float alpha = 0.0f;
        // 計算上はbrightness_min.brightness_max切り上げで、かつマイナス。。。
    	float margin = marginVal * 5; // 初期位置0で10*5は50分の1
    	if(margin <= 0){
    		margin = 1;
    	}
        // The divisor is an int, but the float numerator keeps the division in floating point.
        float minus_unit = (BrightnessAdjusterUtility.MAX_BRIGHTNESS_VALUE - margin) / Math.abs(SW_MIN_BRIGHTNESS_VALUE);
        
        alpha = (Math.abs(SW_MIN_BRIGHTNESS_VALUE) - Math.abs(brightness) + 1) * minus_unit + margin;
        if(alpha < 0){
            alpha = 0;
        } else if(BrightnessAdjusterUtility.MAX_BRIGHTNESS_VALUE < alpha){
            alpha = BrightnessAdjusterUtility.MAX_BRIGHTNESS_VALUE;
        }
        // Inverts the value so that positions nearer −50 give a darker overlay.
        alpha = BrightnessAdjusterUtility.MAX_BRIGHTNESS_VALUE - alpha;
        filterView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        filterView.setBackgroundColor(Color.argb((int)alpha, 0, 0, 0));
        return true;
    }
    
    public void clearImageFilter(){
        filterView.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }

	public void changeSoftkeyBacklight(Boolean backlight){
		LayoutParams params = new LayoutParams(filterSize,
		        filterSize,
		        LayoutParams.TYPE_SYSTEM_ALERT,
		        LayoutParams.FLAG_NOT_FOCUSABLE
		        | LayoutParams.FLAG_NOT_TOUCHABLE
		        | LayoutParams.FLAG_NOT_TOUCH_MODAL
		        | LayoutParams.FLAG_LAYOUT_IN_SCREEN
		        | LayoutParams.FLAG_FULLSCREEN
		        | LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
		        PixelFormat.TRANSLUCENT);
		// −1 leaves the key backlight to the system and 0 turns it off; the value is set on the
		// brightness view's window.
		params.buttonBrightness = (backlight ? -1f : 0f);
		windowManager.updateViewLayout(filterView, params);
	}
	
	/**
	 * The tint alpha of 18 out of 255 is about 7%; false makes the blue view transparent.
	 */
	public void changeColorTemperature(Boolean prefColorTemperature){
		if(prefColorTemperature){
			blueFilterView.setBackgroundColor(Color.argb(0, 0, 0, 0));
			blueFilterView.setBackgroundColor(Color.argb(BLUE_ALPHA, 0, 0, 255));
		} else {
			blueFilterView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		}
	}
	
}
