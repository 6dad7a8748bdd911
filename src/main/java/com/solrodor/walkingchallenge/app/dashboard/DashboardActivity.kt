/*
 * Runs the walking-challenge dashboard. A bottom navigation swaps one container between the step
 * summary fragment and a leaderboard fragment, and the options menu opens account, web content,
 * tracker and leaderboard screens. Child fragments report through delegate callbacks, and the
 * activity caches each one so it can hand them to the main fragment whenever that fragment
 * attaches, in whatever order they arrive. onResume connects the websocket, restores the selected
 * tab from the view model and starts device and step-block syncs, while onPause disconnects. Each
 * connection change updates the action bar icon, uploads tickets and fetches today's missing
 * steps.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.solrodor.devices.Buzzable
import com.solrodor.devices.ConnectedDevice
import com.solrodor.devices.DeviceManager
import com.solrodor.helpers.AppFeatureLauncher
import com.solrodor.helpers.AppFeatureManager
import com.solrodor.helpers.DateHelpers
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.SessionManager
import com.solrodor.helpers.WebViewActivity
import com.solrodor.model.Ticket
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.services.WebsocketService
import com.solrodor.services.device.DeviceService
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.MainActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.account.AccountSettingsActivity
import com.solrodor.walkingchallenge.app.account.UserProfileActivity
import com.solrodor.walkingchallenge.app.history.HistoryListFragment
import com.solrodor.walkingchallenge.app.leaderboard.LeaderboardActivity
import com.solrodor.walkingchallenge.app.leaderboard.LeaderboardActivityFragment
import com.solrodor.walkingchallenge.app.scanqr.SocialConnectionsActivity
import com.urbanairship.UAirship
import java.net.URL
import java.util.Date
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Serves as the delegate for the graph, daily-steps and history-list fragments, forwarding their
 * events to mainFragment. It also implements AppFeatureManager and OnlineVerifier.
 */
class DashboardActivity : BluetoothActivity(),
    HistoryGraphFragment.HistoryGraphFragmentDelegate,
    DailyStepsFragment.DailyStepsDelegate,
    HistoryListFragment.HistoryListFragmentDelegate,
    AppFeatureManager, OnlineVerifier
{
    companion object {
        internal val TAG = DashboardActivity::class.java.simpleName
    }

    // Only the websocket connection handler sets this to true. setupWebSocket and onPause reset it
    // to false.
    var isConnected = false
    // The three child-fragment fields are filled by the ready callbacks and replayed in
    // onMainFragmentAttach. A main fragment that attaches after its children reported still
    // receives them.
    private var graphFragment: HistoryGraphFragment? = null
    private var summaryFragment: DailyStepsFragment? = null
    private var historyListFragment: HistoryListFragment? = null
    // Set directly in onCreate on first creation, or by onMainFragmentAttach when the restored
    // fragment attaches.
    internal var mainFragment: DashboardActivityFragment? = null
    // A new instance is built on every onCreate. The navigation listener swaps it into the
    // container.
    private var leaderboardFragment: LeaderboardActivityFragment? = null
    private var wsService: WebsocketService? = null
    // Read only in onCreateOptionsMenu, so a change shows up only when the menu is built again.
    var showFindMyTrackerMenu = true
    // Kept across configuration changes. selectedTabItem holds the last chosen navigation item id,
    // and only values above zero are restored.
    private val model: DashboardActivityViewModel by viewModels()

    // Coroutines launched here run on the main dispatcher. Device and push callbacks use it to
    // reach the fragment and show toasts.
    val mainScope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.v(TAG, "Selected tab item is ${model.selectedTabItem}")
        setContentView(R.layout.activity_dashboard)
        // The branding header at the top shows only when the current theme asks for it.
        findViewById<View>(R.id.brandingHeader).visibility =
            if (ThemeService(this).currentTheme.showBrandingHeaderOnDashboard) View.VISIBLE else View.GONE
        // The main fragment is added only on first creation. After recreation the fragment
        // manager restores the container's content, and mainFragment is set again through
        // onMainFragmentAttach (or built anew when the leaderboard was showing).
        this.leaderboardFragment = LeaderboardActivityFragment()
        if (savedInstanceState == null) {
            this.mainFragment = DashboardActivityFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.container, this.mainFragment!!)
                .commit()
        } else if (this.mainFragment == null) {
            this.mainFragment = DashboardActivityFragment()
        }
        // The view model receives setupPushListener as a callback and decides when to invoke it.
        model.setupAirship(application, this::setupPushListener)
    }

    // For an event with hasNoSteps, the summary title is returned even though
    // setupBottomNavigation forces the leaderboard tab.
    private fun getCurrentTabTitle(): String {
        val e = EventService(this).currentEvent
        if (e != null && e.hasNoSteps) {
            return titleForTabItem(R.id.navigation_summary)
        }

        val navigation = findViewById<BottomNavigationView>(R.id.nav_view)
        return titleForTabItem(navigation.selectedItemId)
    }

    // Summary needs both a profile and a nickname, so nickname "walker" gives "walker's Summary"
    // and anything less keeps "Dashboard". Leaderboard uses the attended event's title, falling
    // back to "Leaderboard". Any other id yields "Dashboard".
    private fun titleForTabItem(itemID: Int): String {
        var title = "Dashboard"
        if (itemID == R.id.navigation_summary) {
            val user = UserService(this).currentProfile
            if (user != null) {
                user.nickName?.let { nick_name ->
                    Log.v(TAG, "Setting title to $nick_name")
                    title = "${nick_name}'s Summary"
                }
            }
        }

        if (itemID == R.id.navigation_leaderboard) {
            val challengeTitle = UserService(this).currentAttendance?.event?.title
            title = if (challengeTitle != null) challengeTitle else "Leaderboard"
        }

        return title
    }

    // The listener is installed here, before onResume sets the stored tab, so that selection swaps
    // the container.
    override fun onStart() {
        super.onStart()
        setupBottomNavigation()
    }


    override fun onResume() {
        super.onResume()
        Log.v(TAG, "onResume")
        if (supportActionBar != null)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        setupWebSocket()
        setTitle(getCurrentTabTitle())
        val navigation = findViewById<BottomNavigationView>(R.id.nav_view)
        Log.v(TAG, "Selected tab item is ${model.selectedTabItem}")
        // A value of 0 means no tab was stored, so the navigation keeps its current item.
        if (model.selectedTabItem > 0) {
            navigation.selectedItemId = model.selectedTabItem
        }
        // Both syncs run on every resume, not just the first one.
        DeviceService(this).syncPairedDeviceWithServer()
        StepsBlockService(this).syncUnsynchronizedStepsBlocks()
    }

    private fun uploadTickets() {
        Log.v(TAG, "websocket uploadTickets")
        TicketService(this).syncUnsynchronizedTickets()
    }

    // The icon shows disconnected until the handler reports otherwise. Handlers are set again on
    // each resume, so they capture the current activity.
    private fun setupWebSocket() {
        isConnected = false
        if (supportActionBar != null)
            supportActionBar?.setIcon(R.drawable.disconnected)

        this.wsService = WebsocketService.getInstance(this, this.supportFragmentManager)
        wsService?.setConnectionHandler(object : WebsocketService.ConnectionHandler {
            override fun handler(context: Context, connected: Boolean) {
                // The handler runs on connect and on disconnect alike. Ticket upload and the
                // missing-steps fetch are started in both cases.
                isConnected = connected
                (context as AppCompatActivity).supportActionBar?.setIcon(
                    if (connected) R.drawable.connected else R.drawable.disconnected
                )
                uploadTickets()
                // Missing steps are requested from DateHelpers.startOfDay of the current date
                // onward.
                StepsBlockService(this@DashboardActivity)
                    .collectMissingStepsFromServer(DateHelpers
                    .startOfDay(Date(), 0))
            }
        })
        wsService?.setTicketUpdateHandler(object : WebsocketService.TicketUpdateHandler {
            override fun handler(context: Context, ticket: Ticket) {
                // The ticket's details become the message. OK opens the social connections screen,
                // and cancel does nothing.
                val dialog = Dialogs.ErrorDialog().setErrorMessage("You have a new connection", ticket.details, true)
                dialog.setDelegate(object : Dialogs.DialogDelegate{
                    override fun onOk() {
                        this@DashboardActivity.startActivity(Intent(this@DashboardActivity, SocialConnectionsActivity::class.java))
                    }
                    override fun onCancel() {
                    }
                })
                dialog.show(this@DashboardActivity.supportFragmentManager, "NEW_CONNECTION")
            }
        })
        wsService?.connect()
    }

    private fun setupBottomNavigation() {
        val navigation = findViewById<BottomNavigationView>(R.id.nav_view)
        navigation.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(it: MenuItem): Boolean {
                // Ids other than summary and leaderboard leave the container unchanged. They still
                // set a title, "Dashboard" for such ids, and are stored as the selected tab.
                when (it.itemId) {
                    R.id.navigation_summary -> {
                        if (mainFragment != null) {
                            // The same cached fragment instances are reused on every swap. A null
                            // field leaves the container as it is.
                            supportFragmentManager.beginTransaction().replace(R.id.container, mainFragment!!).commit()
                        }
                    }
                    R.id.navigation_leaderboard -> {
                        if (leaderboardFragment != null) {
                            supportFragmentManager.beginTransaction().replace(R.id.container, this@DashboardActivity.leaderboardFragment!!).commit()
                        }
                    }
                }

                setTitle(titleForTabItem(it.itemId))
                Log.v(TAG, "Setting tab item to ${it.itemId}")
                // Stored so onResume can reselect this tab after the activity is recreated.
                model.selectedTabItem = it.itemId
                // Returning true lets the navigation show the item as selected.
                return true
            }
        })

        val states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf()
        )
        val colors = intArrayOf(
            Color.BLACK,
            Color.RED
        )
        val colorStateList = ColorStateList(states, colors)

        navigation.itemIconTintList = colorStateList

        val bonus_activities = findViewById<FloatingActionButton>(R.id.fab)

        // The floating button and the bonus_activities menu item appear only when at least one
        // feature is enabled.
        bonus_activities.visibility = if (this.getEnabledFeatures()!!.count() > 0) View.VISIBLE else View.GONE

        val bonus_menu = navigation.menu.findItem(R.id.bonus_activities)
        bonus_menu.isVisible = this.getEnabledFeatures()!!.count() > 0

        bonus_activities.setOnClickListener(object: View.OnClickListener {
            override fun onClick(item: View) {
                // A new BottomSheet is shown on each tap.
                val dialog =  BottomSheet()
                dialog.show(this@DashboardActivity.supportFragmentManager, "BOTTOM_SHEET")
            }
        })

        val theme = ThemeService(this).currentTheme
        bonus_activities.setColorFilter(theme.secondaryReverseColorId)
        bonus_activities.backgroundTintList = ColorStateList.valueOf(theme.secondaryColorId)

        // ColorStateList takes the first entry whose states match. A checked item gets the theme
        // primary color and a not-enabled item gets the secondary color. An enabled but unchecked
        // item falls through to the empty state and gets light gray.
        val current_tab_states = arrayOf(
            intArrayOf(android.R.attr.state_checked),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf()
        )
        val disabled_color = Color.LTGRAY
        val current_tab_colors = intArrayOf(
            theme.primaryColorId,
            theme.secondaryColorId,
            disabled_color
        )

        val colorStateList2 = ColorStateList(current_tab_states, current_tab_colors)

        navigation.itemIconTintList = colorStateList2
        navigation.itemTextColor = colorStateList2

        // For an event with hasNoSteps, the leaderboard is selected and the menu items at
        // positions 0 and 2 are disabled with no icon or title. This depends on the item order in
        // the menu resource.
        val e = EventService(this).currentEvent
        if (e != null && e.hasNoSteps) {
            navigation.selectedItemId = R.id.navigation_leaderboard
            val summaryMenuItem = navigation.menu.getItem(0)
            summaryMenuItem.isEnabled  = false
            summaryMenuItem.setIcon(0)
            summaryMenuItem.title = ""

            val myChallengeTab = navigation.menu.getItem(2)
            myChallengeTab.isEnabled  = false
            myChallengeTab.setIcon(0)
            myChallengeTab.title = ""
        }
    }

    override fun onTap(fragment: HistoryGraphFragment) {
    }

    // The websocket is disconnected and the icon reset before super.onPause runs.
    override fun onPause() {
        wsService?.disconnect()
        isConnected = false
        if (supportActionBar != null)
            supportActionBar?.setIcon(R.drawable.disconnected)
        super.onPause()
    }

    // Replays whichever child fragments have already reported ready, so the new main fragment is
    // wired up no matter which side arrived first.
    fun onMainFragmentAttach(frag: DashboardActivityFragment) {
        mainFragment = frag
        if (graphFragment != null) {
            mainFragment?.setGraphFragment(graphFragment!!)
        }
        if (historyListFragment != null) {
            mainFragment?.setHistoryListFragment(historyListFragment!!)
        }
        if (summaryFragment != null) {
            mainFragment?.activeTodayFragment = summaryFragment!!
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_dashboard, menu)

        if (currentTheme.hotelsCsvURL == null) {
            val item = menu.findItem(R.id.action_hotelmap)
            item.isVisible = false
        }

        // The pair's first value becomes the menu title, and onOptionsItemSelected opens its
        // second value as a URL. A null pair hides the item.
        currentTheme.customMenu1Pair?.let { customMenuPair ->
            val item = menu.findItem(R.id.action_ada_content)
            item.title = customMenuPair.first

        } ?: run {
            val item = menu.findItem(R.id.action_ada_content)
            item.isVisible = false
        }

        currentTheme.customMenu2Pair?.let { customMenuPair ->
            val item = menu.findItem(R.id.action_ada_wellness)
            item.title = customMenuPair.first

        } ?: run {
            val item = menu.findItem(R.id.action_ada_wellness)
            item.isVisible = false
        }

        // When showLeaderboard is false the item stays hidden; the group-label code below only
        // hides it or changes its title. A label of "Team" yields "Team Leaderboard".
        if (!currentTheme.showLeaderboard) {
            val item = menu.findItem(R.id.action_group_leaderboard)
            item.isVisible = false
        }

        val item = menu.findItem(R.id.action_group_leaderboard)
        val groupLabel = UserService(this).currentAttendance?.userProfileFacade?.groupLabel
        if (groupLabel.isNullOrEmpty()) {
            item.isVisible = false
        } else
            item.title = UserService(this).currentAttendance?.userProfileFacade?.groupLabel + " Leaderboard"

        val fmtitem = menu.findItem(R.id.action_find_my_tracker)
        fmtitem.isVisible = showFindMyTrackerMenu

        if (currentTheme.socialScanButtonImage == null) {
            val item = menu.findItem(R.id.action_social_connections)
            item.isVisible = false
        }

        val e = EventService(this).currentEvent
        // The profile entry stays visible only when there is a current event and it
        // usesChallengeProfile.
        if (e == null || !e.usesChallengeProfile) {
            val item = menu.findItem(R.id.action_user_profile )
            item.isVisible = false
        }
        return true
    }

    // Every branch falls through to super.onOptionsItemSelected, which supplies the return value.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.action_logout -> {
                Log.d(TAG, "Logout action")
                // When the session is cleared, MainActivity starts with NEW_TASK and CLEAR_TOP and
                // this activity finishes.
                SessionManager(this).clearSession {
                    val intent = Intent(this, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    finish()
                }
            }
            R.id.action_social_connections -> {
                startActivity(Intent(this, SocialConnectionsActivity::class.java))
            }
            R.id.action_user_profile -> {
                startActivity(Intent(this, UserProfileActivity::class.java))
            }
            R.id.action_account_settings -> {
                Log.d(TAG, "Account Settings action")
                startActivity(Intent(this, AccountSettingsActivity::class.java))
            }
            R.id.action_ada_content -> currentTheme.customMenu1Pair?.let { customMenuPair ->
                pushUrl(customMenuPair.first, customMenuPair.second)
            }
            R.id.action_ada_wellness -> currentTheme.customMenu2Pair?.let { customMenuPair ->
                pushUrl(customMenuPair.first, customMenuPair.second)
            }
            R.id.action_faq -> {
                Log.d(TAG, "FAQ Action")
                currentTheme.faqURL?.let { pushUrl("FAQ", it) }
            }
            R.id.action_feedback -> {
                Log.d(TAG, "Feedback action")
                currentTheme.feedbackURL?.let { pushUrl("Feedback", it) }
            }
            R.id.action_find_my_tracker -> {
                Log.d(TAG, "Find My Tracker action")

                // The tracker buzzes only if the connected device is Buzzable. NOT_PAIRED is the
                // only failure reason that gets handled, and progress messages are ignored.
                com.solrodor.devices.DeviceManager.getInstance(this).connectIfNeeded(object : DeviceManager.ConnectCallback {
                    override fun connectSuccess(device: ConnectedDevice) {
                        (device as? Buzzable)?.buzzer(true)
                    }
                    override fun connectFail(reason: DeviceManager.FailReason, message: String) {
                        if (reason == DeviceManager.FailReason.NOT_PAIRED) {
                            // Launched in mainScope so handleNotPaired runs on the main
                            // dispatcher.
                            mainScope.launch {
                                mainFragment?.handleNotPaired()
                            }
                        }
                    }

                    override fun connectProgress(device: ConnectedDevice?, message: String) {
                    }
                })
            }
            R.id.action_group_leaderboard -> {
                val i = Intent(this, LeaderboardActivity::class.java)
                // The LeaderboardActivity receives this flag under the key "IsGroupLeaderboard".
                i.putExtra("IsGroupLeaderboard", true)
                startActivity(i)
            }
            R.id.action_hotelmap -> {
                // The hotel map is started from the callback handed to verifyIsOnline.
                verifyIsOnline(this, {
                    startActivity(Intent(this, HotelMapActivity::class.java))
                })
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // Each ready callback passes its fragment to mainFragment, if one exists, and caches it for
    // onMainFragmentAttach.
    override fun ready(fragment: HistoryGraphFragment) {
        mainFragment?.setGraphFragment(fragment)
        graphFragment = fragment
    }

    override fun ready(fragment: DailyStepsFragment) {
        mainFragment?.activeTodayFragment = fragment
        summaryFragment = fragment
    }

    override fun ready(fragment: HistoryListFragment) {
        mainFragment?.setHistoryListFragment(fragment)
        historyListFragment = fragment
    }

    // The tapped fragment is made active first, so the day change applies to it.
    override fun onPreviousClick(fragment: DailyStepsFragment) {
        mainFragment?.activeTodayFragment = fragment
        mainFragment?.gotoYesterday()
    }

    override fun onNextClick(fragment: DailyStepsFragment) {
        mainFragment?.activeTodayFragment = fragment
        mainFragment?.gotoTomorrow()
    }

    // The web view gets its title and URL string as extras. The page-loaded event flag is added
    // only when notifyLoad is true.
    private fun pushUrl(title: String, url: URL, notifyLoad: Boolean = false) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("Title", title)
        intent.putExtra("ContentUrl", url.toString())

        if (notifyLoad) {
            intent.putExtra("SendEventOnPageLoaded", true)
        }
        startActivity(intent)
    }

    // Push callbacks are moved onto the main scope before a toast is built from the message's
    // alert.
    private fun setupPushListener() {
        val airship = UAirship.shared()
        airship.pushManager.addPushListener { message, notificationPosted ->
            Log.i(TAG, "Received push message. Alert: ${message.alert}. posted notification: $notificationPosted")

            // Show the alert of every received push as a toast
            mainScope.launch {
                val toast = Toast.makeText(this@DashboardActivity, message.alert, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        }
    }

    // Only the request code is checked. resultCode and data do not affect whether the link
    // callback runs.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Deliver the pending link response once, then clear it
        if (requestCode == AppFeatureLauncher.LINK_REQUEST) {
            AppFeatureLauncher.onLinkResponse?.invoke()
            AppFeatureLauncher.onLinkResponse = null
        }
    }
}
