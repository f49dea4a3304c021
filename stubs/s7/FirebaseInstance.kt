package s7

import android.content.Context
import com.google.firebase.FirebaseApp

/** Stand-in for Firebase's app registry under a renamed name (a renamed library internal): firebase-common's FirebaseApp. */
object FirebaseInstance {
    /** The default app; IllegalStateException when there is none. */
    @JvmStatic
    fun getDefault(): FirebaseApp = FirebaseApp.getInstance()

    /** Starts (or returns the already started) app of that name with the options. */
    @JvmStatic
    fun initialize(context: Context, name: String, config: FirebaseConfig): FirebaseApp =
        FirebaseApp.getApps(context).firstOrNull { it.name == name }
            ?: FirebaseApp.initializeApp(context, config.options, name)
}
