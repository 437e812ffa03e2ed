/*
 * Picks an image URL from a list of team image entries by matching the image type. The list is
 * first filtered down to entries whose image has a non-null type, and then scanned in order. The
 * first entry whose trimmed type equals the requested type, ignoring case, supplies its URL. A
 * null or empty list, or a list with no match, gives null.
 */
package com.yahoo.apps.yahooapp.util.aol;

import com.yahoo.apps.yahooapp.model.remote.model.nfl.GameModel.Game.TeamData.Team.ImageData;
import com.yahoo.apps.yahooapp.model.remote.model.nfl.GameModel.Game.TeamData.Team.ImageData.Image;


import java.util.ArrayList;
import java.util.List;
import kotlin.text.StringsKt;

public final class ImageUrlFinder {
  public static final ImageUrlFinder INSTANCE = new ImageUrlFinder();

  private ImageUrlFinder() {
  }

  public static String findImageUrl(List<ImageData> imageDatas, String type) {
    if (imageDatas == null || imageDatas.isEmpty()) {
      return null;
    }
    // Keep only entries whose image has a type
    List<ImageData> typedImageDatas = new ArrayList<>();
    for (ImageData imageData : imageDatas) {
      Image image = imageData != null ? imageData.getImage() : null;
      if (image != null && image.getType() != null) {
        typedImageDatas.add(imageData);
      }
    }
    // A null requested type never equals the non-null trimmed type, so it also yields null.
    for (ImageData imageData : typedImageDatas) {
      final Image image = imageData != null ? imageData.getImage() : null;
      String imageType = image != null && image.getType() != null ? image.getType() : "";
      // Compare the trimmed type, ignoring case
      if (StringsKt.equals(imageType.trim(), type, true)) {
        if (imageData != null) {
          Image image2 = imageData.getImage();
          if (image2 != null) {
            return image2.getUrl();
          }
        }
        return null;
      }
    }
    return null;
  }
}
