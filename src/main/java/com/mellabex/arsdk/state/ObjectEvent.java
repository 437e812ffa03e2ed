/*
 * Holds one event on an AR object: the object's node, the time it happened and a submesh name,
 * plus a tag and a progress value that start as null and 0.
 */
package com.mellabex.arsdk.state;

public final class ObjectEvent {

   BillboardNode arObjectNode;
   float progress;
   Long tag;
   String submeshName;
   long timestamp;

   public ObjectEvent(BillboardNode arObjectNode, long timestamp, String submeshNode) {
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(arObjectNode, "arObjectNode");
      kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(submeshNode, "submeshNode");
      this.arObjectNode = arObjectNode;
      this.timestamp = timestamp;
      this.submeshName = submeshNode;
      this.tag = null;
      this.progress = 0.0F;
   }

   /**
    * The byte argument is unused; this overload builds the same event as the three-argument
    * constructor.
    */
   public ObjectEvent(BillboardNode arObjectNode, long timestamp, String submeshNode, byte marker) {
      this(arObjectNode, timestamp, submeshNode);
   }
}
