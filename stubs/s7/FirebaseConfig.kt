package s7

import com.google.firebase.FirebaseOptions

/**
 * Stand-in for Firebase's options under a renamed name (a renamed library internal): the values in
 * the order the start-up gives them, as firebase-common's FirebaseOptions.
 */
class FirebaseConfig(
    applicationId: String,
    apiKey: String,
    databaseUrl: String?,
    gaTrackingId: String?,
    gcmSenderId: String?,
    storageBucket: String?,
    projectId: String?
) {
    @JvmField
    val options: FirebaseOptions = FirebaseOptions.Builder()
        .setApplicationId(applicationId)
        .setApiKey(apiKey)
        .setDatabaseUrl(databaseUrl)
        .setGaTrackingId(gaTrackingId)
        .setGcmSenderId(gcmSenderId)
        .setStorageBucket(storageBucket)
        .setProjectId(projectId)
        .build()
}
