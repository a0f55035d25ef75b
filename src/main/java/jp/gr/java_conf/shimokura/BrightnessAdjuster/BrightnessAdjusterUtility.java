/*
 * Holds shared constants and converts between hardware brightness, which runs from the platform
 * minimum to 255, and a display scale from 0 to 255 that the service code uses.
 */
package jp.gr.java_conf.shimokura.BrightnessAdjuster;

import android.content.Context;
import android.content.res.Resources;

public class BrightnessAdjusterUtility {
	public static final String FILE_NAME = "BrightnessAdjusterPreference";
    /**
     * Display value at which the hardware is at its minimum; being 0, it shifts nothing when added
     * in changeDisplayValue2HwSpecValue.
     */
    public static final int image_filter_threshold = 0;
    public static final int MAX_BRIGHTNESS_VALUE = 255;
    /**
     * 29 stops: steps of 5 from −50 to 0, steps of 10 up to 100, steps of 20 up to 240, then 255.
     */
    public static final int[] zoomPosArray = {-50,-45,-40,-35,-30,-25,-20,-15,-10,-5,0,
											  10,20,30,40,50,60,70,80,90,100,
											  120,140,160,180,200,220,240,MAX_BRIGHTNESS_VALUE};
    private static final int default_min_brightness = 30; 	

    /**
     * Uses the platform dim level, falling back to 30 when it is missing or outside 0..128. The
     * cap keeps the divisor, 255 minus the minimum, above zero.
     */
    public static int getMinimumBrightness(Context context){
        int brightness_min = BrightnessAdjusterUtility.default_min_brightness;
        // getIdentifier returns 0 when the framework has no such resource, which keeps the
        // default.
        int resId = Resources.getSystem().getIdentifier("config_screenBrightnessDim", "integer", "android");
        if (0 < resId){
            brightness_min = context.getResources().getInteger(resId);
            if( (brightness_min < 0 ) || ( 128 < brightness_min) ){
                brightness_min = BrightnessAdjusterUtility.default_min_brightness;
            }
        }
        return brightness_min;
    }
    
    
    /**
     * Example with a minimum of 30: the unit is 225 / 255. A value of 0 gives 30, 255 gives 255
     * and 128 gives 143.
     */
    public static int changeDisplayValue2HwSpecValue(int brightness_min, int value){
        double brightness_unit = (BrightnessAdjusterUtility.MAX_BRIGHTNESS_VALUE - brightness_min) / (double)BrightnessAdjusterUtility.MAX_BRIGHTNESS_VALUE;
        return (int)Math.round( brightness_min + (value + BrightnessAdjusterUtility.image_filter_threshold) * brightness_unit);
    }

    /**
     * This inverts the mapping above. Example with a minimum of 30: 30 gives 0 and 255 gives 255.
     * Hardware values below the minimum come out negative.
     */
    public static int changeHwSpecValue2DisplayValue(int brightness_min, int value){
        double brightness_unit = (double)BrightnessAdjusterUtility.MAX_BRIGHTNESS_VALUE / (BrightnessAdjusterUtility.MAX_BRIGHTNESS_VALUE - brightness_min);
        return (int)Math.round( 0 + (value - brightness_min) * brightness_unit);
    }
}
