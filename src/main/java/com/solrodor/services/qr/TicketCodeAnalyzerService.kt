/*
 * Decides what a ticket code should become when it is scanned or looked up: ignored, an error, or
 * one of the typed results such as Twitter, Social or Regular. analyzeCodeOffline resolves a raw
 * string to a stored TicketCode and passes both the code and the string to analyze. analyze runs
 * its checks in a fixed order: whether tickets can be created, the lifetime maximum, the throttle
 * window, the daily maximum and booster selection. It then branches on the ticketCodeType ordinal.
 * Most failures are sent to the delegate and also returned as Error, but the social-only failures
 * are just returned. queryPersonalRanking reuses the QR analysis endpoint and maps its rank data
 * into a PersonalRanking.
 */
package com.solrodor.services.qr

import android.content.Context
import android.util.Log

import com.solrodor.helpers.DateHelpers
import com.solrodor.model.ModelManager
import com.solrodor.model.PersonalRanking
import com.solrodor.model.TicketCode
import com.solrodor.model.TicketCodeType
import com.solrodor.model.rest.AnalyzeQRRequest
import com.solrodor.model.rest.AnalyzeQRResponse
import com.solrodor.services.AbstractService
import com.solrodor.services.EventService
import com.solrodor.services.ticket.TicketService
import com.solrodor.services.user.UserService

import java.util.Date
import java.util.UUID

import org.auanet.walkingchallenge.R

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class TicketCodeAnalyzerService(context: Context) : AbstractService(context) {

    companion object {
        private val TAG = TicketCodeAnalyzerService::class.java.simpleName

        /**
         * Fixed request code sent by queryPersonalRanking in place of a scanned code.
         */
        private val MAGICAL_RANK = "---RANK---"
    }

    /**
     * Queries the personal ranking through the QR analysis endpoint by sending a magic code.
     */
    fun queryPersonalRanking(complete: (ranking: PersonalRanking) -> Unit) {
        val modelManager = ModelManager.getInstance(context)
        val analyzeQRRequest = AnalyzeQRRequest(MAGICAL_RANK)

        modelManager.rest.restAnalyzeQR.performRequest(
                analyzeQRRequest,
                object : Callback<AnalyzeQRResponse> {

                    override fun success(analyzeQRResponse: AnalyzeQRResponse,
                                         response: Response) {

                        val ranking = PersonalRanking()
                        ranking.rank = analyzeQRResponse.rank.rank
                        // The response's total is stored as the step count.
                        ranking.stepCount = analyzeQRResponse.rank.total
                        ranking.chrono = analyzeQRResponse.rank.chrono

                        // complete runs only from success; a failed request leaves it uncalled.
                        complete(ranking)
                    }

                    override fun failure(retrofitError: RetrofitError) {
                    }
                })
    }

    /**
     * Returns the first matching result in check order. scannedCode is read only by the social
     * branch, which falls back to ticketCode.code.
     */
    fun analyze(ticketCode: TicketCode, scannedCode: String? = null): TicketCodeType {
        Log.v(TAG, "TicketCode id: ${ticketCode.id},name: ${ticketCode.name}")

        // A code whose createsTickets is not "always" is ignored while its event is not running.
        if (!canCreateTickets(ticketCode)) {
            return TicketCodeType.Ignore(ticketCode)
        }

        // Remaining capacity is max minus the tickets already created. Only an exact zero stops
        // here: max 3 with 3 tickets gives 0 and returns an error.
        val createdTickets = ticketCode.tickets?.size ?: 0
        if (ticketCode.max - createdTickets == 0) {
            Log.w(TAG, "Exceeded maximum number of tickets for this code")
            delegate?.serviceFailed(this, context.resources.getString(R.string.error_code_already_scanned))
            return TicketCodeType.Error(ticketCode, context.resources.getString(R.string.error_code_already_scanned))
        }

        val date = Date()
        var countToday = 0
        ticketCode.tickets?.forEach {
            // The window is throttleMinutes in milliseconds; for 30 minutes that is 1,800,000 ms,
            // so a ticket granted 10 minutes ago blocks the scan. Each ticket must have a
            // grantTime, or !! throws. The first throttled ticket returns before any later ones
            // are counted.
            val isThrottled = date.time - it.grantTime!!.time < ticketCode.throttleMinutes * 60 * 1000
            if (isThrottled) {
                Log.w(TAG, "Time is too close to previous grant")
                delegate?.serviceFailed(this, context.resources.getString(R.string.error_only_one_code_tal))
                return TicketCodeType.Error(ticketCode, context.resources.getString(R.string.error_only_one_code_tal))
            }
            if (DateHelpers.isToday(it.grantTime)) {
                countToday++
            }
        }

        // Stops only when today's count equals dailyMax exactly.
        if (countToday == ticketCode.dailyMax) {
            Log.w(TAG, "Daily max reached: $countToday")
            delegate?.serviceFailed(this, context.resources.getString(R.string.error_max_scan_reached))
            return TicketCodeType.Error(ticketCode, context.resources.getString(R.string.error_max_scan_reached))
        }

        // Boosters rotate with each ticket created for this code
        var booster: Int? = null
        // Boosters is a comma list with trailing empty entries dropped. The entry is picked by
        // ticket count modulo list length, so "1,2,5" with 4 tickets picks index 1, booster 2. A
        // non-numeric entry returns an error. When boosters is null, booster stays null.
        ticketCode.boosters?.also { boosters ->
            val boostersArray = boosters.split(",".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()

            try {
                booster = boostersArray[(ticketCode.tickets?.size ?: 0) % boostersArray.size].toInt()
            } catch (e: NumberFormatException) {
                Log.w(TAG, "Invalid booster value in ticket code")
                delegate?.serviceFailed(this, context.resources.getString(R.string.error_please_contact_support))
                return TicketCodeType.Error(ticketCode, context.resources.getString(R.string.error_please_contact_support))
            }
        }

        // A Twitter code needs a handle or a hashtag. Without either, it falls through the
        // remaining checks and ends as Regular.
        if (ticketCode.ticketCodeType == TicketCode.CodeType.twitter.ordinal) {
            if (!ticketCode.twitterHandle.isNullOrBlank()) {
                return TicketCodeType.Twitter(ticketCode, booster)
            }
            if (!ticketCode.twitterHashtag.isNullOrBlank()) {
                return TicketCodeType.Twitter(ticketCode, booster)
            }
        }
        if (ticketCode.ticketCodeType == TicketCode.CodeType.facebook.ordinal) {
            return TicketCodeType.Facebook(ticketCode, booster)
        }
        if (ticketCode.ticketCodeType == TicketCode.CodeType.instagram.ordinal) {
            return TicketCodeType.Instagram(ticketCode, booster)
        }
        if (ticketCode.ticketCodeType == TicketCode.CodeType.link.ordinal) {
            return TicketCodeType.Link(ticketCode, booster)
        }
        if (ticketCode.ticketCodeType == TicketCode.CodeType.media.ordinal) {
            return TicketCodeType.Media(ticketCode, booster)
        }
        if (ticketCode.ticketCodeType == TicketCode.CodeType.virtualRun.ordinal) {
            return TicketCodeType.VirtualRun(ticketCode, booster)
        }
        if (ticketCode.ticketCodeType == TicketCode.CodeType.manualActivity.ordinal) {
            // Unlike the other branches, ManualActivity carries no booster.
            return TicketCodeType.ManualActivity(ticketCode)
        }
        if(ticketCode.ticketCodeType == TicketCode.CodeType.mindfulnessJournal.ordinal){
            return TicketCodeType.MindfulnessJournal(ticketCode, booster)
        }
        if(ticketCode.ticketCodeType == TicketCode.CodeType.emailConnect.ordinal){
            return TicketCodeType.EmailConnect(ticketCode, booster)
        }
        if(ticketCode.ticketCodeType == TicketCode.CodeType.social.ordinal){

            // The social branch parses the scanned code, else the stored code of the ticket code;
            // a null code throws.
            return (scannedCode ?: ticketCode.code)!!.let { code ->

                /*
                 * QR Code format: "social:EVENT_ID:ATTENDANCE_UUID"
                 */
                val (eventId, peerUUID) = extractPeerInfo(code)

                // The scanned event id must match the current event, and a missing current event
                // is treated as a mismatch.
                val thisEvent = EventService(context).currentEvent
                if(thisEvent == null || eventId != thisEvent.id){
                    val errorMsg = context.getString(R.string.scanned_code_not_from_challenge)
                    return TicketCodeType.Error(ticketCode, errorMsg)
                }

                if(!isValidSocialUUID(peerUUID)){
                    val errorMsg = context.getString(R.string.scanned_connect_code_not_valid)
                    return TicketCodeType.Error(ticketCode, errorMsg)
                }

                val myUUID = UserService(context).currentUser?.activeAttendance?.uuid
                if(myUUID == null) {
                    return TicketCodeType.Error(ticketCode, "Misconfigured user: UUID missing")
                }

                // The two UUIDs are ordered so the smaller string comes first. Both attendees
                // therefore build the same value; for example, mine "b1" and peer "a7" give
                // "a7:b1" from either side.
                val valueStr = if(peerUUID > myUUID) "$myUUID:$peerUUID" else "$peerUUID:$myUUID"

                // The shared pair value lets the same connection be found again, so a repeated
                // pair is rejected.
                if(isDuplicateTicket(valueStr, ticketCode)){
                    return TicketCodeType.Error(ticketCode, "You already connected with this attendee")
                }

                TicketCodeType.Social(ticketCode, valueStr, booster)
            }
        }

        return TicketCodeType.Regular(ticketCode, booster)
    }

    /**
     * A pair counts as a duplicate when a ticket with that value exists for this ticket code.
     */
    private fun isDuplicateTicket(valueStr: String, ticketCode: TicketCode): Boolean {
        return TicketService(context).findTicketByValue(valueStr, ticketCode) != null
    }

    /**
     * Offline QR code analysis
     *
     * Problems are reported to the delegate of this service.
     */
    fun analyzeCodeOffline(code: String): TicketCodeType {

        // Every "social:" string maps to the one social-type ticket code, since it holds an event
        // and attendee id rather than a code name.
        val ticketCode = if (code.startsWith("social:")) {
            /* Social codes are handled by the ticket code of the social type. */
            TicketService(context).findTicketCodeByType(TicketCode.CodeType.social.ordinal, true)
        } else {
            TicketService(context).findActiveTicketCodeByNameOrCode(code)
        }

        if (ticketCode == null) {
            Log.e(TAG, "Ticket code not found for this event")
            delegate?.serviceFailed(this, context.resources.getString(R.string.error_invalid_code))
            // The returned Error carries a null ticket code here.
            return TicketCodeType.Error(ticketCode, context.resources.getString(R.string.error_invalid_code))
        }

        // The raw string is passed on, but only the social branch reads it.
        return analyze(ticketCode, code)
    }

    /**
     * Codes marked "always" skip the event check. Any other code needs an event that is running,
     * and a null event counts as not running.
     */
    private fun canCreateTickets(ticketCode: TicketCode): Boolean {
        if (ticketCode.createsTickets == TicketCode.CreatesTickets.always.ordinal) {
            return true
        } else {
            val currentEvent = ticketCode.event
            return currentEvent?.isRunning() ?: false
        }
    }

    /**
     * The string is split on ':', and only the second and third parts are used. A non-numeric
     * event part makes toInt throw NumberFormatException.
     */
    private fun extractPeerInfo(code: String) : Pair<Int, String>{
        val PARTS_SEPARATOR_CHARACTER = ':'
        val parts = code.split(PARTS_SEPARATOR_CHARACTER) //should be "social", EVENT_ID, USER_UUID

        return if(parts.size == 3) {
            val eventId = parts[1].toInt()  //EVENT_ID
            val peerUUID = parts[2]         //USER_UUID
            Pair(eventId, peerUUID)
        } else {
            val eventId = 0
            val peerUUID = "00000000-0000-0000-0000-000000000000"
            Pair(eventId, peerUUID)
        }
    }

    /**
     * Accepts a string only if UUID.fromString parses it and it differs from the current user's
     * attendance UUID. This stops users from connecting with themselves.
     */
    private fun isValidSocialUUID(uuid: String) : Boolean {
        val uuidFormatValid = try {
            UUID.fromString(uuid) != null
        } catch (e: IllegalArgumentException){
            false
        }
        if (!uuidFormatValid) {
            return false
        }

        val myUUID = UserService(context).currentUser?.activeAttendance?.uuid
        val uuidIsntMine = uuid != myUUID

        return uuidIsntMine
    }


}
