package com.solrodor.walkingchallenge.app.leaderboard

/**
 * A leaderboard adapter that reloads its data on request.
 */
interface Refreshable {
    fun refresh()
}
