/*
 * Stand-in for android.support.v7.app.AppCompatActivity of the old support library
 * (com.android.support:appcompat-v7, not in the build's offline repository). Chuck, which every
 * network client of the app adds as an interceptor, points its "recent requests" notification at
 * its own request-log activity, which extends this class: it is the AndroidX AppCompatActivity
 * under the old name.
 */
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
