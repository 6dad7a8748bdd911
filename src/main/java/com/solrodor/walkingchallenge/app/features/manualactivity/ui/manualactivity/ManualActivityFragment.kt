/*
 * Lets the user choose an activity, hours and minutes on three NumberPickers and pass the
 * resulting step count on for submission. Every picker change goes through PickerValueListener,
 * which copies the picker values into the view model's selected activity, shows its step
 * equivalent and enables submit. A new choices list from the activity-scoped view model rebuilds
 * all pickers. The submit click hands the selected activity's description and steps to
 * grantTicket.
 */
package com.solrodor.walkingchallenge.app.features.manualactivity.ui.manualactivity

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.RequiresTicketCode
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ManualActivityFragment : ThemeableFragment(), RequiresTicketCode {
    /**
     * activityViewModels returns the instance held by the host activity, so other fragments of
     * that activity see the same choices and selected activity.
     */
    override val viewModel: ManualActivityViewModel by activityViewModels()

    override var okDialog: Dialogs.OkDialog? = null
    override var errorDialog: Dialogs.ErrorDialog? = null
    override val fragmentActivity: FragmentActivity? get() = activity

    lateinit var instructions: TextView
    lateinit var feedback: TextView
    lateinit var submitButton: Button
    lateinit var choicesPicker: NumberPicker
    lateinit var hoursPicker: NumberPicker
    lateinit var minutesPicker: NumberPicker
    /**
     * Starts true; the block passed to verifyTicket in onStart sets it false, after which
     * onValueChange keeps the button disabled whatever the step count.
     */
    private var submitAllowed = true

    companion object {
        fun newInstance() = ManualActivityFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.manual_activity_fragment, container, false)

        // initialize view dependencies
        instructions = view.findViewById(R.id.instructions)
        // When ticketCode is null, the instructions text is set to null and shows nothing.
        instructions.text = viewModel.ticketCode?.descr
        feedback = view.findViewById(R.id.feedback)

        choicesPicker = view.findViewById(R.id.choices)
        // The formatter turns each picker index into the label of the choice at that index.
        choicesPicker.setFormatter(ChoicesPickerFormatter())

        // Each new choices list rebuilds every picker, which resets the choice, hours and minutes
        // back to their first values; the selection, feedback and submit button follow them.
        viewModel.choices.observe(viewLifecycleOwner) {
            lifecycleScope.launch(Dispatchers.Main) {
                initializePickers(view)
                // The listener ignores its arguments, so calling it with a null picker copies the
                // freshly reset values into the selected activity and refreshes the feedback and
                // button.
                PickerValueListener().onValueChange(null, 0, 0)
            }
        }

        initializeSubmit(view)
        initializePickers(view)

        // Stays disabled until a value change computes more than zero steps.
        submitButton.isEnabled = false

        return view
    }

    override fun onStart() {
        super.onStart()
        viewModel.load()
        verifyTicket { submitAllowed = false }
    }

    private fun initializeSubmit(rootView: View) {
        submitButton = rootView.findViewById(R.id.submit_button)
        submitButton.setOnClickListener { submitManualEntry() }
        themeWidget(submitButton)
    }

    internal fun initializePickers(rootView: View) {
        choicesPicker = rootView.findViewById(R.id.choices)
        hoursPicker = rootView.findViewById(R.id.hours)
        minutesPicker = rootView.findViewById(R.id.minutes)

        // only set up the choices picker when there are choices to show
        val choices = viewModel.choices.value
        // With null or empty choices, the choices picker keeps whatever range and listener it had
        // before.
        if (choices != null && choices.size != 0) {
            choicesPicker.minValue = 0
            choicesPicker.maxValue = choices.size - 1
            choicesPicker.value = 0
            choicesPicker.wrapSelectorWheel = true
            choicesPicker.setOnValueChangedListener(PickerValueListener())
        }

        // initialize hours range
        hoursPicker.minValue = 0
        // Hours run from 0 to 3 without wrapping, so the longest entry is 3 hours 59 minutes.
        hoursPicker.maxValue = 3
        hoursPicker.value = 0
        hoursPicker.wrapSelectorWheel = false
        hoursPicker.setOnValueChangedListener(PickerValueListener())

        // initialize minutes range
        minutesPicker.minValue = 0
        minutesPicker.maxValue = 59
        minutesPicker.value = 0
        minutesPicker.wrapSelectorWheel = false
        minutesPicker.setOnValueChangedListener(PickerValueListener())

        // hide the choices picker's text field and clear its input filters
        val firstChild: View? = choicesPicker.getChildAt(0)
        // Relies on the picker's first child being its input field; if that child is not an
        // EditText, only its visibility changes.
        if (firstChild != null) {
            firstChild.visibility = View.INVISIBLE
            if (firstChild is EditText) {
                firstChild.filters = arrayOfNulls<InputFilter>(0)
            }
        }
    }

    private inner class PickerValueListener : NumberPicker.OnValueChangeListener {
        override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
            lifecycleScope.launch(Dispatchers.Main) {
                // When no activity is selected, nothing is updated and the button keeps its state.
                val selectedActivity = viewModel.selectedManualActivity

                selectedActivity?.let {
                    // Stores the first element of the pair at the picker's index; if choices is
                    // null, choice becomes null.
                    it.choice = viewModel.choices.value?.get(choicesPicker.value)?.first
                    it.hours = hoursPicker.value
                    it.minutes = minutesPicker.value

                    // Steps are read after all three fields are set; 0 steps leaves the feedback
                    // empty and disables submit, while 1200 steps shows "Equivalent to: 1200
                    // steps".
                    feedback.text = if (it.steps == 0) "" else "Equivalent to: ${it.steps} steps"

                    submitButton.isEnabled = submitAllowed && it.steps > 0
                }
            }
        }
    }

    private inner class ChoicesPickerFormatter : NumberPicker.Formatter {
        override fun format(value: Int): String {
            return viewModel.choices.value?.let {
                // An empty list yields an empty label; otherwise the label is the first element of
                // the pair at that index.
                return if (it.isEmpty()) "" else it[value].first
            } ?: ""
        }
    }

    private fun submitManualEntry() {
        viewModel.selectedManualActivity?.let {
            // Does nothing when no activity is selected.
            grantTicket(it.description, it.steps)
        }
    }
}
