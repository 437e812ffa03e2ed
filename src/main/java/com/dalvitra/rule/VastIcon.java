/*
 * Immutable value object for one icon. It holds size, position, timing, resource and click/view
 * tracking data, plus a unique id string. The public constructor gives each new instance a random
 * UUID and passes everything to the private constructor. That constructor rejects a null tracking
 * list or id and stores each argument as given. equals, hashCode and toString all cover the same
 * fifteen fields, uniqueId included.
 */
package com.dalvitra.rule;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;
import java.util.UUID;

public final class VastIcon {
   public final int duration;
   public final String iconClickThrough;
   public final int width;
   public final int height;
   public final String staticResourceCreativeType;
   public final String yPosition;
   public final String program;
   /**
    * Both tracking lists are stored by reference as passed in, and their getters return that same
    * reference. pxratio has no getter and is read only by equals, hashCode and toString.
    */
   private final List<String> iconClickTracking;
   public final String staticResource;
   public final int offset;
   private final String pxratio;
   public final String xPosition;
   public final String uniqueId;
   public final String apiFramework;
   private final List<String> iconViewTracking;

   public final List<String> getIconClickTracking() {
      return this.iconClickTracking;
   }

   public final List<String> getIconViewTracking() {
      return this.iconViewTracking;
   }

   /**
    * Intrinsics.checkParameterIsNotNull throws for a null iconClickTracking, iconViewTracking or
    * id. Every String field other than the id may be null, which equals and hashCode handle.
    */
   private VastIcon(String program, int width, int height, String xPosition, String yPosition, int offset, int duration, String apiFramework, String pxratio, String staticResource, String staticResourceCreativeType, String iconClickThrough, List<String> iconClickTracking, List<String> iconViewTracking, String id) {
      super();
      Intrinsics.checkParameterIsNotNull(iconClickTracking, "iconClickTracking");
      Intrinsics.checkParameterIsNotNull(iconViewTracking, "iconViewTracking");
      Intrinsics.checkParameterIsNotNull(id, "id");
      this.program = program;
      this.width = width;
      this.height = height;
      this.xPosition = xPosition;
      this.yPosition = yPosition;
      this.offset = offset;
      this.duration = duration;
      this.apiFramework = apiFramework;
      this.pxratio = pxratio;
      this.staticResource = staticResource;
      this.staticResourceCreativeType = staticResourceCreativeType;
      this.iconClickThrough = iconClickThrough;
      this.iconClickTracking = iconClickTracking;
      this.iconViewTracking = iconViewTracking;
      this.uniqueId = id;
   }

   public VastIcon(String program, int width, int height, String xPosition, String yPosition, int offset, int duration, String apiFramework, String pxratio, String staticResource, String staticResourceCreativeType, String iconClickThrough, List iconClickTracking, List iconViewTracking) {
      // A fresh UUID is drawn on every call, so two icons built here from identical arguments
      // still get different ids.
      this(program, width, height, xPosition, yPosition, offset, duration, apiFramework, pxratio, staticResource, staticResourceCreativeType, iconClickThrough, iconClickTracking, iconViewTracking, UUID.randomUUID().toString());
   }

   public final String getUniqueId() {
      return this.uniqueId;
   }

   /**
    * Identical references are equal at once. Otherwise every field is compared, uniqueId included.
    * Because the public constructor always draws a new random id, two separately built icons are
    * in practice never equal, even with identical content.
    */
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof VastIcon) {
            VastIcon icon = (VastIcon)other;
            // Intrinsics.areEqual is a null-safe equals: two nulls match. The lists are compared
            // with List.equals, element by element in order.
            if (Intrinsics.areEqual(this.program, icon.program) && this.width == icon.width && this.height == icon.height && Intrinsics.areEqual(this.xPosition, icon.xPosition) && Intrinsics.areEqual(this.yPosition, icon.yPosition) && this.offset == icon.offset && this.duration == icon.duration && Intrinsics.areEqual(this.apiFramework, icon.apiFramework) && Intrinsics.areEqual(this.pxratio, icon.pxratio) && Intrinsics.areEqual(this.staticResource, icon.staticResource) && Intrinsics.areEqual(this.staticResourceCreativeType, icon.staticResourceCreativeType) && Intrinsics.areEqual(this.iconClickThrough, icon.iconClickThrough) && Intrinsics.areEqual(this.iconClickTracking, icon.iconClickTracking) && Intrinsics.areEqual(this.iconViewTracking, icon.iconViewTracking) && Intrinsics.areEqual(this.uniqueId, icon.uniqueId)) {
               return true;
            }
         }

         return false;
      } else {
         return true;
      }
   }

   /**
    * Uses the standard 31-multiplier polynomial over the same fields, in the same order as equals,
    * so equal icons hash alike. A null field adds 0. Integer.hashCode(x) is just x. For example, a
    * null program, width 2 and height 3 give 0*31+2 = 2, then 2*31+3 = 65. Overflow wraps
    * silently.
    */
   public int hashCode() {
      String text = this.program;
      int result;
      if (text != null) {
         result = text.hashCode();
      } else {
         result = 0;
      }

      result = result * 31 + Integer.hashCode(this.width);
      result = result * 31 + Integer.hashCode(this.height);
      // The multiply happens before the null check, so a null field still shifts the running value
      // one position.
      result *= 31;
      text = this.xPosition;
      if (text != null) {
         result += text.hashCode();
      }

      result *= 31;
      text = this.yPosition;
      if (text != null) {
         result += text.hashCode();
      }

      // Folds in offset and duration, then shifts the result once more for apiFramework, all in
      // one expression.
      result = ((result * 31 + Integer.hashCode(this.offset)) * 31 + Integer.hashCode(this.duration)) * 31;
      text = this.apiFramework;
      if (text != null) {
         result += text.hashCode();
      }

      result *= 31;
      text = this.pxratio;
      if (text != null) {
         result += text.hashCode();
      }

      result *= 31;
      text = this.staticResource;
      if (text != null) {
         result += text.hashCode();
      }

      result *= 31;
      text = this.staticResourceCreativeType;
      if (text != null) {
         result += text.hashCode();
      }

      result *= 31;
      text = this.iconClickThrough;
      if (text != null) {
         result += text.hashCode();
      }

      result *= 31;
      List<String> list = this.iconClickTracking;
      if (list != null) {
         result += list.hashCode();
      }

      result *= 31;
      list = this.iconViewTracking;
      if (list != null) {
         result += list.hashCode();
      }

      // uniqueId is hashed last, so icons with identical content almost always hash differently.
      result *= 31;
      String id = this.uniqueId;
      int idHash = 0;
      if (id != null) {
         idHash = id.hashCode();
      }

      return result + idHash;
   }

   public String toString() {
      // The text starts with "Icon(" and labels uniqueId as "id". The lists print through their
      // own toString.
      return "Icon(program=" + this.program + ", width=" + this.width + ", height=" + this.height + ", xPosition=" + this.xPosition + ", yPosition=" + this.yPosition + ", offset=" + this.offset + ", duration=" + this.duration + ", apiFramework=" + this.apiFramework + ", pxratio=" + this.pxratio + ", staticResource=" + this.staticResource + ", staticResourceCreativeType=" + this.staticResourceCreativeType + ", iconClickThrough=" + this.iconClickThrough + ", iconClickTracking=" + this.iconClickTracking + ", iconViewTracking=" + this.iconViewTracking + ", id=" + this.uniqueId + ")";
   }
}
