/*
 * Chooses image renditions for display and reads GIF URLs from message entities. createImageInfo
 * scales the chosen rendition to the shared targetWidth, which setTargetWidth must set before use,
 * while toResolution and getGifUrl pick a single resolution or URL out of nested image data.
 */
package com.yahoo.canvass.stream.utils;

import android.content.Context;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

import com.yahoo.canvass.stream.data.entity.gif.Gif;
import com.yahoo.canvass.stream.data.entity.gif.GifWrapper;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageResolution;

import java.util.List;

public final class ImageUtils {
  /**
   * Shared display width in pixels for every call; while it is -1, any rendition with a positive
   * width exceeds it, so the first one in the list is chosen.
   */
  private static int targetWidth = -1;

  private ImageUtils() {}

  public static void setTargetWidth(int width) {
    ImageUtils.targetWidth = width;
  }

  /**
   * Create image information from provided resolutions and the preferred screen width and height.
   *
   * @param images list of image dimension information
   * @param maxHeightRes dimension resource of the maximum image height
   */
  public static DisplayImage createImageInfo(@NonNull List<? extends ImageMessageResolution> images, @NonNull Context context, @DimenRes int maxHeightRes) {
    DisplayImage displayImage = new DisplayImage((byte) 0);
    ImageMessageResolution bestResolutionImage = null;
    // Takes the first rendition wider than targetWidth, so the list is read as ascending by width;
    // with no match the last entry is used, so images must not be empty.
    for (ImageMessageResolution resolution : images) {
      if (resolution.getWidth() > targetWidth) {
        bestResolutionImage = resolution;
        break;
      }
    }
    if (bestResolutionImage == null) {
      bestResolutionImage = images.get(images.size()-1);
    }

    CharSequence url = bestResolutionImage.getUrl();
    if (url == null || kotlin.text.StringsKt.isBlank(url)) {
      return null;
    }
    int width = bestResolutionImage.getWidth();
    float heightRatio = (float) bestResolutionImage.getHeight() / width;
    // Example: targetWidth 720 and a 1080x1920 rendition give a ratio of about 1.78 and a height
    // of 1280 px, which a 900 px max-height dimension caps to 900.
    float height = Math.min(targetWidth * heightRatio, Math.round(context.getResources().getDimension(maxHeightRes)));
    displayImage.width = targetWidth;
    displayImage.height = Math.round(height);
    displayImage.url = bestResolutionImage.getUrl();
    displayImage.aspectRatio = heightRatio;
    displayImage.mimeType = bestResolutionImage.getMimeType();
    return displayImage;
  }

  public static ImageMessageResolution toResolution(ImageMessageDetailsImage image) {
    ImageMessageResolution resolution = new ImageMessageResolution();
    List<ImageMessageResolution> resolutions = image.getImageMessageResolutions();
    if (resolutions == null || resolutions.isEmpty()) {
      resolution.setUrl(image.getUrl());
      resolution.setHeight(image.getHeight());
      resolution.setWidth(image.getWidth());
    } else {
      int size = resolutions.size();
      // Picks the third entry from the end when there are at least three, otherwise the first:
      // size 5 gives index 2, and sizes 2 and 1 both give index 0.
      if (size >= 3) {
        resolution = resolutions.get(size-3);
      } else if (size == 2) {
        resolution = resolutions.get(size-2);
      } else {
        resolution = resolutions.get(size-1);
      }
    }
    return resolution;
  }

  public static String getGifUrl(Gif gif) {
    if (gif != null) {
      List<GifWrapper> gifs = gif.getGifs();
      if (gifs != null && !gifs.isEmpty()) {
        GifWrapper wrapper = gifs.get(0);
        ImageMessageDetailsImage image = wrapper.getGifImages();
        if (image != null) {
          return image.getUrl();
        }
      }
    }
    return null;
  }
}
