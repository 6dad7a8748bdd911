/*
 * Holds the email form state as LiveData, filled from the ticket code's rendered configuration
 * map. start copies config entries into the fields. validate writes the edited recipient and
 * subject back into that map, checks them, then publishes the error map before reporting the
 * result.
 */
package com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect

import android.util.Patterns
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solrodor.helpers.TicketCodeViewModel
import com.solrodor.model.TicketCode

class EmailConnectViewModel : ViewModel(), TicketCodeViewModel {

    override var ticketCode: TicketCode? = null
        get() {
            return field
        }
        set(value) {
            field = value
        }
    override var needsTicketAward = true
    override var needsTicketVerification = true
    var instructions: MutableLiveData<String> =
        MutableLiveData("Contact the sponsor to earn bonus points during the challenge.")
    var from: MutableLiveData<String> = MutableLiveData()
    var to: MutableLiveData<String> = MutableLiveData()
    var subject: MutableLiveData<String> = MutableLiveData()
    var body: MutableLiveData<String> = MutableLiveData()
    var sendMessage: MutableLiveData<String> = MutableLiveData("Email this message to the Sponsor")
    val sendVisibility = MutableLiveData<Int>(View.VISIBLE)
    var validationErrors = MutableLiveData<HashMap<String, String>>()

    /**
     * True only when the config's "options" entry contains "<field>_editable". For example,
     * "subject" with options "subject_editable" gives true, and a missing ticket code or options
     * entry gives false.
     */
    fun isEditable(field: String): Boolean {
        return ticketCode?.renderedConfig?.get("options")?.contains("${field}_editable") ?: false
    }

    fun maxLines(field: String): Int {
        return if (isEditable(field)) 1 else Int.MAX_VALUE
    }

    fun start() {
        ticketCode?.renderedConfig?.let {
            instructions.value = it["instructions"]
            // A "reply-to" entry takes precedence over "from".
            from.value = it["reply-to"] ?: it["from"]
            to.value = it["to"]
            subject.value = it["subject"]
            body.value = it["body"]
            // Keys missing from the config set their field to null, replacing the defaults above.
            sendMessage.value = it["button"]
        }
    }

    fun validate(onValidate: (isValid: Boolean) -> Unit) {
        // Copying back first means the checks below see the edited values; a null field leaves the
        // config entry unchanged.
        to.value?.let { ticketCode?.renderedConfig?.set("to", it) }
        subject.value?.let { ticketCode?.renderedConfig?.set("subject", it) }
        val requiredFields = listOf("to", "subject")

        val errors = hashMapOf<String, String>()
        requiredFields.filterNot { ticketCode?.renderedConfig?.get(it)?.isNotBlank() == true }.forEach {
            errors[it] = "Required"
        }

        // A blank but present "to" also fails this match, so its "Required" error is replaced by
        // the format message.
        if (with(ticketCode?.renderedConfig?.get("to")) {this != null && !Patterns.EMAIL_ADDRESS.matcher(this).matches()}) {
            errors["to"] = "Invalid email address format"
        }

        // An empty map is still published so that earlier errors clear.
        validationErrors.value = errors
        onValidate(errors.isEmpty())
    }
}
