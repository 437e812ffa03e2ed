/*
 * Describes the shape of one NFL game response for Moshi to read into Kotlin objects. GameModel
 * holds a single Game, which nests the box score, status, teams, images, links and outcome. Every
 * property is nullable, so a missing or null key can be held as null. Property names are in
 * snake_case to equal the JSON keys, since no property carries its own @Json name. Most lists of
 * objects use one-field wrapper classes, matching payloads where each list entry is an object with
 * a single key.
 */
package com.yahoo.apps.yahooapp.model.remote.model.nfl

import com.squareup.moshi.Json

data class GameModel(
    val game: GameModel.Game?
) {
    /**
     * Flags and counts such as is_final_scored and week_number arrive as strings, so callers
     * compare or parse text. teams is a list of lists of TeamData wrappers, shaped like
     * [[{"team":{...}}],[{"team":{...}}]].
     */
    data class Game(
        val box_score: GameModel.Game.BoxScore?,
        val game_id: String?,
        val game_status: GameModel.Game.GameStatus?,
        val game_type: String?,
        val game_type_id: String?,
        val global_id: String?,
        val is_final_scored: String?,
        val is_placeholder_game: String?,
        val is_time_tba: String?,
        val last_updated: String?,
        val navigation_links: List<GameModel.Game.NavigationLink>?,
        val notes: List<GameModel.Game.Note>?,
        val outcome: GameModel.Game.Outcome?,
        val season: String?,
        val season_phase_id: String?,
        val sportacular_url: String?,
        val start_time: String?,
        val structure_keys: List<GameModel.Game.StructureKey>?,
        val team_ids: List<GameModel.Game.TeamId>?,
        val teams: List<List<GameModel.Game.TeamData>>?,
        val tv_coverage: List<GameModel.Game.TvCoverage>?,
        val week_number: String?
    ) {
        /**
         * Points and time_left are strings, so a total_home_points of "21" must be converted, for
         * example with toIntOrNull, before any arithmetic.
         */
        data class BoxScore(
            val current_period_id: String?,
            val game_periods: List<GameModel.Game.BoxScore.GamePeriod>?,
            val is_halftime: String?,
            val is_in_review: String?,
            val is_in_timeout: String?,
            val time_left: String?,
            val total_away_points: String?,
            val total_home_points: String?
        ) {
            /**
             * Wraps one PeriodScore under the key game_period, so a period entry reads
             * {"game_period":{...}}.
             */
            data class GamePeriod(
                val game_period: GameModel.Game.BoxScore.GamePeriod.PeriodScore?
            ) {
                data class PeriodScore(
                    val away_points: String?,
                    val display_name: String?,
                    val full_name: String?,
                    val home_points: String?
                ) {
                    // Serialized under the remote name "GamePeriod"
                    override fun toString(): String =
                        "GamePeriod(away_points=$away_points, display_name=$display_name, full_name=$full_name, home_points=$home_points)"
                }
            }
        }

        data class TvCoverage(
            val channel: String?
        )

        /**
         * Wraps one Team under the key team, so each inner list entry of Game.teams reads
         * {"team":{...}}.
         */
        @Json(name = "Team")
        data class TeamData(
            val team: GameModel.Game.TeamData.Team?
        ) {
            /**
             * Nearly every value here is a string. The exception is bye_week inside ByeWeekInfo,
             * which is an Int.
             */
            data class Team(
                val abbr: String?,
                val bye_week_info: List<GameModel.Game.TeamData.Team.ByeWeekInfo>?,
                val conference: String?,
                val conference_abbr: String?,
                val conference_id: String?,
                val conference_seed: String?,
                val cut_type_code: String?,
                val default_league: String?,
                val display_name: String?,
                val division: String?,
                val division_abbr: String?,
                val division_display_name: String?,
                val division_id: String?,
                val first_name: String?,
                val full_name: String?,
                val global_id: String?,
                val images: List<GameModel.Game.TeamData.Team.ImageData>?,
                val is_placeholder_team: String?,
                val last_name: String?,
                val last_updated: String?,
                val league: String?,
                val league_id: String?,
                val seatgeek_id: String?,
                val sportacular_url: String?,
                val structure_keys: List<GameModel.Game.TeamData.Team.StructureKey>?,
                val team_alias: String?,
                val team_id: String?,
                val twitter_handle: String?
            ) {
                data class ByeWeekInfo(
                    val bye_week: Int?
                )

                /**
                 * Has the same shape as Game.StructureKey but is a separate type, so the two are
                 * not interchangeable.
                 */
                data class StructureKey(
                    val structure_key: String?
                )

                /**
                 * Wraps one Image under the key image. height and width are strings, not numbers.
                 */
                @Json(name = "Image")
                data class ImageData(
                    val image: GameModel.Game.TeamData.Team.ImageData.Image?
                ) {
                    data class Image(
                        val description: String?,
                        val height: String?,
                        val type: String?,
                        val url: String?,
                        val width: String?
                    )
                }
            }
        }

        data class GameStatus(
            val description: String?,
            val display_name: String?,
            val type: String?
        )

        /**
         * Wraps one Link under the key link. primary and relevant are strings, not Booleans.
         */
        data class NavigationLink(
            val link: GameModel.Game.NavigationLink.Link?
        ) {
            data class Link(
                val name: String?,
                val primary: String?,
                val relevant: String?,
                val type: String?,
                val url: String?,
                val urn: String?
            )
        }

        data class Note(
            val note: String?
        )

        /**
         * is_spread_upset is a real Boolean, unlike the string flags elsewhere in Game.
         */
        data class Outcome(
            val is_spread_upset: Boolean?,
            val type: String?,
            val winning_team_id: String?
        )

        data class StructureKey(
            val structure_key: String?
        )

        /**
         * Holds both the plain and the global id for each side, home and away.
         */
        data class TeamId(
            val away_team_id: String?,
            val global_away_team_id: String?,
            val global_home_team_id: String?,
            val home_team_id: String?
        )
    }
}
