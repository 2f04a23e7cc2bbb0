/*
 * Looks up the platform's status_bar_height dimension by name at run time and converts it to whole
 * pixels for the context's display.
 */
package sdk.lib.common.ui;

import android.content.Context;
import android.content.res.Resources;

public final class StatusBar {

    /**
     * The system's status bar height in pixels, 0 where the system gives none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
