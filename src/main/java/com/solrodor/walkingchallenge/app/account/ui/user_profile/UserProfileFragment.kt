/*
 * Shows and edits the user's profile through a data-bound layout backed by a view model shared
 * with the host activity. onCreateView gives the view model new service instances, binds it,
 * themes the widgets, fills the selection-list fields and the country picker, and makes submit
 * save and then move on. onStart calls initData and onResume calls loadData every time the
 * fragment comes back into view. After a save, the next activity is chosen from the current user
 * and event, and this activity is finished.
 */
package com.solrodor.walkingchallenge.app.account.ui.user_profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.countrypicker.CountryPicker
import com.solrodor.helpers.ActivityNavigator
import com.solrodor.services.AttendanceService
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.services.UserProfileService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.databinding.UserProfileFragmentBinding

class UserProfileFragment : ThemeableFragment() {

    companion object {
        fun newInstance() = UserProfileFragment()
        val TAG: String = UserProfileFragment::class.java.simpleName
    }

    private lateinit var binding: UserProfileFragmentBinding
    /**
     * Scoped to the host activity, so other fragments of that activity get this same instance, and
     * it survives configuration changes.
     */
    internal val viewModel: UserProfileViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The services are replaced each time the view is created, before the list setup and click
        // handlers below call into the view model.
        viewModel.svc = UserProfileService(MyApp.applicationContext())
        viewModel.userSvc = UserService(MyApp.applicationContext())
        viewModel.eventSvc = EventService(MyApp.applicationContext())
        viewModel.themeSvc = ThemeService(MyApp.applicationContext())
        viewModel.attendanceSvc = AttendanceService(MyApp.applicationContext())

        // Setup data binding
        binding = DataBindingUtil.inflate(inflater, R.layout.user_profile_fragment, container, false)
        binding.viewmodel = viewModel
        // Without a lifecycle owner, LiveData used in binding expressions would not refresh the
        // views.
        binding.lifecycleOwner = viewLifecycleOwner
        val rootView = binding.root

        // Theme
        applyTheme(rootView)

        // Continue button
        binding.submit.setOnClickListener {
            // The fragment leaves the screen only through this callback, and only once saveData
            // invokes it.
            viewModel.saveData {
                gotoNextActivity()
            }
        }

        // Spinner fields datasources
        for (listSpec in listOf(
            Pair("group", binding.group),
            Pair("custom1", binding.custom1List),
            Pair("custom2", binding.custom2List),
            Pair("custom3", binding.custom3List),
            Pair("custom4", binding.custom4List),
            Pair("custom5", binding.custom5List),
            Pair("ethnicity", binding.ethnicityList)
        )) setupListField(listSpec.first, listSpec.second, viewModel.required(listSpec.first) == true)

        viewModel.getConfig()?.get("country")

        themeWidget(binding.countryname)
        // Opens a country dialog that starts on the stored code if the profile has one; the chosen
        // name and code go to the view model, and dismissing with state loss allowed avoids an
        // exception after state is saved.
        binding.countryname.setOnClickListener {
            val picker = CountryPicker.newInstance("Select Country")
            // Pass initial selection as country code here
            viewModel.profile.value?.countryCode2?.let { picker.setInitialSelection(it) }
            picker.setListener { name, code ->
                viewModel.updateCountry(name, code)
                picker.dismissAllowingStateLoss()
            }
            // If the fragment is detached, there is no activity and the picker is not shown.
            activity?.supportFragmentManager?.let { picker.show(it, "COUNTRY_PICKER") }
        }

        return rootView
    }

    override fun onStart() {
        super.onStart()
        viewModel.initData()
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadData()
    }

    private fun applyTheme(rootView : View) {
        // Only direct children of topLayout are themed, not nested views; if the layout has no
        // topLayout, nothing is themed.
        val topLayout = rootView.findViewById<LinearLayout>(R.id.topLayout)
        if (topLayout != null) {
            topLayout.children.forEach { child ->
                themeWidget(child)
            }
        }
    }

    internal fun gotoNextActivity() {
        // The user stays on this screen if the fragment is detached or if the current user or
        // event is unknown.
        if (activity != null) {
            val currentUser = viewModel.userSvc?.currentUser
            val currentEvent = viewModel.eventSvc?.currentEvent
            if (currentUser != null && currentEvent != null) {
                val activityClass = ActivityNavigator.navigateForSetup(currentEvent, currentUser)

                // Start next activity
                activity?.startActivity(
                    Intent(
                        activity,
                        activityClass
                    )
                )
                // Finishing removes the profile screen, so pressing back does not return to it.
                activity?.finish()

            }
        }
    }

    /**
     * Does nothing when values(name) is null. Optional lists get "--Clear--" first: ["A","B"]
     * becomes ["--Clear--","A","B"], in a copy that leaves the view model's list as it was. The
     * adapter's filter does nothing, so typed text never narrows the list.
     */
    private fun setupListField(name : String, textField: AutoCompleteTextView, required : Boolean) {
        viewModel.values(name)?.let {
            val adapter = UserProfileArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item)
            val values = ArrayList<String>(it)
            if (!required) {
                values.add(0, "--Clear--")
            }
            adapter.addAll(values)
            Log.v(TAG, "Setting $name adapter to $it")
            textField.setAdapter(adapter)
            // The field works as a picker, so focusing it hides the soft keyboard.
            textField.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    with(context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager) {
                        this?.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                }
            }
            // Only inserted text exactly equal to "--Clear--" becomes empty, so picking that entry
            // empties the field; any other text passes through unchanged.
            textField.filters =  arrayOf(InputFilter { source, _, _, _, _, _ ->
                // This hack converts "--Clear--" to ""
                if (source == "--Clear--") "" else source
            })
        }
    }
}
