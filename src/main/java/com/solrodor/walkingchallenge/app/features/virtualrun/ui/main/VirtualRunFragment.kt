/*
 * Lets the user pick a finish time on three wheels, reports whether FiveKChronoAnalyzer says it
 * beats a record, and submits the time's description through grantTicket. On each wheel change,
 * PickerValueListener rebuilds selectedChrono from all three wheels and reanalyzes it. It then
 * enables the button only when the result is fully in and submission is still allowed. onStart
 * passes verifyTicket a callback that turns submission off for this fragment instance.
 */
package com.solrodor.walkingchallenge.app.features.virtualrun.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import com.solrodor.helpers.Chrono
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.FiveKChronoAnalyzer
import com.solrodor.helpers.RequiresTicketCode
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment

class VirtualRunFragment : ThemeableFragment(), RequiresTicketCode {
    companion object {
        fun newInstance() = VirtualRunFragment()
    }

    override val viewModel : VirtualRunViewModel by activityViewModels()
    override var okDialog: Dialogs.OkDialog? = null
    override var errorDialog: Dialogs.ErrorDialog? = null
    override val fragmentActivity: FragmentActivity? get() {
        return activity
    }

    lateinit var hoursPicker : NumberPicker
    lateinit var minutesPicker : NumberPicker
    lateinit var secondsPicker : NumberPicker
    lateinit var instructions : TextView
    /**
     * Only the verifyTicket callback clears this. The listener ANDs it in so that a later wheel
     * change cannot re-enable a button the callback disabled.
     */
    private var submitAllowed : Boolean = true
    lateinit var submitButton : Button
    lateinit var feedback : TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.virtual_run_fragment, container, false)
        instructions = view.findViewById(R.id.instructions)
        instructions.text = viewModel.ticketCode?.descr

        feedback = view.findViewById(R.id.feedback)
        
        initializeSubmit(view)
        initializePickers(view)

        return view
    }

    override fun onStart() {
        super.onStart()
        verifyTicket {
            submitButton.isEnabled = false
            submitAllowed = false
        }
    }

    private fun initializePickers(rootView: View) {
        hoursPicker = rootView.findViewById(R.id.hours)
        minutesPicker = rootView.findViewById(R.id.minutes)
        secondsPicker = rootView.findViewById(R.id.seconds)

        hoursPicker.minValue = 0
        hoursPicker.maxValue = 3
        hoursPicker.value = 0
        // With wrapping off, scrolling stops at 0 and 3 instead of jumping from 3 back to 0.
        hoursPicker.wrapSelectorWheel = false
        hoursPicker.setOnValueChangedListener(PickerValueListener())

        minutesPicker.minValue = 0
        minutesPicker.maxValue = 59
        minutesPicker.value = 45
        minutesPicker.wrapSelectorWheel = false
        minutesPicker.setOnValueChangedListener(PickerValueListener())

        secondsPicker.minValue = 0
        secondsPicker.maxValue = 59
        secondsPicker.value = 0
        secondsPicker.wrapSelectorWheel = false
        secondsPicker.setOnValueChangedListener(PickerValueListener())

        // Matches the wheels' starting values of 0:45:00. The listener fires only on user changes,
        // so without this line selectedChrono would stay null until a wheel moved.
        viewModel.selectedChrono = Chrono(0, 45, 0)

    }

    private fun initializeSubmit(rootView: View) {
        submitButton = rootView.findViewById<Button>(R.id.submit_button).apply {
            setOnClickListener { submitChrono() }
        }
        themeWidget(submitButton)
    }

    /**
     * Sends nothing while selectedChrono is null; otherwise its description string is what gets
     * granted.
     */
    private fun submitChrono() {
        (viewModel.selectedChrono?.description)?.let {
            grantTicket(it)
        }
    }

    private inner class PickerValueListener : NumberPicker.OnValueChangeListener {
        override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
            viewModel.selectedChrono = Chrono(hoursPicker.value, minutesPicker.value, secondsPicker.value)

            val classifier = FiveKChronoAnalyzer()
            // The non-null assertion holds because selectedChrono was assigned on the line above.
            val (recordName, fullyIn) = classifier.analyze(viewModel.selectedChrono!!)

            // Cleared first, so a time that beats no record shows an empty message rather than the
            // previous one.
            feedback.text = ""

            recordName?.let {
                feedback.text = "You beat $it"
                // A beaten record that is not fully in gets a request to verify or re-select
                // appended, and the button is disabled below.
                if(!fullyIn) {
                    feedback.text = "${feedback.text}\nContact support@runclub.example to verify your time or please re-select"
                }
            }

            // Example: with submitAllowed true, fullyIn false disables the button and fullyIn true
            // enables it. Once submitAllowed is false, no picker value enables it.
            submitButton.isEnabled = submitAllowed == true && fullyIn


        }

    }
}
