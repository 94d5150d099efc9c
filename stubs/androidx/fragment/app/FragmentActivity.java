/*
 * Stand-in for androidx.fragment's FragmentActivity (no registry here serves androidx.fragment): a plain activity.
 */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
