// Stand-in for the Android support library's AppCompatActivity: a plain framework Activity. The app only uses
// members that android.app.Activity already has (onCreate, setContentView, findViewById, startActivity, finish, ...).
package android.support.v7.app;

import android.app.Activity;

/**
 * Has no getSupportActionBar or getDelegate, unlike the library's AppCompatActivity.
 */
public class AppCompatActivity extends Activity {
}
