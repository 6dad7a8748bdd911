/*
 * Lists the stored events in a sorted list, lets the user pick one, and on the next button either
 * installs it at once or first asks for an activation code. Installing makes the event current
 * through EventService, restarts MainActivity in a fresh task and finishes the host activity. The
 * list and button are wired only when the service returns events. selectEvent records the choice
 * that validateSelectedEvent and installSelectedEvent then rely on.
 */
package com.solrodor.walkingchallenge.app.eventselection

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.solrodor.helpers.Dialogs
import com.solrodor.model.Event
import com.solrodor.services.EventService
import com.solrodor.walkingchallenge.app.MainActivity
import com.solrodor.walkingchallenge.app.R

class EventSelectionFragment : Fragment() {

    private lateinit var nextButton: Button

    private var selectedEvent: Event? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.fragment_event_selection, container, false)

        // The list is set up only when attached to an activity and getAllEvents returns non-null.
        // Otherwise the bare layout is returned and nextButton stays uninitialized.
        activity?.let {
            EventService(activity!!).getAllEvents()?.let {
                val listItems = it.sortedWith(Comparator { t0: Event, t1: Event -> compareEvents(t0, t1) })
                nextButton = v.findViewById<Button>(R.id.nextButton)

                val adapter = ArrayAdapter<Event>(activity!!, android.R.layout.simple_list_item_1, listItems)
                val listView = v.findViewById<ListView>(R.id.eventList)
                listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(adapterView: AdapterView<*>, view: View?, i: Int, l: Long) {
                        selectEvent(adapterView, i)
                    }
                })
                listView.adapter = adapter
                nextButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        validateSelectedEvent()
                    }
                })
            }
        }
        return v
    }

    // Higher priority first, then earlier start time, then title ignoring case
    private fun compareEvents(t0: Event, t1: Event): Int {

        // Example: priorities 3 and 1 compare as positive, which is negated to negative, so the
        // priority-3 event sorts ahead.
        var result = t0.priority.compareTo(t1.priority)
        if (result != 0) {
            return -result
        } else {
            // Events tied on priority must have a non-null startTime, and events tied on time a
            // non-null title, because of the !! operators.
            result = t0.startTime!!.compareTo(t1.startTime)
            if (result == 0) {
                result = t0.title!!.compareTo(t1.title!!, ignoreCase = true)
            }
        }

        return result
    }

    private fun selectEvent(adapterView: AdapterView<*>, i: Int) {
        nextButton.setEnabled(true)
        // The item comes from the adapter, so it is the event at that row of the sorted list.
        selectedEvent = adapterView.getItemAtPosition(i) as Event
    }

    private fun validateSelectedEvent() {
        // Requires a prior selection; with none, the !! throws.
        if (this.selectedEvent!!.needsActivitionCodeCheck) {
            val dialog = Dialogs.PasswordDialog()
            dialog.setMessage(
                    "Enter Activation Code",
                    "This challenge requires an activation code",
                    this.selectedEvent!!.activationCode
            )
            // Installation happens only from the dialog's onOk. Cancel does nothing and keeps the
            // current selection, so the user can press next again.
            dialog.setDelegate(object : Dialogs.DialogDelegate {
                override fun onOk() {
                    installSelectedEvent()
                }

                override fun onCancel() {
                }
            })
            activity?.let{
                activity?.supportFragmentManager?.let { dialog.show(it, "CHECK_ACTIVATION_CODE") }
            }
         } else {
            installSelectedEvent()
        }
    }

    private fun installSelectedEvent() {
        selectedEvent?.let {
            val eSvc = EventService()
            eSvc.makeCurrent(selectedEvent!!)
            activity?.let {
                val intent = Intent(activity, MainActivity::class.java)
                // Clearing the task leaves MainActivity as its only activity, and TASK_ON_HOME
                // sends back from it to the home screen instead of to event selection.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                startActivity(intent)
                it.finish()
            }
        }
    }

    companion object {

        protected var TAG = EventSelectionFragment::class.java.simpleName
    }
}
