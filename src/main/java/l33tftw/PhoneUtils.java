/*
 * Finds the phone calling code for the user's country through libphonenumber.
 */
package l33tftw;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public final class PhoneUtils {
    /** The calling code of the SIM's country, or of the locale's when there is no SIM. */
    public static int getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        // There is a fallback to the default locale's country when there is no telephony service
        // or the SIM reports no country.
        if (iso == null || iso.isEmpty()) {
            iso = Locale.getDefault().getCountry();
        }
        // The ISO code is uppercased before lookup, so "us" becomes "US" and gives 1. A region the
        // library does not know gives 0.
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso.toUpperCase(Locale.ROOT));
    }
}
