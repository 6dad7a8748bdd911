// Stand-in for Google Fit (play-services-fitness, not served): Fitness with its history (Api v2: HistoryClient;
// Api v1: HistoryApi and RecordingApi through GoogleApiClient) and FitnessOptions. The history holds the steps
// that a run or a test records in it with Fitness.recordSteps(..); a read needs the signed-in account
// (see GoogleSignIn) to hold the data type's read scope.
package com.google.android.gms.fitness

import android.app.Activity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.fitness.result.DataReadResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

object Fitness {
    @JvmField val RECORDING_API = Api<Api.ApiOptions.NoOptions>("Fitness.RECORDING_API")
    @JvmField val HISTORY_API = Api<Api.ApiOptions.NoOptions>("Fitness.HISTORY_API")
    @JvmField val HistoryApi = HistoryApi()
    @JvmField val RecordingApi = RecordingApi()
    private val history = mutableListOf<DataPoint>()

    @JvmStatic
    fun getHistoryClient(activity: Activity, account: GoogleSignInAccount) = HistoryClient(account)

    /** Records a step count over [startMillis, endMillis) in the history; streamName "user_input" marks steps typed in by hand. */
    @JvmStatic @JvmOverloads
    fun recordSteps(startMillis: Long, endMillis: Long, steps: Int, streamName: String = "") {
        history.add(DataPoint(DataSource(DataType.TYPE_STEP_COUNT_DELTA, streamName), startMillis, endMillis, steps))
    }

    internal fun mayRead(account: GoogleSignInAccount?, request: DataReadRequest): Boolean {
        val options = FitnessOptions.builder()
        request.dataTypes.forEach { options.addDataType(it, FitnessOptions.ACCESS_READ) }
        return GoogleSignIn.hasPermissions(account, options.build())
    }

    /** The points of each requested type that start within the request's time range, in time order. */
    internal fun read(request: DataReadRequest): List<DataSet> = request.dataTypes.map { type ->
        DataSet(DataSource(type, "merged", "derived"), history.filter {
            it.dataType == type && it.startMillis >= request.startMillis && it.startMillis < request.endMillis
        }.sortedBy { it.startMillis })
    }
}

class HistoryClient internal constructor(private val account: GoogleSignInAccount) {
    fun readData(request: DataReadRequest): Task<DataReadResponse> {
        val source = TaskCompletionSource<DataReadResponse>()
        if (Fitness.mayRead(account, request)) source.setResult(DataReadResponse(Fitness.read(request)))
        else source.setException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED)))
        return source.task
    }
}

class HistoryApi internal constructor() {
    fun readData(client: GoogleApiClient?, request: DataReadRequest): PendingResult<DataReadResult> =
        if (client != null && client.isConnected && Fitness.mayRead(GoogleSignIn.lastAccount(client.context), request))
            PendingResult(DataReadResult(Status(CommonStatusCodes.SUCCESS), Fitness.read(request)))
        else PendingResult(DataReadResult(Status(CommonStatusCodes.SIGN_IN_REQUIRED), emptyList()))
}

class RecordingApi internal constructor() {
    /** Steps reach the history through Fitness.recordSteps, so a subscription only reports whether the client is connected. */
    fun subscribe(client: GoogleApiClient?, dataType: DataType): PendingResult<Status> =
        PendingResult(Status(if (client != null && client.isConnected) CommonStatusCodes.SUCCESS else CommonStatusCodes.SIGN_IN_REQUIRED))
}

class FitnessOptions private constructor(override val impliedScopes: List<Scope>) : GoogleSignInOptionsExtension {
    class Builder internal constructor() {
        private val scopes = linkedSetOf<Scope>()
        fun addDataType(dataType: DataType, access: Int) =
            apply { scopes.add(Scope(dataType.scope + if (access == ACCESS_WRITE) ".write" else ".read")) }
        fun build() = FitnessOptions(scopes.toList())
    }

    companion object {
        const val ACCESS_READ = 0
        const val ACCESS_WRITE = 1
        @JvmStatic fun builder() = Builder()
    }
}
