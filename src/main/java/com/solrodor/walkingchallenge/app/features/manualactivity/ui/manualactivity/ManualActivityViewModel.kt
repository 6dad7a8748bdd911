/*
 * Holds the state for the manual activity screen: a ticket code plus the string/int pairs parsed
 * from that code's config CSV. The ticket code must be set before load is called. Parsing runs on
 * the IO dispatcher, and each result both replaces selectedManualActivity and is posted to the
 * choices LiveData.
 */
package com.solrodor.walkingchallenge.app.features.manualactivity.ui.manualactivity

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solrodor.helpers.ManualEntry
import com.solrodor.helpers.TicketCodeViewModel
import com.solrodor.model.TicketCode
import com.solrodor.walkingchallenge.app.features.manualactivity.ManualActivityCsvParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ManualActivityViewModel: ViewModel(), TicketCodeViewModel {
    companion object {
        val TAG = ManualActivityViewModel::class.java.simpleName
    }

    override var ticketCode: TicketCode? = null
    override var needsTicketAward = true
    override var needsTicketVerification = true
    var selectedManualActivity: ManualEntry? = null

    /**
     * Starts as an empty list, so observers see no choices until a parse result is posted.
     */
    var choices: MutableLiveData<List<Pair<String, Int>>> = MutableLiveData(
        arrayListOf()
    )

    fun load() {
        viewModelScope.launch {
            // Nothing is parsed, and choices stays as it was, when ticketCode or its CSV URL is
            // null.
            ticketCode?.configCsvURL?.let {csvUrl ->
                withContext(Dispatchers.IO) {
                    ManualActivityCsvParser.parse(csvUrl) { choices: List<Pair<String, Int>> ->
                        Log.v(TAG, "parsed")
                        selectedManualActivity = ManualEntry(choices)
                        // postValue is used because this callback runs off the main thread, and
                        // the qualified this avoids the lambda parameter that shadows the
                        // property.
                        this@ManualActivityViewModel.choices.postValue(choices)
                    }
                }
            }
        }
    }
}
