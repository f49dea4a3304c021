/*
 * Stand-in for android.support.v7.app.AppCompatActivity of the old support library
 * (com.android.support:appcompat-v7, not in the build's offline repository). Chuck's request-log
 * notification names its own screen, which extends this class, in the notification's intent; the
 * class is AndroidX's AppCompatActivity under the old name.
 */
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
