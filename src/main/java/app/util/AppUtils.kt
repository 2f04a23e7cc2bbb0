/*
 * Reads app and device facts from the current application: the launch intent, the version name,
 * and a country code taken from the SIM or else from the system locale. isChineseRegion builds on
 * getCountryCode, and an unlock marker file can short-circuit it.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.LocaleList
import android.telephony.TelephonyManager
import android.util.Log
import app.logger.AppContext
import java.io.File
import java.util.Locale

object AppUtils {

    @JvmStatic
    fun getCountryCode(): String? {
        AppContext.getCurrentApplication().run {
            // getSystemService can return null or another type, and the is-check sends both cases
            // on to the locale fallback.
            val manager = getSystemService(Context.TELEPHONY_SERVICE)
            if (manager is TelephonyManager) {
                val countryCode = manager.simCountryIso
                // A SIM country code that is blank or only whitespace counts as missing, so the
                // system locale is used instead.
                if (countryCode != null && countryCode.trim { it <= ' ' }.isNotEmpty()) {
                    // The SIM code is returned without any change of case, and isChineseRegion
                    // upper-cases it before comparing.
                    return countryCode
                }
            }
        }
        // On API 24 and later, the system configuration's locale list is used. If it is empty, the
        // default list is used. Older releases use the default locale.
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            (Resources.getSystem().configuration.locales ?: LocaleList.getEmptyLocaleList()).let {
                // For a list such as [en-US, fr-FR], index 0 is en-US, which gives country "US".
                if (it.size() > 0) it else LocaleList.getDefault()
            }[0]
        } else {
            Locale.getDefault()
        }
        Log.e("AppUtils", "system language: ${locale.language} " + " country: ${locale.country}")
        // A locale with no country gives null, which isChineseRegion treats as inside the region.
        return locale.country.ifEmpty { null }
    }

    @JvmStatic
    fun getLaunchIntent(): Intent? {
        AppContext.getCurrentApplication().run {
            // This is null when the package has no launcher activity, and the safe call then
            // leaves it null.
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            // Assigning the flags replaces any flags already on the launch intent. NEW_TASK lets
            // the intent start from the application context.
            intent?.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }

    @JvmStatic
    fun getVersionName(): String {
        AppContext.getCurrentApplication().run {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // PackageInfo.versionName may be null, and an empty string is returned in that case.
            return packageInfo.versionName ?: ""
        }
    }

    @JvmStatic
    fun isChineseRegion(): Boolean {
        val context = AppContext.getCurrentApplication()
        // Any exception here is printed and the region check goes on, including the one from `!!`
        // when there is no external cache dir.
        try {
            // An "unlock" marker file in the external cache dir bypasses the region check
            if (File("${context.externalCacheDir!!.absolutePath}${File.separator}unlock").exists()) {
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A null country code is treated as inside the region.
        val countryCode = getCountryCode()?.toUpperCase() ?: return true

        // The comparison runs on the upper-cased code, so a SIM value "cn" matches, while any
        // other code, such as "US", returns false.
        if (countryCode == "CN" || countryCode == "TW" || countryCode == "HK" || countryCode == "MO") {
            return true
        }
        return false
    }
}
