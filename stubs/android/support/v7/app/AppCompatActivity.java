// Stand-in for the appcompat library's AppCompatActivity (not on Maven Central): a FragmentActivity without the
// compat action bar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
