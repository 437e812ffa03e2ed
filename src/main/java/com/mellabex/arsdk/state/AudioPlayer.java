/*
 * Loads an audio file into a prepared MediaPlayer tied to a scene node. It also keeps a distance
 * limit and a volume that starts at full, 1.0, for use by other code.
 */
package com.mellabex.arsdk.state;

import android.media.MediaPlayer;

import com.google.ar.sceneform.Node;

import java.io.File;

public final class AudioPlayer {

   final Node anchorNode;
   final double maxDistance;
   public final MediaPlayer player;
   private final File file;
   float volume;

   public AudioPlayer(File file, boolean playWhileInsideHitbox, double maxDistance, Node node) {
      try {
         kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(file, "file");
         kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(node, "node");
         this.file = file;
         this.maxDistance = maxDistance;
         this.anchorNode = node;
         MediaPlayer mediaPlayer = new MediaPlayer();
         try {
            mediaPlayer.setDataSource(this.file.getAbsolutePath());
            // With playWhileInsideHitbox set, the sound loops until stopped instead of playing
            // once.
            mediaPlayer.setLooping(playWhileInsideHitbox);
            // prepare() loads the file synchronously on the calling thread; if any of these steps
            // throws, the MediaPlayer is released before the error propagates.
            mediaPlayer.prepare();
         } catch (Throwable failure) {
            mediaPlayer.release();
            throw failure;
         }
         this.player = mediaPlayer;
         this.volume = 1.0F;
      } catch (Throwable thrown) {
         throw rethrow$(thrown);
      }
   }

   /**
    * Casting to the generic T lets a checked exception leave the constructor without a throws
    * clause.
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
