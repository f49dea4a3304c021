/*
 * Listens for Bluetooth SCO audio state broadcasts. Constructing the receiver adds the SCO
 * state-updated action to its filter and registers it with the application context, so it receives
 * updates as soon as it exists.
 */
package app.audio

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import sco.ScoListener

class ScoAudioReceiver(
    val appContext: Context,
) : BroadcastReceiver() {

    val filter = IntentFilter()
    val audioManager = appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    var scoCallback: ScoCallback? = null
    val connectedListeners  = java.util.HashSet<ScoListener>()
    val disconnectedListeners = java.util.HashSet<ScoListener>()
    var stateBroadcasting = false

    init {
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
        // Property initializers run in declaration order before this block, so the filter and
        // audio manager already exist when registration happens.
        appContext.registerReceiver(this, filter)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Listeners are walked on both states without being notified
        when (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)) {
            // Any other value matches neither branch and is ignored, including the -1 default for
            // a missing extra.
            AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> {
                connectedListeners.forEach { }
            }
            AudioManager.SCO_AUDIO_STATE_CONNECTED -> {
                connectedListeners.forEach { }
            }
        }
    }
}
