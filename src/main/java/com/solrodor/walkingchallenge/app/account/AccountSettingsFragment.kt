/*
 * Provides the account screen used both to register a new user and to edit an existing account. It
 * also shows sync, tracker and event status and lets the user pair a tracker, switch events, or
 * open the terms and privacy pages. Two flags drive it. isRegistrationMode decides which views are
 * visible and, through isEditMode, which are enabled. Views are bound in onCreateView, refilled
 * from the current user in onStart, and written back by saveUser, which validates the fields and
 * then calls UserService to either register a new user or update the current one. Results come
 * back through a ServiceDelegate and are passed on to the caller's SaveCallback.
 */
package com.solrodor.walkingchallenge.app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import com.countrypicker.CountryPicker
import com.solrodor.devices.DeviceManager
import com.solrodor.helpers.ActivityNavigator
import com.solrodor.helpers.ClickableTextViewHelper
import com.solrodor.helpers.CountryHelper
import com.solrodor.helpers.CredentialHelper
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.SessionManager
import com.solrodor.helpers.WebViewActivity
import com.solrodor.model.Event
import com.solrodor.model.User
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ServiceDelegate
import com.solrodor.services.ThemeService
import com.solrodor.services.device.DeviceService
import com.solrodor.services.stepsblock.StepsBlockService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserAttribute
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.BuildConfig
import com.solrodor.walkingchallenge.app.LoginActivity
import com.solrodor.walkingchallenge.app.MainActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity

class AccountSettingsFragment : ThemeableFragment(), HasRegistrationMode {
    private var loginPreferences: SharedPreferences? = null
    private var email: EditText? = null
    private var terms: Button? = null
    private var policy:Button? = null
    private var firstname: EditText? = null
    private var lastname: EditText? = null
    private var companyname: EditText? = null
    private var jobtitle: EditText? = null
    private var custom1: EditText? = null
    private var custom2: EditText? = null
    private var custom3: EditText? = null
    private var custom4: EditText? = null
    private var custom5: EditText? = null
    private var groupSpinner: Spinner? = null
    private var nickname: EditText? = null
    private var password: EditText? = null
    private var confirmpassword: EditText? = null
    private var countryflag: ImageView? = null
    private var countryname: Button? = null
    private var country: View? = null
    private var unpair: Button? = null
    private var attending: TextView? = null
    private var attend: Button? = null
    private var accepttermandprivacy: TextView? = null
    /**
     * Set by the host; in onStart, true hides the host's up button, while false hides the
     * already-registered button and the branding view.
     */
    override var launchMode: Boolean = false
    private var register: Button? = null
    private var alreadyRegistered: Button? = null
    private var version: TextView? = null
    private var tracker: TextView? = null
    private var stepsuploaded: TextView? = null
    private var scansuploaded: TextView? = null
    private var metric: RadioGroup? = null
    private var miles: RadioButton? = null
    private var kilometers: RadioButton? = null
    private var branding: View? = null

    private var separator: View? = null
    private var separator2: View? = null
    private var separator3: View? = null
    private var separator4: View? = null

    /**
     * The setter applies layout only when the activity is present and the views are bound (email
     * non-null). Before onCreateView it just stores the flag, which is why onStart assigns it to
     * itself. Registration shows register and the terms checkbox text and hides the status,
     * tracker and metric rows. The later event checks run last so they can hide rows the first
     * pass made visible.
     */
    override var isRegistrationMode = false
        set(value) {
            field = value
            activity?.let {
                if (email != null) {
                    email!!.isEnabled = value
                    val visibleOrGone = if (value) View.GONE else View.VISIBLE

                    metric!!.visibility = visibleOrGone
                    version!!.visibility = visibleOrGone
                    tracker!!.visibility = visibleOrGone
                    unpair!!.visibility = visibleOrGone
                    attending!!.visibility = visibleOrGone
                    // Without allowEventSwitch the attend button becomes INVISIBLE rather than
                    // GONE, so it still takes up layout space.
                    attend!!.visibility =
                        if (getCurrentTheme()?.allowEventSwitch == true) visibleOrGone else View.INVISIBLE
                    stepsuploaded!!.visibility = visibleOrGone
                    // The scans row is hidden in both modes; updateScansUploaded still fills its
                    // text.
                    scansuploaded!!.visibility = View.GONE
                    separator!!.visibility = visibleOrGone
                    separator2!!.visibility = visibleOrGone
                    separator3!!.visibility = visibleOrGone
                    separator4!!.visibility = visibleOrGone

                    val regVisOrGone = if (value) View.VISIBLE else View.GONE
                    register!!.visibility = regVisOrGone
                    terms!!.visibility = visibleOrGone
                    policy!!.visibility = visibleOrGone
                    setupTermsAndPrivacyLinks()
                    accepttermandprivacy!!.visibility = regVisOrGone

                    // The editable fields are enabled only while registering, so a freshly shown
                    // account screen is read-only until isEditMode is set elsewhere.
                    isEditMode = value

                    val event = currentEvent

                    event?.let {
                        // Events without steps hide everything tied to trackers and distance
                        // units.
                        if (it.hasNoSteps) {
                            tracker!!.visibility = View.GONE
                            unpair!!.visibility = View.GONE

                            metric!!.visibility = View.GONE
                            separator2!!.visibility = View.GONE

                        }
                        // Challenge-profile events hide the profile fields. The metric group is
                        // hidden here as well, which repeats the hasNoSteps rule.
                        if (it.usesChallengeProfile) {
                            country?.visibility = View.GONE
                            countryflag?.visibility = View.GONE
                            groupSpinner?.visibility = View.GONE
                            metric?.visibility = View.GONE
                            jobtitle?.visibility = View.GONE
                            companyname?.visibility = View.GONE
                            nickname?.visibility = View.GONE
                        }
                    }
                }
            }
        }

    /**
     * Enables or disables every profile input together. Email is not in the list, so it is only
     * editable through the registration setter.
     */
    override var isEditMode = false
        set(value) {
            field = value
            val views: Array<View?> = arrayOf(firstname, lastname, companyname, jobtitle, custom1, custom2, custom3, custom4, custom5, nickname, password, groupSpinner, confirmpassword, countryname, metric, miles, kilometers)
            views.forEach { view -> view?.isEnabled = value }
        }

    /**
     * ISO two-letter code written by saveUser. It defaults to "US" and is replaced by the country
     * picker or by the loaded user's countryCode2.
     */
    internal var countryCode = "US"
    override var dirty = false

    /**
     * A new EventService is created on every read, so each access reflects the currently stored
     * event.
     */
    private val currentEvent: Event?
        get() = EventService().currentEvent

    /**
     * Casts the host activity, so reading this from a host that is not a BluetoothActivity throws.
     */
    val bluetoothActivity: BluetoothActivity?
        get() = activity as BluetoothActivity?


    fun setupTermsAndPrivacyLinks() {
        // Does nothing without an attached activity or a current theme, leaving
        // accepttermandprivacy as plain text.
        activity?.let {
            getCurrentTheme()?.let { theme ->
                val terms_privacy_string : String = resources.getString(R.string.terms_and_privacy)
                val links = resources.getStringArray(R.array.terms_privacy_links)
                // Each span opens WebViewActivity with a title and the theme's URL, and is drawn
                // in the theme's secondaryColorId.
                val termsClickable = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent(it, WebViewActivity::class.java)
                        intent.putExtra("Title", "Terms Of Use")
                        intent.putExtra("ContentUrl", "${theme.termsURL}")
                        startActivity(intent)
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(theme.secondaryColorId);
                    }
                }
                val privacyClickable = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        val intent = Intent(it, WebViewActivity::class.java)
                        intent.putExtra("Title", "Privacy Policy")
                        intent.putExtra("ContentUrl", "${theme.privacyURL}")
                        startActivity(intent)
                    }
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(theme.secondaryColorId);
                    }
                }
                // The spans are passed in terms-then-privacy order alongside the links array from
                // resources.
                ClickableTextViewHelper.createLink(
                    accepttermandprivacy,
                    terms_privacy_string,
                    links,
                    arrayOf(
                        termsClickable,
                        privacyClickable
                    )
                )
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_account_settings, container, false)

        // Listeners, theming and the group adapter are set up only when both an activity and a
        // theme exist. In either case the inflated view is returned.
        activity?.let {
            getCurrentTheme()?.let { theme ->
                loginPreferences = it.getSharedPreferences(CredentialHelper.LOGIN_PREFS, Context.MODE_PRIVATE)
                // Must run first: every listener and themeWidget call below dereferences the
                // fields it binds.
                connectFields(rootView)

                countryname!!.setOnClickListener {
                    val picker = CountryPicker.newInstance("Select Country")
                    // Picking a country updates the label, the flag and countryCode together, so
                    // saveUser sends a matching name and code.
                    picker.setListener { name, code ->
                        countryname!!.text = name
                        val flag_id = CountryHelper.getFlagImageId(activity, code)
                        countryflag!!.setImageResource(flag_id)
                        countryCode = code
                        picker.dismiss()
                    }

                    picker.show(activity!!.supportFragmentManager, "COUNTRY_PICKER")
                }
                themeWidget(countryname!!)

                register!!.setOnClickListener {
                    registerUser()
                }
                themeWidget(register!!)

                alreadyRegistered!!.setOnClickListener {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
                themeWidget(alreadyRegistered!!)

                unpair!!.setOnClickListener { togglePairing() }
                themeWidget(unpair!!)

                // Checks activity again at click time because the fragment may have been detached
                // since the listener was set.
                terms!!.setOnClickListener(View.OnClickListener {
                    if(activity==null){
                        return@OnClickListener
                    }
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("Title", "Terms Of Use")
                    intent.putExtra("ContentUrl", "${theme.termsURL}")
                    activity?.let {
                        startActivity(intent)
                    }
                })
                policy?.let{
                    it.setOnClickListener(View.OnClickListener {
                        if(activity==null){
                            return@OnClickListener
                        }
                        val intent = Intent(activity, WebViewActivity::class.java)
                        intent.putExtra("Title", "Privacy Policy")
                        intent.putExtra("ContentUrl", "${theme.privacyURL}")
                        activity?.let {
                            startActivity(intent)
                        }
                    })
                }

                attend?.let {
                    it.setOnClickListener{
                        attendNewEvent()
                    }
                }
                themeWidget(attend)

                // Only themes with a group label get an adapter. Item 0 is a prompt, so with label
                // "Team" and groups A and B the items are "Select Team ▼", "A", "B".
                // validateFields and saveUser both treat position 0 as "nothing chosen".
                theme.groupTitleLabel?.let{
                    val adapter = ArrayAdapter<Any>(activity!!, android.R.layout.simple_spinner_item)
                    adapter.add("Select " + it + " \u25bc")
                    adapter.addAll(theme.userGroupList)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    groupSpinner!!.adapter = adapter
                }

                themeWidget(miles)
                themeWidget(kilometers)
                hideKeyboard()
            }
        }
        return rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Views are not bound yet, so these assignments only restore the flags; onStart applies
        // them to the layout.
        if (savedInstanceState != null) {
            Log.d(TAG, "onCreate with saved state")
            isRegistrationMode = savedInstanceState.getBoolean("registrationMode")
            isEditMode = savedInstanceState.getBoolean("editMode")
        } else {
            Log.d(TAG, "onCreate new")
        }
    }

    override fun onStart() {
        super.onStart()

        Log.v(TAG, "onStart:")
        // Self-assignment re-runs the setter now that the views exist, applying visibility for the
        // current mode and event.
        isRegistrationMode = isRegistrationMode

        // Attributes are hidden first, then the custom fields are shown and the user is loaded.
        // This order makes validateNotEmpty see final visibilities.
        hideUnusedAttributes()
        showCustomAttributes()

        loadUser()

        // The status rows read device, step and ticket data, and are only filled outside
        // registration, where they are visible.
        if (true != isRegistrationMode) {
            updateVersion()
            updateTracker()

            updateStepsUploaded()
            updateScansUploaded()

            updateAttendance()
        }
        hideKeyboard()

        // launchMode assumes the host is an AccountSettingsActivity with a support action bar.
        if (launchMode) {
            (activity as AccountSettingsActivity).getSupportActionBar()!!.setDisplayHomeAsUpEnabled(false)
        } else {
            alreadyRegistered!!.visibility = View.GONE
            branding!!.visibility = View.GONE
        }
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putBoolean("registrationMode", isRegistrationMode)
        savedInstanceState.putBoolean("editMode", isEditMode)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        Log.v(TAG, "onAttach:")
        // Registers this fragment with its host. A host of another type ends in a
        // ClassCastException with an explanatory message.
        try {
            val host = activity as AccountSettingsActivity?
            host!!.onMainFragmentAttach(this)
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener")
        }

    }

    private fun registerUser() {
        // Registration is a save in registration mode followed by a login record, saved
        // credentials and navigation to the next setup screen.
        val activityLocal = activity ?: return

        saveUser(object:AccountSettingsActivity.SaveCallback {
            override fun success() {
                val userService = UserService(activityLocal)
                userService.recordLogin()

                val user = userService.currentUser
                // Credentials are saved from the visible email and password fields. If there is no
                // user or no current event, the screen stays where it is.
                if (user != null) {
                    CredentialHelper.saveCredentials(loginPreferences, true, email!!.text.toString(), password!!.text.toString())
                    currentEvent?.let {
                        val classToLaunch = ActivityNavigator.navigateForSetup(it, user)
                        val intent = Intent(activityLocal, classToLaunch)
                        intent.putExtra("hide_up_button", true)
                        activityLocal.startActivity(intent)
                        // Finishing keeps the registration screen out of the back stack.
                        activityLocal.finish()
                    }
                }
            }

            override fun failure(message: String?) {
                // A null message is dropped without a dialog.
                if (message != null) {
                    Dialogs.ErrorDialog().setErrorMessage("Save Error", message, false).show(fragmentManager!!, "SAVE_ERROR")
                }
            }
        })

    }

    /**
     * If a tracker is paired, it is unpaired through the server and the tracker chooser opens on
     * success. Otherwise the chooser opens directly.
     */
    private fun togglePairing() {
        val activity = activity ?: return

        val deviceService = DeviceService(activity)
        val pairedDevice = deviceService.pairedDevice
        if (pairedDevice != null) {
            val userService = UserService(activity)
            val currentUser = userService.currentUser
            if (currentUser != null) {
                // Clears both the device reference and its id (0) on the user before sending the
                // update.
                currentUser.pairedDevice = null
                currentUser.pairedDeviceId = 0

                userService.serviceDelegate = object : ServiceDelegate {
                    override fun serviceFinished(service: AbstractService) {
                        val bluetoothActivity = bluetoothActivity
                        val host = this@AccountSettingsFragment.activity
                        if (bluetoothActivity != null && host != null) {
                            // After the server accepts, any live Bluetooth connection is closed
                            // and cleared so the app stops using the old tracker.
                            val activeDevice = DeviceManager.getInstance(bluetoothActivity).active
                            if (activeDevice != null) {
                                activeDevice.disconnect()
                                DeviceManager.getInstance(bluetoothActivity).active = null
                            }

                            val intent = Intent(host, ChooseTrackerActivity::class.java)
                            startActivity(intent)
                        }
                    }

                    override fun serviceFailed(service: AbstractService, message: String) {
                        val fragmentManager = fragmentManager
                        if (fragmentManager != null) {
                            Dialogs.ErrorDialog().setErrorMessage("Unpair Error", message, false).show(fragmentManager, "UNPAIR_ERROR")
                        }
                    }

                    override fun serviceProgress(service: AbstractService, progress: Int) {

                    }
                }
                userService.updateCurrentUser(currentUser)
            }

            // pairedDevice is non-null in this branch, so this always returns; the chooser below
            // is only reached when nothing was paired.
            if (pairedDevice != null) return
        }

        val intent = Intent(activity, ChooseTrackerActivity::class.java)
        startActivity(intent)
    }

    private fun attendNewEvent() {
        val activity = activity ?: return

        // Stored events and themes are deleted only after the session is cleared. The app then
        // restarts at MainActivity in a fresh task, dropping the current back stack.
        SessionManager(activity).clearSession {
            EventService(activity).deleteAllEvents()
            ThemeService(activity).deleteAllThemes()

            val intent = Intent(activity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            activity.finish()
        }
    }

    private fun updateStepsUploaded() {
        val activity = activity!!
        val stepsBlockService = StepsBlockService(activity)

        // The count with the first flag false is the total, and the one with it true is the synced
        // part.
        val stepRecords = stepsBlockService.countSteps(false, false)!!
        val syncedStepRecords = stepsBlockService.countSteps(true, false)!!

        val ticketService = TicketService(activity)
        val scanRecords = ticketService.ticketCount
        val unsyncedScanRecords = ticketService.findUnsynchronizedTickets()!!.size
        val syncedScanRecords = scanRecords - unsyncedScanRecords

        val totalRecords = (stepRecords + scanRecords)
        // Example: 8 step records (6 synced) plus 2 tickets (1 unsynced) gives (1 + 6) / 10 × 100
        // = 70%. floor turns 66.67 into 66. With no records at all, 0.0 / 0 is NaN and toInt gives
        // 0.
        val stepsUploaded = Math.floor((syncedScanRecords + syncedStepRecords).toDouble() / totalRecords * 100).toInt()

        stepsuploaded!!.text = "Sync Status: " + stepsUploaded + "%"
        stepsuploaded!!.isSelected = true
    }

    private fun updateScansUploaded() {
        val activity = activity!!
        val ticketService = TicketService(activity)
        val ticketCount = ticketService.ticketCount

        try {
            val unsyncedTickets = ticketService.findUnsynchronizedTickets()!!
            // Example: 4 tickets with 1 unsynchronized gives "Scans Uploaded: 75% (3 of 4)". Any
            // exception here leaves the previous text in place.
            val uploadedCount = ticketCount - unsyncedTickets.size

            val uploadedPercentage = Math.round(uploadedCount.toFloat() / ticketCount * 100)
            scansuploaded!!.text = "Scans Uploaded: $uploadedPercentage% ($uploadedCount of $ticketCount)"
            scansuploaded!!.isSelected = true
        } catch (ignored: Exception) { }

    }


    private fun updateVersion() {
        version!!.text = "Version " + BuildConfig.VERSION_NAME + " build " + BuildConfig.VERSION_CODE
    }

    private fun updateTracker() {
        val activity = activity
        val deviceService = DeviceService(activity)
        val pairedDevice = deviceService.pairedDevice
        if (pairedDevice != null) {
            // A paired device whose id is 0 is labeled "(unsynced)". The unpair button text flips
            // to match the pairing state.
            tracker!!.text = "Tracker paired: " + pairedDevice.name + (if (pairedDevice.id == 0) " (unsynced)" else "")
            unpair!!.text = "Unpair Tracker"
        } else {
            tracker!!.text = "No Tracker Paired"
            unpair!!.text = "Pair Tracker"
        }
    }

    private fun updateAttendance() {
        val activity = activity!!
        val userService = UserService(activity)
        val currentUser = userService.currentUser

        // The attending text is left unchanged unless the user, the active attendance and its
        // event are all present.
        if (currentUser != null) {
            val activeAttendance = currentUser.activeAttendance

            if (activeAttendance != null) {
                val attendedEvent = activeAttendance.event

                if (attendedEvent != null) {
                    attending!!.text = "Currently attending " + attendedEvent.title
                }
            }
        }
    }

    /**
     * The casts fix each id's widget type. All later code reaches the views only through these
     * fields.
     */
    private fun connectFields(rootView: View) {
        companyname = rootView.findViewById<View>(R.id.companyname) as EditText
        custom1 = rootView.findViewById<View>(R.id.custom1) as EditText
        custom2 = rootView.findViewById<View>(R.id.custom2) as EditText
        custom3 = rootView.findViewById<View>(R.id.custom3) as EditText
        custom4 = rootView.findViewById<View>(R.id.custom4) as EditText
        custom5 = rootView.findViewById<View>(R.id.custom5) as EditText
        accepttermandprivacy = rootView.findViewById<View>(R.id.accepttermandprivacy) as TextView
        branding = rootView.findViewById<View>(R.id.branding)
        email = rootView.findViewById<View>(R.id.email) as EditText
        firstname = rootView.findViewById<View>(R.id.firstname) as EditText
        lastname = rootView.findViewById<View>(R.id.lastname) as EditText
        jobtitle = rootView.findViewById<View>(R.id.jobtitle) as EditText
        groupSpinner = rootView.findViewById<View>(R.id.groupSpinner) as Spinner
        nickname = rootView.findViewById<View>(R.id.nickname) as EditText
        password = rootView.findViewById<View>(R.id.password) as EditText
        confirmpassword = rootView.findViewById<View>(R.id.confirmpassword) as EditText
        country = rootView.findViewById<View>(R.id.country)
        countryflag = rootView.findViewById<View>(R.id.countryflag) as ImageView
        countryname = rootView.findViewById<View>(R.id.countryname) as Button
        terms = rootView.findViewById<View>(R.id.terms) as Button
        policy = rootView.findViewById<View>(R.id.policy) as Button
        unpair = rootView.findViewById<View>(R.id.unpair) as Button
        attending = rootView.findViewById<View>(R.id.attending) as TextView
        attend = rootView.findViewById<View>(R.id.attend) as Button
        register = rootView.findViewById<View>(R.id.register) as Button
        alreadyRegistered = rootView.findViewById<View>(R.id.alreadyregistered) as Button
        version = rootView.findViewById<View>(R.id.version) as TextView
        tracker = rootView.findViewById<View>(R.id.tracker) as TextView
        stepsuploaded = rootView.findViewById<View>(R.id.stepsuploaded) as TextView
        scansuploaded = rootView.findViewById<View>(R.id.scansuploaded) as TextView
        metric = rootView.findViewById<View>(R.id.metric) as RadioGroup
        miles = rootView.findViewById<View>(R.id.miles) as RadioButton
        kilometers = rootView.findViewById<View>(R.id.kilometers) as RadioButton
        separator = rootView.findViewById(R.id.separator)
        separator2 = rootView.findViewById(R.id.separator2)
        separator3 = rootView.findViewById(R.id.separator3)
        separator4 = rootView.findViewById(R.id.separator4)
    }

    private fun loadUser() {
        val activity = activity!!
        val userService = UserService(activity)
        val currentUser = userService.currentUser
        if (currentUser != null) {
            email!!.setText(currentUser.email)
            firstname!!.setText(currentUser.firstName)
            lastname!!.setText(currentUser.lastName)

            companyname!!.setText(currentUser.companyName)
            jobtitle!!.setText(currentUser.jobTitle)
            custom1!!.setText(currentUser.custom1)
            custom2!!.setText(currentUser.custom2)
            custom3!!.setText(currentUser.custom3)
            custom4!!.setText(currentUser.custom4)
            custom5!!.setText(currentUser.custom5)

            if (currentUser.group != null) {
                // Selects the first adapter entry whose text equals the stored group. With no
                // match, the spinner keeps its current selection.
                AccountSettingsFragment.selectSpinnerItemByValue(groupSpinner, currentUser.group)
            } else {
                groupSpinner!!.setSelection(0)
            }
            nickname!!.setText(currentUser.nickName)
            countryname!!.text = currentUser.country

            // metric true selects kilometers, false selects miles, mirroring how saveUser reads
            // the radio group.
            metric!!.check(if (currentUser.metric) R.id.kilometers else R.id.miles)

            if (currentUser.countryCode2 != null) {
                // A missing flag resource falls back to the US flag, but countryCode still takes
                // the user's own code.
                try {
                    val flag_id = CountryHelper.getFlagImageId(activity, currentUser.countryCode2!!)
                    countryflag!!.setImageResource(flag_id)
                } catch (notFound: Resources.NotFoundException) {
                    Log.e(TAG, "No flag found for country with code: " + currentUser.countryCode2)
                    countryflag!!.setImageResource(CountryHelper.getFlagImageId(activity, "US"))
                }

                countryCode = currentUser.countryCode2!!
            }
        }
    }

    override fun saveUser(callback: AccountSettingsActivity.SaveCallback) {
        hideKeyboard()

        // Validation failure reports through the callback before any service call or progress
        // dialog.
        if (!validateFields()) {
            Log.v(TAG, "Validation failed")
            callback.failure("Please complete required fields")
            return
        }

        val activity = activity!!
        val mUserService = UserService(activity)

        var currentUser: User? = mUserService.currentUser

        // Registration builds a new User carrying the typed email. Editing changes the stored
        // current user and never copies the email field.
        if (true == isRegistrationMode) {
            currentUser = User()
            currentUser.email = email!!.text.toString()
        }

        if (currentUser != null) {
            currentUser.firstName = firstname!!.text.toString()
            currentUser.lastName = lastname!!.text.toString()

            currentUser.companyName = companyname!!.text.toString()
            currentUser.jobTitle = jobtitle!!.text.toString()
            currentUser.custom1 = custom1!!.text.toString()
            currentUser.custom2 = custom2!!.text.toString()
            currentUser.custom3 = custom3!!.text.toString()
            currentUser.custom4 = custom4!!.text.toString()
            currentUser.custom5 = custom5!!.text.toString()
            if (getCurrentTheme() != null && getCurrentTheme()!!.customLabels !=null){
                currentUser._customLabels = getCurrentTheme()!!.customLabels!!
            }
            // Position 0 is the prompt item, so leaving it selected keeps the user's previous
            // group.
            if (groupSpinner!!.selectedItemPosition != 0) {
                if (groupSpinner!!.selectedItem != null) {
                    currentUser.group = groupSpinner!!.selectedItem.toString()
                }
            }
            currentUser.nickName = nickname!!.text.toString()
            currentUser.countryCode2 = countryCode
            currentUser.country = countryname!!.text.toString()

            // The password is sent only if either box has text, so blank boxes leave the password
            // unchanged on update.
            if (password!!.text.length > 0 || confirmpassword!!.text.length > 0) {
                currentUser.password = password!!.text.toString()
                currentUser.passwordConfirmation = confirmpassword!!.text.toString()
            }

            currentUser.metric = metric!!.checkedRadioButtonId == R.id.kilometers

            val progress = Dialogs.Progress().setProgressTitle(if (true == isRegistrationMode) "Registering User" else "Updating Account Settings")
            progress.show(parentFragmentManager, "REGISTRATION_PROGRESS")

            // Both outcomes dismiss the progress dialog before calling back.
            // dismissAllowingStateLoss also works after the fragment's state is saved.
            mUserService.serviceDelegate = object : ServiceDelegate {
                override fun serviceFinished(service: AbstractService) {
                    progress.dismissAllowingStateLoss()
                    callback.success()
                }

                override fun serviceFailed(service: AbstractService, message: String) {
                    progress.dismissAllowingStateLoss()
                    callback.failure(message)
                }

                override fun serviceProgress(service: AbstractService, progress: Int) {

                }
            }

            if (true == isRegistrationMode) {
                currentEvent?.let {
                    mUserService.registerUser(currentUser, it.activationCode)
                } ?: mUserService.serviceDelegate.serviceFailed(mUserService, "No event is selected to register with")
            } else {
                mUserService.updateCurrentUser(currentUser)
            }
        } else {
            // In this branch the callback is never called.
            Log.v(TAG, "currentUser should not be null")
        }

    }

    private fun hideKeyboard() {
        val activity = activity!!
        val view = activity.currentFocus
        // Nothing happens unless some view in the activity has focus.
        if (view != null) {
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Checks stop at the first failure. Required fields come first, then the group choice, the
     * email format, and password match before length.
     */
    private fun validateFields(): Boolean {
        if (!validateNotEmpty(email!!)) return false
        if (!validateNotEmpty(firstname!!)) return false
        if (!validateNotEmpty(lastname!!)) return false
        if (!validateNotEmpty(companyname!!)) return false
        if (!validateNotEmpty(nickname!!)) return false

        if (true == isRegistrationMode) {
            // Passwords are mandatory only when registering. When editing they are checked only if
            // either box has text.
            if (!validateNotEmpty(password!!)) return false
            if (!validateNotEmpty(confirmpassword!!)) return false
        }

        if (groupSpinner!!.visibility == View.VISIBLE) {
            // An unchosen group fails without setting any error text, since Spinner has no error
            // display.
            if (groupSpinner!!.selectedItemPosition == 0) return false
        }

        val emailValue = email!!.text.toString()

        if (!Patterns.EMAIL_ADDRESS.matcher(emailValue).matches()) {
            email!!.error = "Invalid email address format"
            return false
        }

        email!!.error = null

        if (password!!.text.length > 0 || confirmpassword!!.text.length > 0) {
            val passwordValue = password!!.text.toString()
            val confirmValue = confirmpassword!!.text.toString()

            if (passwordValue != confirmValue) {
                confirmpassword!!.error = "Your passwords must match"
                return false
            }

            confirmpassword!!.error = null

            // Example: "abc12" typed in both boxes passes the match check, then fails here at 5
            // characters.
            if (passwordValue.length < 6) {
                password!!.error = "Your password must be at least 6 characters in length"
                return false
            }

            password!!.error = null
        }

        return true
    }

    private fun validateNotEmpty(field: EditText): Boolean {
        // Hidden fields always pass, so attributes hidden by the theme or the event never block
        // saving.
        if (field.visibility != View.VISIBLE) return true

        if (field.text.length == 0) {
            // The message is built from the hint, e.g. hint "First Name" gives "First Name is
            // required".
            field.error = field.hint.toString() + " is required"
            return false
        } else {
            field.error = null
            return true
        }
    }

    /**
     * Maps theme-hideable attributes to their views. Any other attribute returns null.
     */
    private fun getViewForAttribute(userAttribute: UserAttribute): View? {
        when(userAttribute){
            UserAttribute.GROUP -> return groupSpinner
            UserAttribute.FIRSTNAME -> return firstname
            UserAttribute.LASTNAME -> return lastname
            UserAttribute.COMPANYNAME -> return companyname
            UserAttribute.JOBTITLE -> return jobtitle
            UserAttribute.COUNTRY -> return country
            else -> return null
        }
    }

    private fun getCustomAttributeViews(): Array<EditText?>{
        return arrayOf(custom1, custom2, custom3, custom4, custom5)
    }

    /**
     * Every attribute in the theme's hidden set must map to a view in getViewForAttribute, or the
     * non-null assertion throws.
     */
    private fun hideUnusedAttributes() {
        getCurrentTheme()?.let{
            for (userAttribute in it.hiddenUserAttributeSet) {
                val view = getViewForAttribute(userAttribute)
                view!!.visibility = View.GONE
            }
        }
    }

    /**
     * Labels are applied to custom1 to custom5 in order, so the theme may define at most five; a
     * sixth would index past the array. Fields without a label keep their layout visibility.
     * Challenge-profile events hide the labeled ones.
     */
    private fun showCustomAttributes() {
        getCurrentTheme()?.let{
            var is_challenge = currentEvent?.usesChallengeProfile?:false
            var index: Int = 0
            for (customAttribute in it.customLabelList) {
                val field = getCustomAttributeViews()[index]
                field!!.visibility = if (is_challenge) View.GONE else View.VISIBLE
                field.hint = customAttribute
                index++
            }
        }
    }

    companion object {
        private var TAG = AccountSettingsFragment::class.java.simpleName

        /**
         * Matches items by their toString text and selects the first hit. A null spinner, a
         * non-ArrayAdapter adapter or no matching item leaves the selection unchanged.
         */
        private fun selectSpinnerItemByValue(spnr: Spinner?, value: String?) {
            val adapter = spnr?.adapter as? ArrayAdapter<*>
            if (adapter != null) {
                for (position in 0 until adapter.getCount()) {
                    if (adapter.getItem(position).toString() == value) {
                        spnr.setSelection(position)
                        return
                    }
                }
            }
        }
    }
}
