/*
 * Shows ranked groups for the user's active event, headed by a title row. Construction reads the
 * inflater and theme, then starts a Retrofit query; on success the callback stores the rankings
 * and notifies the list, which then calls getCount and getView again. Row 0 is the title and each
 * later row shows the ranking at position minus one. Each row kind keeps its own holder class in
 * the view tag, so a recycled view of the other kind is inflated anew. refresh re-runs the query.
 */
package com.solrodor.walkingchallenge.app.leaderboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.solrodor.helpers.Formatters
import com.solrodor.model.GroupRanking
import com.solrodor.model.ModelManager
import com.solrodor.model.Theme
import com.solrodor.model.rest.RestGroupRanking
import com.solrodor.services.ThemeService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class GroupLeaderboardAdapter(private val context: Context) : BaseAdapter(), Refreshable {

    /**
     * Stays null until the first successful query; while it is null, getCount is 0 and no rows,
     * not even the title, are shown.
     */
    private var rankings: List<GroupRanking>? = null
    private val inflater: LayoutInflater
    private val currentTheme: Theme

    /**
     * Follows current user, then active attendance, then event; any missing link yields null.
     */
    private val eventName: String?
        get() {
            val currentUser = UserService(context).currentUser
            if (currentUser != null) {
                val currentAttendance = currentUser.activeAttendance
                if (currentAttendance != null) {
                    val event = currentAttendance.event
                    if (event != null) {
                        return event.name
                    }
                }
            }

            return null
        }

    init {
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        this.currentTheme = ThemeService(context).currentTheme

        // The query starts in the constructor, so fetching begins as soon as the adapter is
        // created.
        this.refresh()
    }

    override fun refresh() {
        readGroupRankings()
    }

    private fun readGroupRankings() {
        val rest = ModelManager.getInstance(context).rest
        val restGroupRanking = rest.restGroupRanking

        // Without an event name nothing is queried, so the list stays empty.
        val name = eventName ?: return
        // Without an event name the method returns before any query, leaving rankings as they
        // were.
        restGroupRanking.queryForEvent(name, object : Callback<RestGroupRanking.GroupRankingsList> {
            override fun success(rankingsList: RestGroupRanking.GroupRankingsList, response: Response) {
                // The whole list is replaced, then the list is told to redraw.
                rankings = rankingsList.groupRankings
                notifyDataSetChanged()
            }

            // Failures are ignored, so the previous rankings, or none, stay in place.
            override fun failure(retrofitError: RetrofitError) {}
        })
    }

    /**
     * With 3 rankings the count is 4: row 0 is the title and rows 1 to 3 show rankings 0 to 2.
     */
    override fun getCount(): Int {
        // One extra row for the title cell
        return if (rankings != null) rankings!!.size + 1 else 0
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        if (position == 0) {
            val userService = UserService(context)
            val attendance = userService.currentAttendance
            val profile = attendance?.userProfileFacade
            var label: String? = profile?.groupLabel
            // When attendance, profile or label is missing, the title becomes "Group Rankings"
            // above "(average steps)".
            if (attendance == null || profile == null || label == null) {
                label = "Group"
            }
            view = titleCell(convertView, label + " Rankings\n(average steps)", parent)
        } else {
            view = rankingCell(convertView, position - 1, parent)
        }

        return view
    }

    private fun titleCell(cellView: View?, text: String, viewGroup: ViewGroup): View {
        var cellView = cellView
        val holder: TitleCell
        val reusedView = cellView?.tag

        // A recycled view whose tag holds a RankingCell is also re-inflated, since the two row
        // kinds use different layouts.
        if (cellView == null || reusedView !is TitleCell) {
            holder = TitleCell()

            cellView = inflater.inflate(R.layout.leaderboard_section_title, viewGroup, false)
            // The theme colour is applied only when the cell is inflated; a reused title cell
            // keeps its background.
            cellView!!.setBackgroundColor(currentTheme.secondaryColorId)

            holder.title = cellView!!.findViewById(R.id.title)
            cellView.tag = holder
        } else {
            holder = reusedView
        }

        if (holder.title != null) {
            holder.title!!.setText(text)
        }

        return cellView
    }

    private fun rankingCell(convertView: View?, position: Int, viewGroup: ViewGroup): View {
        var cellView: View? = convertView
        val holder: RankingCell

        val reusedView = cellView?.tag

        if (cellView == null || reusedView !is RankingCell) {
            holder = RankingCell()

            cellView = inflater.inflate(R.layout.leaderboard_groupranking_row, viewGroup, false)

            holder.rank = cellView!!.findViewById(R.id.rank)
            holder.name = cellView!!.findViewById(R.id.name)
            holder.steps = cellView!!.findViewById(R.id.steps)

            cellView.tag = holder
        } else {
            holder = reusedView
        }

        if (rankings != null) {
            // getView has already shifted position down by one, so 0 here is the first ranking.
            val ranking = rankings!![position]

            // For example, rank 2 shows as "#2".
            holder.rank!!.text = "#" + ranking.rank

            holder.name!!.text = ranking.name

            holder.steps!!.text = Formatters.stepsFormatter().format(ranking.stepCount)
        }

        return cellView!!
    }

    class TitleCell {
        var title: TextView? = null
    }

    class RankingCell {
        var rank: TextView? = null
        var name: TextView? = null
        var steps: TextView? = null
    }

    companion object {
        private val TAG = GroupLeaderboardAdapter::class.java.simpleName
    }
}
