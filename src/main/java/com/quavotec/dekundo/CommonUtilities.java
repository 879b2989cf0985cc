package com.quavotec.dekundo;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Shared constants and helpers.
 */
public class CommonUtilities {

	// give your server registration url here
    public static String SERVER_URL ="http://oyun-sunucusu.example/app/v2/";	
	
	// Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; 

	public static final String DISPLAY_MESSAGE_ACTION =
            "com.quavotec.dekundo.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";
 
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Receivers must filter on DISPLAY_MESSAGE_ACTION and read the text from EXTRA_MESSAGE.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
    
   public static String getUniqueID(Context context) {
	    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    // "" + null yields "null", so a missing id still hashes to a fixed value instead of
	    // throwing.
	    final String tmDevice = "" + tm.getDeviceId();
	    final String tmSerial = "" + tm.getSimSerialNumber();
	    String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
	              Settings.Secure.ANDROID_ID);

	    // The high 64 bits are the sign-extended androidId hash. The low 64 bits hold the device
	    // hash in the upper 32 and the serial hash in the lower 32. The mask stops a negative
	    // serial hash, such as -1, from sign-extending to 0xFFFFFFFFFFFFFFFF and wiping out the
	    // device half.
	    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
	    return deviceUuid.toString();
	}
}
