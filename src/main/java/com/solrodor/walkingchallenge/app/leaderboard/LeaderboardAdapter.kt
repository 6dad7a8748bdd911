/*
 * Fills a list view with one leaderboard screen. Row 0 is a title, rows 1–5 are personal figures,
 * row 6 is a title, rows 7–11 are event figures, row 12 is the leaders title, and each later row
 * is one ranking. refresh() runs at construction and starts asynchronous reads. Each read stores
 * its result in a nullable field, and most of them then call notifyDataSetChanged(). Every cell
 * builder reuses a recycled row only when its tag holds the matching holder type; otherwise it
 * inflates a new row. Flags about the current event are read fresh from EventService each time
 * they are used.
 */
package com.solrodor.walkingchallenge.app.leaderboard

import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import com.solrodor.helpers.AppFeatureManager
import com.solrodor.helpers.CountryHelper
import com.solrodor.helpers.DistanceHelpers
import com.solrodor.helpers.Formatters
import com.solrodor.model.ModelManager
import com.solrodor.model.PersonalRanking
import com.solrodor.model.PersonalStat
import com.solrodor.model.Ranking
import com.solrodor.model.Stat
import com.solrodor.model.Theme
import com.solrodor.model.rest.RestRanking
import com.solrodor.model.rest.RestStat
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.services.leaderboard.PersonalStatService
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserAttribute
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Refreshable is met by refresh(), and AppFeatureManager supplies getEnabledFeatures(), which
 * decides whether the bonuses row appears.
 */
class LeaderboardAdapter(context: Context) : BaseAdapter(), Refreshable, AppFeatureManager {
    /**
     * Null until the ticket-code analyzer answers; while it is null, most personal rows keep the
     * placeholder value.
     */
    private var personalRanking: PersonalRanking? = null
    /**
     * Used only by the BMI row, through its "bmi" map entry.
     */
    private var personalStat: PersonalStat? = null
    /**
     * While this is null, getCount() returns 0, so no row, not even the fixed ones, is shown until
     * a rankings response succeeds.
     */
    private var rankings: List<Ranking>? = null
    /**
     * Feeds the event rows and picks the wording of the leaders title.
     */
    private var stat: Stat? = null
    private val context: Context
    private val inflater: LayoutInflater
    /**
     * Read once here, so theme changes made later don't reach this adapter's cells.
     */
    private val currentTheme: Theme

    /**
     * The inflater and theme are assigned before refresh(), so they are set before any callback
     * can trigger getView.
     */
    init {
        this.context = context
        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val themeService = ThemeService(context)
        currentTheme = themeService.currentTheme
        refresh()
    }

    /**
     * Follows current user, active attendance, event; a null at any step gives null. A new
     * UserService is created on every read.
     */
    private val eventName: String?
        private get() {
            val userService = UserService(context)
            userService.currentUser?.let { user ->
                user.activeAttendance?.let { attendance ->
                    attendance.event?.let { event -> return event.name }
                }
            }
            return null
        }
    /**
     * Each of these getters creates a new EventService and reads its current event; with no
     * current event the answer is false.
     */
    private val usesChallengeProfile: Boolean
        private get() {
            val eventService = EventService(context)
            return eventService.currentEvent?.usesChallengeProfile ?: false
        }
    /**
     * A run board hides step-based rows and relabels others for 5K results.
     */
    private val isRunBoard: Boolean
        private get() {
            val eventService = EventService(context)
            return eventService.currentEvent?.hasNoSteps ?: false
        }
    private val hasBmi: Boolean
        private get() {
            val eventService = EventService(context)
            return eventService.currentEvent?.hasBmi ?: false
        }
    /**
     * True when at least one feature is enabled.
     */
    private val hasBonuses: Boolean
        private get() {
            return getEnabledFeatures().isNotEmpty()
        }

    /**
     * The three reads are independent; their responses can arrive in any order, and each one
     * redraws only with the data it brought.
     */
    override fun refresh() {
        readPersonalRankings()
        readStats()
        readRankings()
    }

    private fun readPersonalRankings() {
        val analyzer = TicketCodeAnalyzerService(MyApp.applicationContext())
        // The result's scanCount is replaced by the local ticket count before the redraw, so the
        // Bonuses row shows tickets held on this device.
        analyzer.queryPersonalRanking { result ->
            personalRanking = result
            this.personalRanking?.scanCount = TicketService(context).ticketCount
            notifyDataSetChanged()
        }
        val personalStatService =
            PersonalStatService()
        // Callbacks reporting no refresh are ignored, keeping the previous personalStat.
        personalStatService.download { svc, isRefreshed ->
            if (!isRefreshed) {
                return@download
            }
            personalStat = svc.getCurrent()
        }
    }

    private fun readStats() {
        val modelManager = ModelManager.getInstance(context)
        // The event name may be null here and is passed on unchanged; on failure the previous stat
        // stays in place.
        modelManager.rest.restStat.get(eventName, object : Callback<RestStat.StatsList> {
            override fun success(statsList: RestStat.StatsList, response: Response) {
                stat = statsList.stat
                notifyDataSetChanged()
            }

            override fun failure(retrofitError: RetrofitError) {
            }
        })
    }

    private fun readRankings() {
        // With no event name no request is made, and rankings keeps its earlier value.
        eventName?.let { name ->
            val modelManager = ModelManager.getInstance(
                context
            )
            modelManager.rest.restRanking.queryForEvent(
                name,
                object : Callback<RestRanking.RankingsList> {
                    override fun success(rankingsList: RestRanking.RankingsList, response: Response) {
                        rankings = rankingsList.rankings
                        notifyDataSetChanged()
                    }

                    override fun failure(retrofitError: RetrofitError) {
                    }
                })
        }
    }

    // 13 fixed rows (section titles and statistics) precede the rankings
    override fun getCount(): Int {
        // For example, 20 rankings give 33 rows: 13 fixed ones followed by rankings 0–19.
        rankings?.let { return rankings!!.size + 13 }
        return 0
    }

    /**
     * Rows carry no item objects, so lookups by position return nothing useful.
     */
    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    /**
     * Each range is shifted to a zero-based index for its builder. Position 9, for example,
     * becomes statCell index 2, and position 15 becomes ranking 2.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (position == 0) {
            return titleCell(convertView, "My Statistics", parent!!)
        }
        if (1 <= position && 5 >= position) {
            return personalRankingCell(convertView, position - 1, parent!!)
        }
        if (position == 6) {
            return titleCell(convertView, "Event Statistics", parent!!)
        }
        if (7 <= position && 11 >= position) {
            return statCell(convertView, position - 7, parent!!)
        }
        if (position == 12) {
            var title = "Leaders"
            // With no stat the title stays "Leaders". A null message, or one starting with the
            // server's default wording, is replaced by a local time-stamped title; any other
            // message is shown verbatim.
            stat?.let {
                if (it.message == null || it.message!!.startsWith(DEFAULT_SERVER_PREFIX)) {
                    val timeFormatter = Formatters.timeFormatter()
                    title = "Leaders as of " + timeFormatter.format(it.updatedAt)
                }
                else {
                    title = it.message!!
                }

            }

            return titleCell(convertView, title, parent!!)
        }
        return rankingCell(convertView, position - 13, parent!!)
    }

    /**
     * A new title row gets the theme's secondary colour as its background; recycled rows keep the
     * background they already have.
     */
    private fun titleCell(convertView: View?, title: String?, parent: ViewGroup): View {
        var convertView = convertView
        var cell: TitleCell? = null
        if (convertView != null && convertView.tag is TitleCell) {
            cell = convertView.tag as TitleCell
        } else {
            cell = TitleCell()
            convertView = inflater!!.inflate(R.layout.leaderboard_section_title, parent, false)
            convertView!!.setBackgroundColor(currentTheme.secondaryColorId)
            cell!!.title = convertView!!.findViewById<View>(R.id.title) as TextView
            convertView.tag = cell
        }
        cell!!.title!!.text = title
        return convertView
    }

    /**
     * Builds personal row 0–4. Rows hidden for this board are returned as a bare Space with no
     * tag, so when such a view comes back as convertView it fails the StatCell check and a fresh
     * row is inflated.
     */
    private fun personalRankingCell(convertView: View?, position: Int, parent: ViewGroup): View {
        var convertView = convertView
        val cell =
            if (convertView != null && convertView.tag is StatCell) convertView.tag as StatCell else {
                val c = StatCell()
                convertView = inflater!!.inflate(R.layout.leaderboard_stat_row, parent, false)
                c.name = convertView!!.findViewById<View>(R.id.name) as TextView
                c.value = convertView.findViewById<View>(R.id.value) as TextView
                convertView.tag = c
                c
            }
        // The placeholder stays whenever the data behind a row is missing.
        var value = NO_VALUE
        var name: String
        name = "Wtf"
        when (position) {
            0 -> {
                if (isRunBoard) {
                    return Space(context)
                }
                name = "Total Steps"
                personalRanking?.let {
                    val formatter = Formatters.stepsFormatter()
                    value = formatter.format(it.stepCount.toLong())
                }
            }

            1 -> {
                if (isRunBoard) {
                    name = "My Best 5K"
                    // On run boards this shows the chrono string, or an empty string before the
                    // ranking arrives.
                    value = personalRanking?.chrono ?: ""
                }
                else {
                    name = "Distance"
                    personalRanking?.let {
                        value = stepsToDistance(it.stepCount)
                    }
                }
            }

            2 -> {
                // Shows "#" plus the rank once personalRanking is set; the run branch covers the
                // null case with "Not yet ranked".
                name = if (isRunBoard) "Ranking" else "Est. Ranking"
                personalRanking?.let {
                    value = "#" + it.rank
                }?: run { value = "Not yet ranked" }

            }

            3 -> {
                // Hidden on run boards and when no feature is enabled.
                if (isRunBoard || !hasBonuses) {
                    return Space(context)
                }
                name = "Bonuses"
                personalRanking?.let {
                    value = "" + it.scanCount
                }
            }

            4 -> {
                // Hidden on run boards and on events without BMI; the value comes from the "bmi"
                // key of the downloaded stat map.
                if (isRunBoard || !hasBmi) {
                    return Space(context)
                }
                name = "BMI"
                personalStat?.let {
                    it.stat?.let { stat ->
                        stat["bmi"]?.let { bmi ->
                            value = bmi.toString()
                        }
                    }
                }
            }
        }
        cell!!.name!!.text = name
        cell.value!!.text = value
        return convertView
    }

    /**
     * While stat is null the row's texts are not set, so a new row shows the layout's defaults and
     * a recycled one keeps its old text.
     */
    private fun statCell(convertView: View?, position: Int, parent: ViewGroup): View {
        var convertView = convertView
        var cell: StatCell? = null
        if (convertView != null && convertView.tag is StatCell) {
            cell = convertView.tag as StatCell
        } else {
            cell = StatCell()
            convertView = inflater!!.inflate(R.layout.leaderboard_stat_row, parent, false)
            cell!!.name = convertView!!.findViewById<View>(R.id.name) as TextView?
            cell.value = convertView.findViewById<View>(R.id.value) as TextView?
            convertView.tag = cell
        }
        // The inner stat shadows the field, so each branch reads one consistent snapshot.
        stat?.let { stat ->
            var name = "Wtf"
            var value = NO_VALUE
            when (position) {
                0 -> {
                    if (isRunBoard) {
                        return Space(context)
                    }
                    name = "Total Steps"
                    value =
                        Formatters.stepsFormatter().format(stat.totalSteps.toLong())
                }

                1 -> {
                    if (isRunBoard) {
                        return Space(context)
                    }
                    name = "Yesterday's average steps"
                    value =
                        Formatters.stepsFormatter().format(stat.ydayavg.toLong())
                }

                2 -> {
                    if (isRunBoard) {
                        // The entry count is taken from totalSteps and formatted with the steps
                        // formatter.
                        name = "# of 5K Entries"
                        value = Formatters.stepsFormatter().format(stat.totalSteps.toLong())
                    }
                    else {
                        name = "Yesterday's top stepper"
                        // The placeholder remains when no champion is reported.
                        stat.ydayChamp?.let {
                            value = it
                        }
                    }
                }

                // The event start and end rows appear on every board type; a missing date keeps
                // the placeholder.
                3 -> {
                    name = "Event starts"
                    stat.eventStart?.let {
                        val formatter = Formatters.dateTimeFormatter()

                        value = formatter.format(stat.eventStart)
                    }
                }

                4 -> {
                    name = "Event ends"
                    stat.eventEnd?.let {
                        val formatter = Formatters.dateTimeFormatter()
                        value = formatter.format(stat.eventEnd)
                    }
                }

                else -> value = "N/A"
            }
            cell!!.name!!.text = name
            cell.value!!.text = value
        }
        return convertView!!
    }

    /**
     * Builds one ranking row; the position is already shifted by 13 in getView.
     */
    private fun rankingCell(convertView: View?, position: Int, parent: ViewGroup): View {
        var convertView = convertView
        val cell =
            if (convertView != null && convertView.tag is RankingCell) convertView.tag as RankingCell else {
                val c = RankingCell()
                convertView = inflater!!.inflate(R.layout.leaderboard_ranking_row, parent, false)
                c.rank = convertView!!.findViewById<View>(R.id.rank) as TextView
                if (!usesChallengeProfile && currentTheme.hiddenUserAttributeSet.contains(UserAttribute.COUNTRY)) {
                    convertView.findViewById<View>(R.id.flag).visibility = View.GONE
                }
                c.flag = convertView.findViewById<View>(R.id.flag) as ImageView?
                c.nick = convertView.findViewById<View>(R.id.nick) as TextView?
                c.steps = convertView.findViewById<View>(R.id.steps) as TextView?
                convertView.tag = c
                c
            }
        rankings?.let { rankings ->
            val ranking = rankings[position]
            cell.rank?.let { rank ->
                rank.text = "#" + ranking.rank
            }

            // Without a country code, or without a flag view, this stays false and the flag is
            // hidden; a recycled row shows it again once a flag is set.
            var flagResolved = false
            // If looking up or setting the flag throws NotFoundException, the error is logged and
            // the "US" flag is shown instead, so the flag still counts as resolved.
            ranking.countryCode2?.let { countryCode ->
                try {
                    cell.flag?.let { flag ->
                        val flagImageId = CountryHelper.getFlagImageId(
                            context,
                            countryCode
                        )
                        flag.setImageResource(flagImageId)
                        flagResolved = true
                    }
                } catch (e: Resources.NotFoundException) {
                    Log.e(
                        TAG,
                        "No flag found for country with code: " + ranking.countryCode2
                    )
                    cell.flag?.let { flag ->
                        val flagImageId = CountryHelper.getFlagImageId(
                            context,
                            "US"
                        )
                        flag.setImageResource(flagImageId)
                        flagResolved = true
                    }
                }
            }
            // Visibility is set on every bind, so a recycled row never keeps the previous
            // ranking's flag state.
            convertView!!.findViewById<View>(R.id.flag).visibility = if (flagResolved) View.VISIBLE else View.GONE
            cell.nick?.let {
                it.text = ranking.nickName
            }
            // A chrono value, used for run results, takes precedence; otherwise the step count is
            // formatted.
            cell.steps?.text = ranking.chrono ?: Formatters.stepsFormatter().format(ranking.stepCount.toLong())
        }
        return convertView
    }

    /**
     * A metric profile gives kilometres and any other profile gives miles. With no profile the
     * result is an empty string, which replaces the placeholder with a blank.
     */
    private fun stepsToDistance(steps: Int): String {
        val userService = UserService(context)
        userService.currentProfile?.let {
            val formatter = Formatters.distanceFormatter()
            return (if (it.metric) (formatter.format(
                DistanceHelpers.stepsToKilometers(steps)
            ) + " Kilometers") else (formatter.format(
                DistanceHelpers.stepsToMiles(steps)
            ) + " Miles"))
        }
        return ""
    }



    /**
     * Holders are stored in each row's tag, and the tag's type decides whether a recycled row can
     * be reused.
     */
    class TitleCell {
        var title: TextView? = null
    }

    class StatCell {
        var name: TextView? = null
        var value: TextView? = null
    }

    class RankingCell {
        var rank: TextView? = null
        var flag: ImageView? = null
        var nick: TextView? = null
        var steps: TextView? = null
    }

    companion object {
        private val TAG = LeaderboardAdapter::class.java.simpleName
        /**
         * Server messages starting with this text are replaced by the local "Leaders as of" title
         * built from updatedAt.
         */
        private const val DEFAULT_SERVER_PREFIX = "Cumulative step leaders as of"
        /**
         * Shown in stat rows whose value is not available.
         */
        private const val NO_VALUE = "_ _ _ _ _"
    }
}
