/*
 * Stand-in for an obfuscated third-party SDK (package i.esk) that no registry serves and whose
 * work is not known: MainActivity hands it the activity, and it does nothing.
 */
package i.esk;

import android.app.Activity;

public class gda {

    public static void pvlbi(Activity activity) {
    }
}
