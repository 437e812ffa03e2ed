package com.yahoo.apps.yahooapp.view.home.aoltab.nfl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.local.view.NflBannerModel;
import com.yahoo.apps.yahooapp.model.remote.model.nfl.GameModel;
import com.yahoo.apps.yahooapp.nfl.ErrorMessageResult;
import com.yahoo.apps.yahooapp.nfl.NflResult;
import com.yahoo.apps.yahooapp.nfl.NflSuccess;
import com.yahoo.apps.yahooapp.util.aol.ImageUrlFinder;
import com.yahoo.mobile.client.share.logging.Log;

import kotlin.text.StringsKt;

import java.util.List;

/**
 * Renders current-game results into the banner card. Success fills teams, logos and cover photo;
 * an error result calls showNflBanner; other results are ignored.
 */
final class NflBannerObserver<T> implements Observer<NflResult> {

  @Override
  public final void onChanged(NflResult nflResult) {
    if (nflResult instanceof NflSuccess) {
      Log.debug("NflBannerPagerItemFragment", "nflBannerModelResponse is Success");
      NflBannerModel nflBannerModel = (NflBannerModel) ((NflSuccess) nflResult).data;
      SportPreviewCard sportPreviewCard =
          (SportPreviewCard) view.findViewById(R.id.news_sports_banner);
      String videoUuid = nflBannerModel.videoUuid;
      GameModel.Game.TeamData.Team homeTeam = nflBannerModel.home;
      GameModel.Game.TeamData.Team awayTeam = nflBannerModel.away;
      // Hidden on every success, even when the closed check below returns early.
      sportPreviewCard.nagGroup.setVisibility(View.GONE);
      // Stay hidden when the user already closed the banner for this video
      if (StringsKt.equals(videoUuid, sportPreviewCard.bannerClosedForGameId, true)) {
        // The early return needs a non-empty stored id. An empty id never keeps the banner closed.
        if (!TextUtils.isEmpty(sportPreviewCard.bannerClosedForGameId)) {
          return;
        }
      }
      sportPreviewCard.liveGroup.setVisibility(View.VISIBLE);
      TextView textView = sportPreviewCard.homeTeamText;
      // A missing team sets null text instead of throwing.
      String homeTeamName = homeTeam != null ? homeTeam.getLast_name() : null;
      textView.setText(homeTeamName);
      sportPreviewCard.awayTeamText.setText(awayTeam != null ? awayTeam.getLast_name() : null);

      RequestOptions requestOptions =
          new RequestOptions().f().a(R.drawable.spinner_blue_large)
              .b(R.mipmap.ic_yahoo_app_round);

      ImageUrlFinder imageUrlFinder = ImageUrlFinder.INSTANCE;
      String homeLogoUrl = ImageUrlFinder.findImageUrl(homeTeam != null ? homeTeam.getImages() : null,
          "image.type.team_logo_sportacular");
      ImageUrlFinder imageUrlFinder1 = ImageUrlFinder.INSTANCE;
      String awayLogoUrl = ImageUrlFinder.findImageUrl(awayTeam != null ? awayTeam.getImages() : null,
          "image.type.team_logo_sportacular");
      Context context = sportPreviewCard.getContext();
      // A null or empty URL skips the load, so the icon keeps whatever image it already had.
      if (!TextUtils.isEmpty(homeLogoUrl)) {
        Glide.with(context).load(homeLogoUrl).apply(requestOptions).into(sportPreviewCard.homeIcon);
      }
      if (!TextUtils.isEmpty(awayLogoUrl)) {
        Glide.with(context).load(awayLogoUrl).apply(requestOptions).into(sportPreviewCard.awayIcon);
      }

      ImageView view = sportPreviewCard.videoFrame;
      // The cover photo comes from the home team's images only.
      List imageList = homeTeam != null ? homeTeam.getImages() : null;

      RequestOptions requestOptions2 =
          new RequestOptions().e().a(R.drawable.spinner_blue_large)
              .b(R.mipmap.ic_yahoo_app_round);

      ImageUrlFinder imageUrlFinder2 = ImageUrlFinder.INSTANCE;
      // The concatenated key is "image.type.team_coverphoto".
      String coverPhotoUrl = ImageUrlFinder.findImageUrl(imageList, "image.type" + ".team_coverphoto");
      if (!TextUtils.isEmpty(coverPhotoUrl)) {
        // Bound to the card view instead of its context, so the load follows that view's
        // lifecycle.
        Glide.with(sportPreviewCard).load(coverPhotoUrl).apply(requestOptions2).into(view);
      }

      // Shown only after its contents are set. The closed path returns before this and leaves
      // visibility unchanged.
      sportPreviewCard.setVisibility(View.VISIBLE);
      return;
    } else if (nflResult instanceof ErrorMessageResult) {
      SportPreviewCard sportPreviewCard =
          (SportPreviewCard) view.findViewById(R.id.news_sports_banner);
      sportPreviewCard.showNflBanner();
    }
  }

  NflBannerObserver(View view) {
    this.view = view;
  }

  /**
   * The root view passed at observe time. Each callback finds the card in it again.
   */
  final View view;
}
