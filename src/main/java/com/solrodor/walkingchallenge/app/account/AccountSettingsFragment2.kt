/*
 * Runs the account screen in two modes: registering a new account, or editing the signed-in
 * account, with widget visibility switched between them. onCreateView inflates the layout,
 * connects the views and sets created; only after that does the isRegistrationMode setter touch
 * views. onStart reapplies the stored mode and fills the form from the current user; outside
 * registration it also refreshes the version, tracker, sync and attendance lines. Typing marks the
 * form dirty, and the flag is forwarded to the hosting AccountSettingsActivity. Saving runs
 * validateFields, then a UserService call whose delegate dismisses a progress dialog and either
 * closes the host or hands off to a SaveCallback; registerUser supplies that callback.
 */
package com.solrodor.walkingchallenge.app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.solrodor.devices.DeviceManager
import com.solrodor.helpers.ActivityNavigator
import com.solrodor.helpers.ClickableTextViewHelper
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
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.BluetoothActivity
import com.solrodor.walkingchallenge.app.BuildConfig
import com.solrodor.walkingchallenge.app.LoginActivity
import com.solrodor.walkingchallenge.app.MainActivity
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.pairing.ChooseTrackerActivity

class AccountSettingsFragment2 : ThemeableFragment(), HasRegistrationMode {
    /**
     * Backing flag for dirty. Writing it directly skips the host notification that the dirty
     * setter performs.
     */
    var _dirty = false
    /**
     * Read in onStart. When true, up navigation is removed from the host's action bar; when false,
     * the already-registered button and branding are hidden instead.
     */
    override var launchMode = false
    /**
     * Every write goes to the host's setDirty, including false, so the host's flag always matches
     * this one.
     */
    override var dirty: Boolean
        get() = _dirty
        set(value) {
            _dirty = value
            // The safe cast yields null while detached or under another host, and then only the
            // local flag changes.
            val host = activity as? AccountSettingsActivity
            host?.setDirty(value)
        }

    /**
     * Raw mode flag, kept across recreation through onSaveInstanceState and onCreate. Assigning it
     * directly changes no views; onStart pushes it through isRegistrationMode.
     */
    @JvmField
    var registrationMode = false

    /**
     * Applies the mode to the views. While detached, the new value is dropped entirely. Before
     * onCreateView has finished, it is only stored, and onStart reapplies it once the views exist.
     */
    override var isRegistrationMode: Boolean
        get() = registrationMode
        set(value) {
            if (activity == null) return
            registrationMode = value
            if (!created) return
            // Status and tracker widgets belong to edit mode only: true gives GONE, false gives
            // VISIBLE.
            val visibleIf = if (value) View.GONE else View.VISIBLE
            version.visibility = visibleIf
            tracker.visibility = visibleIf
            unpair.visibility = visibleIf
            attending.visibility = visibleIf
            val theme = getCurrentTheme()
            // The attend button follows the mode only when the theme allows switching events;
            // otherwise it is INVISIBLE in both modes and keeps its layout space. For example,
            // registration with allowEventSwitch true gives GONE, and with it false gives
            // INVISIBLE.
            attend.visibility = if (theme?.allowEventSwitch == true) visibleIf else View.INVISIBLE
            stepsuploaded.visibility = visibleIf
            // Hidden in both modes, although updateScansUploaded still fills in its text.
            scansuploaded.visibility = View.GONE
            separator2.visibility = visibleIf
            separator3.visibility = visibleIf
            separator4.visibility = visibleIf

            // If we are registering, hide everythig but the email and password, vice versa
            val registrationVisibleIf = if (value) View.VISIBLE else View.GONE
            register.visibility = registrationVisibleIf
            val notRegistrationVisibleIf = if (value) View.GONE else View.VISIBLE
            // The separate terms and policy buttons appear only outside registration. During
            // registration, the clickable agreement line below takes their place.
            terms.visibility = notRegistrationVisibleIf
            policy.visibility = notRegistrationVisibleIf

            // The links are rebuilt on every mode change, so they pick up the theme current at
            // that moment.
            setupTermsAndPrivacyLinks()

            agreementText.visibility = registrationVisibleIf
            agreement.visibility = registrationVisibleIf
            accepttermandprivacy.visibility = registrationVisibleIf

            isEditMode = value

            // Events without steps have no use for the tracker pairing controls
            val event = currentEvent
            // Runs after the general visibility rules so that it overrides them: for such events
            // the tracker row stays hidden even in edit mode.
            if (event?.hasNoSteps == true) {
                tracker.visibility = View.GONE
                unpair.visibility = View.GONE
                separator2.visibility = View.GONE
            }
        }

    /**
     * Host seen as a BluetoothActivity for DeviceManager access; null while detached.
     */
    val bluetoothActivity: BluetoothActivity?
        get() = activity as BluetoothActivity?

    private val currentEvent: Event?
        get() = EventService().currentEvent

    /**
     * Saved and restored with the instance state alongside registrationMode.
     */
    @JvmField
    var editMode = true

    // Set once the views have been connected in onCreateView
    private var created = false
    /**
     * Opened in onCreateView and used by registerUser to store the new account's email and
     * password.
     */
    private var loginPreferences: SharedPreferences? = null

    /**
     * A single watcher is shared by all five text fields; any edit sets dirty, which reaches the
     * host.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            dirty = true
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {}
    }

    // Link the XML controls here
    //
    private lateinit var email: TextInputEditText
    private lateinit var firstname: TextInputEditText
    private lateinit var lastname: TextInputEditText
    private lateinit var password: TextInputEditText
    private lateinit var confirmpassword: TextInputEditText
    private lateinit var agreement: View
    private lateinit var agreementText: TextView
    private lateinit var agreementCheck: CheckBox
    private lateinit var accepttermandprivacy: TextView
    private lateinit var branding: View
    private lateinit var terms: Button
    private lateinit var policy: Button
    private lateinit var unpair: Button
    private lateinit var attending: TextView
    private lateinit var attend: Button
    private lateinit var register: Button
    private lateinit var alreadyRegistered: Button
    private lateinit var tracker: TextView
    private lateinit var version: TextView
    private lateinit var stepsuploaded: TextView
    private lateinit var scansuploaded: TextView
    private lateinit var separator2: View
    private lateinit var separator3: View
    private lateinit var separator4: View
    /**
     * Builds the two clickable spans of the agreement line. The link texts come from the
     * terms_privacy_links array and are handed to ClickableTextViewHelper with the spans in the
     * same order, terms first, then privacy. Returns without changes while detached or when no
     * theme is current.
     */
    fun setupTermsAndPrivacyLinks() {
        val ctx = activity ?: return
        val theme = getCurrentTheme() ?: return
        val res = resources
        val links = res.getStringArray(R.array.terms_privacy_links)
        val terms = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // ctx and theme are captured at build time, so a click opens the URLs of the theme
                // active when the links were last built.
                val intent = Intent(ctx, WebViewActivity::class.java)
                intent.putExtra("Title", "Terms Of Use")
                intent.putExtra("ContentUrl", theme.termsURL.toString())
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Colours the link text with the theme's secondaryColorId instead of the default
                // link colour.
                ds.color = theme.secondaryColorId
            }
        }
        val privacy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(ctx, WebViewActivity::class.java)
                intent.putExtra("Title", "Privacy Policy")
                intent.putExtra("ContentUrl", theme.privacyURL.toString())
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = theme.secondaryColorId
            }
        }
        ClickableTextViewHelper.createLink(
            accepttermandprivacy,
            "I agree to the Terms of Use and Privacy Policy",
            links,
            arrayOf<ClickableSpan>(terms, privacy)
        )
    }

    // Will be called before onActivityCreated
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Layout the default "blank" view of the fragment
        val rootView = inflater.inflate(R.layout.fragment_account_settings2, container, false)
        // Without a host or theme, the bare layout is returned unwired, and created stays false,
        // so the mode setter leaves the views alone.
        if (activity == null) return rootView
        // This theme is captured by the terms and policy click handlers below.
        val theme = getCurrentTheme() ?: return rootView

        // Load the saved credentials, if available
        loginPreferences = activity?.getSharedPreferences(CredentialHelper.LOGIN_PREFS, Context.MODE_PRIVATE)

        // Connect up the views in the ViewLayout
        connectFields(rootView)

        // Connect the button
        register.setOnClickListener { registerUser() }
        // Each button is themed right after its listener is set; attend and the checkbox are
        // themed further down.
        themeWidget(register)
        alreadyRegistered.setOnClickListener { startActivity(Intent(activity, LoginActivity::class.java)) }
        themeWidget(alreadyRegistered)
        unpair.setOnClickListener { togglePairing() }
        themeWidget(unpair)
        terms.setOnClickListener {
            activity ?: return@setOnClickListener
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("Title", "Terms Of Use")
            intent.putExtra("ContentUrl", theme.termsURL.toString())
            startActivity(intent)
        }
        policy.setOnClickListener {
            activity ?: return@setOnClickListener
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("Title", "Privacy Policy")
            intent.putExtra("ContentUrl", theme.privacyURL.toString())
            startActivity(intent)
        }
        attend.setOnClickListener { attendNewEvent() }
        // Registration starts disabled. Each click on the agreement checkbox copies its checked
        // state to the button, so the button can be used only while the box is ticked.
        register.isEnabled = false
        agreementCheck.setOnClickListener { v -> register.isEnabled = agreementCheck.isChecked }
        themeWidget(agreementCheck)
        themeWidget(attend)
        setupDirtyWatchers()
        hideKeyboard()
        // Set last so that the mode setter never runs against views that are not yet connected.
        created = true
        return rootView
    }

    override fun onStart() {
        super.onStart()
        Log.v(TAG, "onStart:")
        // Re-runs the setter now that the views exist, applying a mode that was stored earlier or
        // restored from saved state.
        isRegistrationMode = registrationMode
        // Runs on every start, so unsaved edits are replaced by the stored user's values and dirty
        // is reset.
        loadUser()

        // The status lines are refreshed only in edit mode, since registration hides them.
        if (!isRegistrationMode) {
            updateVersion()
            updateTracker()
            updateStepsUploaded()
            updateScansUploaded()
            updateAttendance()
        }

        // Don't show a keyboard
        hideKeyboard()
        // The two branches are exclusive: launch mode loses up navigation, and any other mode
        // loses the registration-only items.
        if (launchMode) {
            // No up navigation in launch mode
            (activity as AccountSettingsActivity?)!!.supportActionBar!!.setDisplayHomeAsUpEnabled(false)
        } else {
            // Hide the registration-only items
            alreadyRegistered.visibility = View.GONE
            // Hidden whenever launchMode is false, whatever the registration mode.
            branding.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the flags written by onSaveInstanceState under the same keys; a fresh start
        // keeps the field defaults.
        if (savedInstanceState != null) {
            Log.d(TAG, "onCreate with saved state")
            registrationMode = savedInstanceState.getBoolean("registrationMode")
            editMode = savedInstanceState.getBoolean("editMode")
        } else {
            Log.d(TAG, "onCreate new")
        }
    }

    public override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // The keys must match the ones read in onCreate.
        savedInstanceState.putBoolean("registrationMode", registrationMode)
        savedInstanceState.putBoolean("editMode", editMode)
    }

    // The host must be an AccountSettingsActivity
    override fun onAttach(context: Activity) {
        // The fragment registers itself with the host so that the host can reach it, for example
        // for saveUser and the dirty flag.
        super.onAttach(context)
        Log.v(TAG, "onAttach:")
        try {
            // Any other host type fails the cast, and the exception is rethrown with a descriptive
            // message.
            val host = context as AccountSettingsActivity
            host.onMainFragmentAttach(this)
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * Relies on saveUser calling success only in registration mode; in edit mode a successful save
     * closes the host without reaching this callback.
     */
    private fun registerUser() {
        val ctx = activity ?: return
        saveUser(object : AccountSettingsActivity.SaveCallback {
            override fun success() {
                // Record the login and save the credentials.
                val svc = UserService(ctx)
                // The login is recorded before currentUser is read, and credentials are saved only
                // if a current user then exists.
                svc.recordLogin()
                val user = svc.currentUser
                if (user != null) {
                    // The credentials are taken from the form fields, not from the stored user.
                    CredentialHelper.saveCredentials(
                        loginPreferences,
                        true,
                        email.text.toString(),
                        password.text.toString()
                    )
                    // Go on to the setup screen for the current event
                    val evt = currentEvent
                    // Without a current event, the user stays on this screen after registering.
                    if (evt != null) {
                        val intent = Intent(
                            ctx,
                            ActivityNavigator.navigateForSetup(evt, user)
                        )
                        // The setup screen receives the flag to hide its up button. The host is
                        // then finished so that back does not return to registration.
                        intent.putExtra("hide_up_button", true)
                        ctx.startActivity(intent)
                        ctx.finish()
                    }
                }
            }

            override fun failure(message: String?) {
                // A null message produces no dialog, so the failure passes silently.
                if (message != null) {
                    val saveDialog = Dialogs.ErrorDialog()
                        .setErrorMessage("Save Error", message, false)
                    val fm = fragmentManager!!
                    saveDialog.show(fm, "SAVE_ERROR")
                }
            }
        })
    }

    /**
     * Chooses between unpairing and pairing from the same pairedDevice that updateTracker uses to
     * label the button.
     */
    private fun togglePairing() {
        activity ?: return
        val deviceService = DeviceService(activity!!)
        val device = deviceService.pairedDevice
        // With a device paired, the pairing is first cleared on the current user and sent to the
        // server through updateCurrentUser. The local device is disconnected only after that call
        // finishes.
        if (device != null) {
            // Disassociated the device from the user
            val userService = UserService(activity!!)
            val user = userService.currentUser
            if (user != null) {
                user.pairedDevice = null
                user.pairedDeviceId = 0
                userService.setServiceDelegate(object: ServiceDelegate{
                    override fun serviceProgress(service: AbstractService, percentage: Int) {}
                    override fun serviceFinished(service: AbstractService) {
                        // Disconnect the active device
                        val activity = bluetoothActivity
                        // bluetoothActivity is needed for DeviceManager and the plain host for the
                        // intent; the pairing screen opens only when both are available.
                        val hostingActivity = this@AccountSettingsFragment2.activity
                        if (activity != null && hostingActivity != null) {
                            val mgr = DeviceManager.getInstance(activity)
                            val device = mgr.active
                            if (device != null) {
                                device.disconnect()
                                // After the disconnect, no device is left marked active.
                                DeviceManager.getInstance(activity).active = null
                            }
                            // GO to the pairing screen
                            startActivity(Intent(hostingActivity, ChooseTrackerActivity::class.java))
                        }
                    }

                    override fun serviceFailed(service: AbstractService, message: String) {
                        // When the fragment has no fragment manager, no error dialog is shown.
                        fragmentManager?.let { Dialogs.ErrorDialog().setErrorMessage("Unpair Error", message, false)
                            .show(it, "UNPAIR_ERROR")
                        }
                    }
                })
                // Starts the update; the delegate set above handles its outcome.
                userService.updateCurrentUser(user)
            }
        } else {
            // GO to the pairing screen
            startActivity(Intent(activity, ChooseTrackerActivity::class.java))
        }
    }

    /**
     * Everything after clearSession runs in its completion block: stored events and themes are
     * deleted, then MainActivity starts fresh.
     */
    private fun attendNewEvent() {
        val ctx = activity ?: return
        SessionManager(ctx).clearSession {
            val eventService = EventService(ctx)
            eventService.deleteAllEvents()
            val themeService =
                ThemeService(ctx)
            themeService.deleteAllThemes()
            val intent = Intent(ctx, MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK removes the existing task, so back from
            // MainActivity cannot reach the old screens; TASK_ON_HOME makes back from the new task
            // go to the home screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or
                    Intent.FLAG_ACTIVITY_TASK_ON_HOME
            startActivity(intent)
            ctx.finish()
        }
    }

    /**
     * Merges steps and scans into one percentage. For example, 900 total steps with 800 synced,
     * and 100 scans with 20 unsynced, give 880 of 1000, which shows as 88%.
     */
    private fun updateStepsUploaded() {
        val ctx = activity ?: return
        val svc = StepsBlockService(ctx)
        val totalSteps = svc.countSteps(false, false)
        val syncedSteps = svc.countSteps(true, false)
        val ticketService = TicketService(ctx)
        val totalScans = ticketService.ticketCount
        val unsynchronizedScans = ticketService.findUnsynchronizedTickets()!!.size
        val synchronizedScans = totalScans - unsynchronizedScans
        // When both totals are zero, 0.0 / 0.0 is NaN; floor keeps NaN and toInt turns it into 0,
        // so the line shows 0%.
        val denom = (totalScans + totalSteps!!).toDouble()
        val finalSynchronized = (synchronizedScans + syncedSteps!!).toDouble()
        // floor rounds down, so 99.9% displays as 99% until everything is synced.
        val progress = Math.floor(finalSynchronized / denom * 100).toInt()
        stepsuploaded.text = "Sync Status: $progress%"
        stepsuploaded.isSelected = true
    }

    /**
     * Here round is used, so 45 of 60 gives 75%, while 2 of 3 gives 66.67 and shows 67%. With no
     * scans, 0 / 0 rounds NaN to 0 and shows "0% (0 of 0)".
     */
    private fun updateScansUploaded() {
        val ctx = activity ?: return
        val service = TicketService(ctx)
        val totalScans = service.ticketCount
        // If the lookup throws, the previous text stays as it was.
        try {
            val unsynchronizedScans = service.findUnsynchronizedTickets()!!.size
            val synchronizedScans = totalScans - unsynchronizedScans
            val progress = Math.round(synchronizedScans.toFloat() / totalScans * 100)
            scansuploaded.text =
                "Scans Uploaded: $progress% ($synchronizedScans of $totalScans)"
            scansuploaded.isSelected = true
        } catch (e: Exception) {
            // Ignore
        }
    }

    private fun updateVersion() {
        version.text = "Version " + BuildConfig.VERSION_NAME + " build " + BuildConfig.VERSION_CODE
    }

    /**
     * The label and the pair/unpair button text follow the same pairedDevice lookup.
     */
    private fun updateTracker() {
        val deviceService = DeviceService(activity)
        val pairedDevice = deviceService.pairedDevice
        if (pairedDevice != null) {
            // A paired device whose id is 0 is marked unsynced, giving text such as "Tracker
            // paired: name (unsynced)".
            tracker.text = "Tracker paired: " + pairedDevice.name + if (pairedDevice.id == 0) " (unsynced)" else ""
            unpair.text = "Unpair Tracker"
        } else {
            tracker.text = "No Tracker Paired"
            unpair.text = "Pair Tracker"
        }
    }

    /**
     * Text is set only when the current user has an active attendance with an event; otherwise the
     * layout's text is left.
     */
    private fun updateAttendance() {
        val ctx = activity ?: return
        val userService = UserService(ctx)
        val aUser = userService.currentUser ?: return
        if (aUser.activeAttendance != null) {
            val activeAttendance = aUser.activeAttendance
            val aEvent = activeAttendance?.event
            if (aEvent != null) {
                attending.text = "Currently attending " + aEvent.title
            }
        }
    }

    /**
     * Must run before any other method touches the lateinit views; onCreateView calls it before
     * wiring listeners.
     */
    private fun connectFields(rootView: View) {
        branding = rootView.findViewById(R.id.branding)
        email = rootView.findViewById(R.id.email)
        firstname = rootView.findViewById(R.id.firstname)
        lastname = rootView.findViewById(R.id.lastname)
        password = rootView.findViewById(R.id.password)
        confirmpassword = rootView.findViewById(R.id.confirmpassword)
        terms = rootView.findViewById(R.id.terms)
        policy = rootView.findViewById(R.id.policy)
        unpair = rootView.findViewById(R.id.unpair)
        attending = rootView.findViewById(R.id.attending)
        agreementText = rootView.findViewById(R.id.agreementText)
        agreement = rootView.findViewById(R.id.agreement)
        agreementCheck = rootView.findViewById(R.id.agreementCheck)
        accepttermandprivacy = rootView.findViewById(R.id.accepttermandprivacy)
        attend = rootView.findViewById(R.id.attend)
        register = rootView.findViewById(R.id.register)
        alreadyRegistered = rootView.findViewById(R.id.alreadyregistered)
        version = rootView.findViewById(R.id.version)
        tracker = rootView.findViewById(R.id.tracker)
        stepsuploaded = rootView.findViewById(R.id.stepsuploaded)
        scansuploaded = rootView.findViewById(R.id.scansuploaded)
        separator2 = rootView.findViewById(R.id.separator2)
        separator3 = rootView.findViewById(R.id.separator3)
        separator4 = rootView.findViewById(R.id.separator4)
    }

    /**
     * Attached after connectFields. Every later setText, including the ones in loadUser, fires the
     * watcher.
     */
    private fun setupDirtyWatchers() {
        email.addTextChangedListener(textWatcher)
        firstname.addTextChangedListener(textWatcher)
        lastname.addTextChangedListener(textWatcher)
        password.addTextChangedListener(textWatcher)
        confirmpassword.addTextChangedListener(textWatcher)
    }

    /**
     * Fills the form from the stored user; with no user the fields keep their contents.
     */
    private fun loadUser() {
        val svc = UserService(activity!!)
        val user = svc.currentUser
        if (user != null) {
            email.setText(user.email)
            firstname.setText(user.firstName)
            lastname.setText(user.lastName)
        }
        // Reset after setText, because those calls fired the watcher and marked the form dirty.
        dirty = false
    }

    /**
     * A validation failure returns without calling the callback and without showing a dialog
     * beyond the field errors.
     */
    override fun saveUser(callback: AccountSettingsActivity.SaveCallback) {
        hideKeyboard()
        if (!validateFields()) {
            // Something went wrong while validating
            Log.v(TAG, "Validation failed")
            return
        }
        val svc = UserService(activity!!)
        var user = svc.currentUser
        // Registration always builds a fresh User; editing modifies the stored current user.
        if (isRegistrationMode) {
            user = User()
        }
        // Only the edit path can reach the else branch, since registration always has a user.
        if (user != null) {
            user.email = email.text.toString()
            user.firstName = firstname.text.toString()
            user.lastName = lastname.text.toString()
            // Only set a passsword if we have a value, otherwise we will have encoded a blank password
            if ((password.text != null && !password.text!!.isEmpty()) ||
                confirmpassword.text != null &&
                !confirmpassword.text!!.isEmpty()
            ) {
                // Both values are copied when either field is non-empty, so validateFields has
                // already matched them. Leaving both empty keeps the stored password unchanged on
                // update.
                user.password = password.text.toString()
                user.passwordConfirmation = confirmpassword.text.toString()
            }
            // User ops could take some time, so indicate that we are doing
            // something in the background
            val progressTitle = if (isRegistrationMode) "Registering User" else "Updating Account Settings"
            val progressDialog = Dialogs.Progress()
                .setProgressTitle(progressTitle)
            val fm = parentFragmentManager
            progressDialog.show(fm, "REGISTRATION_PROGRESS")
            svc.setServiceDelegate(object : ServiceDelegate {
                override fun serviceProgress(service: AbstractService, percentage: Int) {}
                override fun serviceFinished(service: AbstractService) {
                    // dismissAllowingStateLoss avoids an exception when the result arrives after
                    // the fragment's state has been saved.
                    progressDialog.dismissAllowingStateLoss()
                    // Edit mode ends by finishing the host; only registration reaches
                    // callback.success.
                    if (!isRegistrationMode) {
                        // Not registering, so close the host activity
                        val host = activity
                        host?.finish()
                    } else {
                        // Call the success handler if applicable
                        callback.success()
                    }
                }

                override fun serviceFailed(service: AbstractService, message: String) {
                    progressDialog.dismissAllowingStateLoss()
                    callback.failure(message)
                }
            })
            if (isRegistrationMode) {
                // Register with the activation code of the current event
                val evt = currentEvent
                if (evt != null) {
                    // The new account is registered against the current event's activation code.
                    // Without a current event no request is sent, and the user is told.
                    svc.registerUser(user, evt.activationCode)
                } else {
                    // A missing event goes through the same delegate, so the progress dialog is
                    // dismissed and callback.failure receives the message.
                    svc.serviceDelegate.serviceFailed(svc, "No event is selected to register with")
                }
            } else {
                // Edit mode sends the modified current user instead of registering a new one.
                svc.updateCurrentUser(user)
            }
        } else {
            Log.v(TAG, "currentUser should not be null")
        }
    }

    /**
     * Does nothing when no view in the host has focus.
     */
    private fun hideKeyboard() {
        val host = activity ?: return
        val view = host.currentFocus
        if (view != null) {
            val imm = host.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    private fun validateFields(): Boolean {
        // Each check runs before its && with the earlier results, so every empty field gets its
        // error at once, not just the first.
        val emailVal = validateNotEmpty(email)
        val firstnameVal = validateNotEmpty(firstname) && emailVal
        val lastnameVal = validateNotEmpty(lastname) && firstnameVal
        var confirmPasswordVal: Boolean
        // Passwords are required only during registration; in edit mode they stay optional.
        confirmPasswordVal = if (isRegistrationMode) {
            val passwordVal = validateNotEmpty(password) && lastnameVal
            validateNotEmpty(confirmpassword) && passwordVal
        } else {
            lastnameVal
        }

        // The format check runs only on a non-empty email; the empty case was flagged above. The
        // error is set on the TextInputLayout two parents up and cleared with null when the
        // address matches.
        if (!email.text.isNullOrEmpty()) {
            val layout = email.parent.parent as? TextInputLayout
            if (layout != null) {
                var emailError: String? = null
                if (!Patterns.EMAIL_ADDRESS.matcher(email.text.toString())
                        .matches()
                ) {
                    emailError = "Invalid email address format"
                    confirmPasswordVal = false
                }
                layout.error = emailError
            }
        }
        // Passwords are only checked when at least one of the fields is filled in
        if ((password.text.isNullOrEmpty() && confirmpassword.text.isNullOrEmpty())) {
            return confirmPasswordVal
        }
        val passwordStr = password.text.toString()
        val confirmStr = confirmpassword.text.toString()
        var wrapLayout = confirmpassword.parent.parent as? TextInputLayout
        if (wrapLayout != null) {
            var confirmError: String? = null
            // A mismatch is shown on the confirm field and fails validation, for example "secret1"
            // against "secret2".
            if (passwordStr != confirmStr) {
                confirmError = "Your passwords must match"
                confirmPasswordVal = false
            }
            wrapLayout.error = confirmError
        }

        // Enforce the minimum password length
        wrapLayout = password.parent.parent as? TextInputLayout
        if (wrapLayout != null) {
            var lengthError: String? = null
            // Lengths up to 5 fail, so "abc12" is rejected and "abc123" passes; passing clears any
            // earlier error.
            if (passwordStr.length <= 5) {
                lengthError = "Your password must be at least 6 characters in length"
                confirmPasswordVal = false
            }
            wrapLayout.error = lengthError
        }
        return confirmPasswordVal
    }

    /**
     * A field that is not VISIBLE always passes. The error text is built from the hint, so hint
     * "Email" gives "Email is required".
     */
    private fun validateNotEmpty(field: TextInputEditText): Boolean {
        if (field.visibility != View.VISIBLE) {
            // Not applicable in this case, ok to validate
            return true
        }
        val wrapLayout = field.parent.parent as? TextInputLayout
        // Without a TextInputLayout two parents up, the field passes even when empty.
        if (wrapLayout != null) {
            if (field.text.isNullOrEmpty()) {
                wrapLayout.error = field.hint.toString() + " is required"
                return false
            } else {
                wrapLayout.error = null
            }
        }
        return true
    }

    override var isEditMode: Boolean
        get() = true
        set(value) {}

    companion object {
        /**
         * Log tag used by this fragment's Log calls.
         */
        protected var TAG = AccountSettingsFragment2::class.java.simpleName
    }
}
