/*
 * Shows the email form bound to the activity-scoped view model and wires up the send button. On a
 * tap, the view model validates the recipient and subject, and only when they pass is the ticket
 * granted through RequiresTicketCode. Each start reloads the form from the ticket configuration
 * and runs the ticket check.
 */
package com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import com.solrodor.helpers.Dialogs
import com.solrodor.helpers.RequiresTicketCode
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment
import com.solrodor.walkingchallenge.app.databinding.EmailConnectFragmentBinding

class EmailConnectFragment : ThemeableFragment(), RequiresTicketCode {
    override var okDialog: Dialogs.OkDialog? = null
    override var errorDialog: Dialogs.ErrorDialog? = null
    /**
     * Scoped to the activity, so this is the same instance whose ticketCode the activity set.
     */
    override val viewModel: EmailConnectViewModel by activityViewModels()
    override val fragmentActivity get() = this.activity
    lateinit var binding: EmailConnectFragmentBinding


    companion object {
        fun newInstance() = EmailConnectFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.email_connect_fragment, container, false)
        binding.viewmodel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        binding.sendButton.setOnClickListener {
            // Runs pending binding updates before validate reads the fields.
            binding.executePendingBindings()
            viewModel.validate {
                if (it) grantTicket(viewModel.ticketCode?.code)
            }
        }

        themeWidget(binding.sendButton)

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        viewModel.start()
        // The callback given to verifyTicket disables the send button.
        verifyTicket {
            binding.sendButton.isEnabled = false
        }
    }
}
