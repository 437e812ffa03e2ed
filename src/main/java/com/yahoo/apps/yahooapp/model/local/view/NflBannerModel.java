/*
 * Immutable value object grouping a video, its thumbnail, a game model, the two teams and display
 * text for one banner. The strings and the game model must be non-null, but home and away are not
 * checked and may be null. equals and hashCode compare all seven fields, so their results also
 * depend on GameModel's and Team's own equality.
 */
package com.yahoo.apps.yahooapp.model.local.view;

import com.yahoo.apps.yahooapp.model.remote.model.nfl.GameModel;

import kotlin.jvm.internal.Intrinsics;

public final class NflBannerModel {

    public final String videoUuid;
    private final String thumb;
    public final GameModel gamesModel;
    public final GameModel.Game.TeamData.Team home;
    public final GameModel.Game.TeamData.Team away;
    public final String language;
    public final String title;

    public NflBannerModel(
        String videoUuid,
        String thumb,
        GameModel gamesModel,
        GameModel.Game.TeamData.Team home,
        GameModel.Game.TeamData.Team away,
        String language,
        String title
    ) {
        Intrinsics.checkParameterIsNotNull(videoUuid, "videoUuid");
        Intrinsics.checkParameterIsNotNull(thumb, "thumb");
        Intrinsics.checkParameterIsNotNull(gamesModel, "gamesModel");
        Intrinsics.checkParameterIsNotNull(language, "language");
        Intrinsics.checkParameterIsNotNull(title, "title");

        this.videoUuid = videoUuid;
        this.thumb = thumb;
        this.gamesModel = gamesModel;
        this.home = home;
        this.away = away;
        this.language = language;
        this.title = title;
    }

    public boolean equals(Object other) {
        // An identical reference gives true, and any other type or null gives false; otherwise
        // every field must match, with nulls matching nulls.
        if (this != other) {
            if (other instanceof NflBannerModel) {
                NflBannerModel model = (NflBannerModel)other;
                if (Intrinsics.areEqual(this.videoUuid, model.videoUuid) && Intrinsics.areEqual(this.thumb, model.thumb) &&
                    Intrinsics.areEqual(this.gamesModel, model.gamesModel) && Intrinsics.areEqual(this.home, model.home) &&
                    Intrinsics.areEqual(this.away, model.away) && Intrinsics.areEqual(this.language, model.language) &&
                    Intrinsics.areEqual(this.title, model.title)) {
                    return true;
                }
            }

            return false;
        }
        return true;
    }

    public int hashCode() {
        String text = this.videoUuid;
        // Chains the fields as (result + hash) * 31 in declaration order, counting null as 0. The
        // null guards matter for home and away, which can be null.
        int result = (text != null ? text.hashCode() : 0) * 31;
        text = this.thumb;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        GameModel game = this.gamesModel;
        result = (result + (game != null ? game.hashCode() : 0)) * 31;
        GameModel.Game.TeamData.Team team = this.home;
        result = (result + (team != null ? team.hashCode() : 0)) * 31;
        team = this.away;
        result = (result + (team != null ? team.hashCode() : 0)) * 31;
        text = this.language;
        result = (result + (text != null ? text.hashCode() : 0)) * 31;
        text = this.title;
        return result + (text != null ? text.hashCode() : 0);
    }

    public String toString() {
        // Includes the private thumb; the game and team text come from their own toString.
        return "NflBannerModel(videoUuid=" + this.videoUuid + ", thumb=" + this.thumb + ", gamesModel=" + this.gamesModel + ", home=" + this.home + ", away=" + this.away + ", language=" + this.language + ", title=" + this.title + ")";
    }
}
