/*
 * Handles a tap on a message's attached image. The listener is notified with the image detail when
 * there is one. Then, if a message exists, a tap event is logged with message parameters, a GIF
 * flag and the host and path of the image URL.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.view.View;

import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.LoggingUtils;
import com.yahoo.canvass.stream.utils.MessageUtils;
import com.yahoo.canvass.userprofile.listeners.MessageListener;
import com.yahoo.canvass.userprofile.ui.viewmodel.MessageItemViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

final class ImageClickListener implements View.OnClickListener {
  @Override
  public final void onClick(View view) {
    if (viewModel.imageDetail != null) {
      MessageListener listener = viewModel.listener.get();
      if (listener != null) {
        listener.onImageClick(viewModel.imageDetail);
      }
    }

    if (viewModel.message != null) {
      Message message = viewModel.message;
      String algorithm = MessageUtils.getScoreAlgorithm(message);
      Map params = CanvassAnalytics.buildCommentParams(algorithm, CanvassAnalytics.ExitAction.STAYING, "cmmt_img", "image");
      params = CanvassAnalytics.addMessageParams(viewModel.message, params, viewModel.position);
      // animated_gif is 1 only when the image's MIME type equals "image/gif". A missing detail or
      // image gives null, which is not equal, so the flag is 0.
      params.put("animated_gif", Intrinsics.areEqual(viewModel.imageDetail != null && viewModel.imageDetail.getImageMessageDetailsImage() != null ? viewModel.imageDetail.getImageMessageDetailsImage().getMimeType() : null, "image/gif") ? 1 : 0);

      // If building the URL throws MalformedURLException, the exception is logged and tar and
      // tar_uri are left out, but the event below is still sent.
      try {
        URL url = new URL(viewModel.imageDetail != null && viewModel.imageDetail.getImageMessageDetailsImage() != null ? viewModel.imageDetail.getImageMessageDetailsImage().getUrl() : null);
        params.put("tar", url.getHost());
        params.put("tar_uri", url.getPath());
      } catch (MalformedURLException e) {
        LoggingUtils.logException(e);
      }

      CanvassAnalytics.logEvent("canvass_user_history_image_tap", true, com.quatador.mobile.analytics.AnalyticsTypes.EventTrigger.TAP, params);
    }
  }


  ImageClickListener(MessageItemViewModel viewModel) {
    this.viewModel = viewModel;
  }

  final MessageItemViewModel viewModel;
}
