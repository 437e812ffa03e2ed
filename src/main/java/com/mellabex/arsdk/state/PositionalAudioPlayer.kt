/*
 * Mixes a global soundtrack MediaPlayer with per-object AudioPlayers whose volume falls with the
 * listener's distance to their anchor nodes. playPositional creates players, grouped per
 * BillboardNode in playersByNode, and completion listeners remove them again. updateVolume sets
 * each playing player's volume and lowers the soundtrack by the loudest one. pause, resume and
 * playPositional share the paused flag, so a sound created while paused waits for resume.
 */
package com.mellabex.arsdk.state

import android.media.MediaPlayer
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Vector3
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

// Plays audio whose volume depends on the listener's distance to the sound's node
class PositionalAudioPlayer(serviceLocator: ServiceLocator) {

    companion object {}

    val logger = serviceLocator.services.get(Logger::class.java) as Logger

    // player for the global soundtrack
    val mediaPlayer = MediaPlayer()
    // set global soundtrack volume, applies relative to distances from AR objects
    var volume = 1f
    // whether resume() restarts the soundtrack
    var autoPlay = false

    /**
     * Makes pause and resume no-ops when repeated, and keeps playPositional from starting new
     * players.
     */
    private var paused = false
    /**
     * Last volume actually given to mediaPlayer; starts at 1f to match the default volume.
     */
    private var lastAppliedVolume = 1f

    class ArObjectSounds {
        // sound anchored to the AR object node itself
        var ambientPlayer: AudioPlayer? = null
        // sounds anchored to other nodes
        val nodePlayers: MutableMap<Node, AudioPlayer> = mutableMapOf()
    }

    // sounds of each AR object node
    val playersByNode: MutableMap<BillboardNode, ArObjectSounds> = mutableMapOf()

    fun playPositional(
        arObjectNode: BillboardNode,
        soundtrackEntity: ObjectInstance,
        node: Node?,
        onCompleted: ((durationMs: Int) -> Unit)?
    ) {
        // Without a cached file the call only logs, before any playersByNode entry is created.
        val assetUri = soundtrackEntity.asset.cachedFile
        if (assetUri == null) {
            logger.warn("tryPlayPositionalAudio asset.file missing from SoundtrackEntity")
            return
        }

        // The entry stays in playersByNode after its sounds complete; only the players inside it
        // are cleared.
        val arObjectSounds = playersByNode.getOrPut(arObjectNode) { ArObjectSounds() }
        val audioSourcePlayer = if (node == null) {
            // An ambient sound, anchored to the AR object node itself, is expected to come without
            // onCompleted.
            Assertions.Companion.check(onCompleted == null, "[ARSDK] Assertion failed")

            AudioPlayer(
                assetUri,
                soundtrackEntity.visible,
                soundtrackEntity.scale,
                arObjectNode,
            ).also { player ->
                arObjectSounds.ambientPlayer = player
                // Clearing the slot on completion stops updateVolume, pause and resume from
                // touching this player.
                player.player.setOnCompletionListener {
                    arObjectSounds.ambientPlayer = null
                    onCompleted?.invoke(player.player.duration)
                }
            }
        } else {
            AudioPlayer(
                assetUri,
                soundtrackEntity.visible,
                soundtrackEntity.scale,
                node,
            ).also { player ->
                Assertions.Companion.check(arObjectSounds.nodePlayers.isEmpty(), "[ARSDK] Assertion failed")
                // At most one node sound per AR object; the emptiness check runs just before this
                // one is stored.
                arObjectSounds.nodePlayers[node] = player
                player.player.setOnCompletionListener {
                    arObjectSounds.nodePlayers.remove(node)
                    onCompleted?.invoke(player.player.duration)
                }
            }
        }

        // A player created while paused is registered but left unstarted; resume() starts it with
        // the others.
        if (paused) return
        audioSourcePlayer.player.start()
    }

    // stops the node sounds, reporting the position of each one that was playing
    fun cancelPlayback(arObjectNode: BillboardNode, onCancelled: (position: Int) -> Unit) {
        // Only node sounds are stopped; the ambient player is left as is.
        val arObjectSounds = playersByNode[arObjectNode] ?: return
        arObjectSounds.nodePlayers.forEach {
            // Position is reported only for players still playing, but every player is released,
            // and the map is cleared after the loop.
            if (it.value.player.isPlaying) {
                onCancelled(it.value.player.currentPosition)
                it.value.player.stop()
            }
            it.value.player.release()
        }
        arObjectSounds.nodePlayers.clear()
    }

    /**
     * Example: volume 1f and a loudest playing sound of 0.3f give a soundtrack volume of 0.7f; a
     * loudest sound of 1.4f gives 0f.
     */
    fun updateVolume(listenerWorldPosition: Vector3) {
        var maxVolume = 0f
        run {
            playersByNode.forEach { (_, arObjectSounds) ->
                arObjectSounds.nodePlayers.forEach { (_, audioPlayer) ->
                    if (!audioPlayer.player.isPlaying) {
                        // Players that aren't playing don't count toward the loudest volume and
                        // keep their own volume unchanged.
                        return@forEach
                    }
                    maxVolume = max(computeVolume(listenerWorldPosition, audioPlayer), maxVolume)
                }

                val ambientPlayer = arObjectSounds.ambientPlayer
                if (ambientPlayer == null || !ambientPlayer.player.isPlaying) {
                    // Skips only this object's ambient sound; the loop goes on with the next node.
                    return@forEach
                }
                maxVolume = max(computeVolume(listenerWorldPosition, ambientPlayer), maxVolume)
            }
            val newSoundtrackVolume = (volume - maxVolume).coerceAtLeast(0f)

            // Update the media player volume if enough change
            if (newSoundtrackVolume != lastAppliedVolume) {
                // Changes of 0.05f or less are skipped, except when no sound plays or the
                // soundtrack must go silent. Example: last 0.70f, new 0.68f is skipped, new 0.64f
                // is applied.
                if (
                    maxVolume == 0f ||
                    newSoundtrackVolume == 0f ||
                    abs(newSoundtrackVolume - lastAppliedVolume) > 0.05f
                ) {
                    mediaPlayer.setVolume(
                        newSoundtrackVolume,
                        newSoundtrackVolume,
                    )
                    lastAppliedVolume = newSoundtrackVolume
                }
            }
        }
    }

    /**
     * Volume is maxDistance divided by the distance to the anchor node, capped at maxDistance.
     * Example: maxDistance 2 and a listener 4 m away give 0.5.
     */
    private fun computeVolume(listenerWorldPosition: Vector3, audioPlayer: AudioPlayer): Float {
        val distanceInMeters =
            Vector3.subtract(
                listenerWorldPosition,
                audioPlayer.anchorNode.worldPosition
            ).length()
        val newVolume = min(
            audioPlayer.maxDistance,
            audioPlayer.maxDistance / distanceInMeters
        ).toFloat()

        // Update the player volume only if enough change
        if (abs(newVolume - audioPlayer.volume) > 0.05f) {
            audioPlayer.player.setVolume(newVolume, newVolume)
            audioPlayer.volume = newVolume
        }
        return newVolume
    }

    fun pause() {
        if (paused) return
        paused = true

        // pause all currently playing sounds
        playersByNode.forEach { (_, soundsForNode) ->
            soundsForNode.ambientPlayer?.let { ambientWAudioPlayer ->
                ambientWAudioPlayer.player.pause()
            }
            soundsForNode.nodePlayers.forEach { (_, audioSource) ->
                audioSource.player.pause()
            }
        }
        mediaPlayer.pause()
    }

    fun resume() {
        // Also starts players that were created while paused and never started.
        if (!paused) return
        paused = false

        // resume all sounds of the AR objects
        playersByNode.forEach { (_, soundsForNode) ->
            soundsForNode.ambientPlayer?.let { ambientWAudioPlayer ->
                ambientWAudioPlayer.player.start()
            }
            soundsForNode.nodePlayers.forEach { (_, audioSource) ->
                audioSource.player.start()
            }
        }

        // resume the soundtrack if auto play is enabled
        if (!mediaPlayer.isPlaying && autoPlay) {
            mediaPlayer.start()
        }
    }
}
