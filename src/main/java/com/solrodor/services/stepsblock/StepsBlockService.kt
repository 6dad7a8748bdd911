/*
 * Keeps the local table of step blocks in step with the server and answers step totals from it,
 * all through model.stepsBlockDao. A block whose id is 0 counts as not yet uploaded:
 * syncUnsynchronizedStepsBlocks sends those in batches and writes the server ids back, while the
 * refresh and collect methods pull blocks from the server, each inside one database transaction.
 * New readings are written through persistStepsBlockFairly or persistStepsBlock, which find or
 * create a row by its exact start time. Outcomes reach the caller only through the delegate's
 * serviceFinished, serviceFailed and serviceProgress calls, which may fire from network callbacks
 * or background threads.
 */
package com.solrodor.services.stepsblock

import android.content.Context
import android.util.Log

import com.solrodor.helpers.DateHelpers
import com.solrodor.model.Attendance
import com.solrodor.model.Event
import com.solrodor.model.StepsBlock
import com.solrodor.model.rest.RestStepsBlock
import com.solrodor.model.rest.RestStepsBlockBatch
import com.solrodor.model.rest.RestStepsConsolidation
import com.solrodor.services.AbstractService
import com.j256.ormlite.stmt.SelectArg

import java.sql.SQLException
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * Each public sync method starts asynchronous REST work and returns at once. The delegate is the
 * only channel for the result; it is called with a safe call, so when it is null the outcome is
 * dropped.
 */
class StepsBlockService(context: Context) : AbstractService(context) {

    /**
     * Totals steps per local day: the raw query groups rows by localDate and sums count, giving
     * one pair of strings per day. Returns null, not an empty map, when the SQL query fails; an
     * empty table yields an empty StepSums.
     */
    val stepSumsByDay: StepSums? get() {
        val stepsBlockDao = model.stepsBlockDao
        val statementBuilder = stepsBlockDao.queryBuilder()
        statementBuilder.selectRaw("localDate,sum(count)")
                .groupBy("localDate")
                .orderBy("start", false)

        try {
            // queryRaw returns each row as a String array, so both the date and the sum arrive as
            // text.
            val rawResults = stepsBlockDao.queryRaw(statementBuilder.prepareStatementString())

            val stepSums = StepSums()
            for (rawResult in rawResults) {
                // Destructuring the array reads its first two cells; a day whose date or sum came
                // back null is skipped rather than stored as zero.
                val (key, value) = rawResult
                if (key != null && value != null) {
                    val date = LocalDate(rawResult[0])
                    stepSums[date] = rawResult[1].toInt()
                }
            }
            return stepSums
        } catch (e: SQLException) {
            Log.e(TAG, "stepSumsByDay: SQL error", e)
        }

        return null
    }

    /**
     * Unsynced rows are exactly those whose id is still 0; any other id, from the server or from a
     * consolidation, marks a row as synced. Returns null on SQL error, which the caller treats
     * like an empty result.
     */
    private fun findUnSyncedStepsBlocks(): List<StepsBlock>? {
        val stepsBlockDao = model.stepsBlockDao
        val queryBuilder = stepsBlockDao.queryBuilder()

        val where = queryBuilder.where()

        try {
            where.eq("id", 0)
            return queryBuilder.query()
        } catch (e: SQLException) {
            Log.e(TAG, "findUnSyncedStepsBlocks: SQL error", e)
        }

        return null
    }

    fun syncUnsynchronizedStepsBlocks() {
        batchSyncUnsynchronizedStepsBlocks(UPLOAD_BATCH_SIZE)
    }

    /**
     * Walks the list in windows of batchSize: with 450 blocks and a size of 200, it sends indices
     * 0–199, 200–399 and 400–449 as three separate requests. Each request reports to the delegate
     * on its own, so one sync can produce several serviceFinished or serviceFailed calls; only the
     * empty case reports exactly once.
     */
    private fun batchSyncUnsynchronizedStepsBlocks(batchSize: Int) {
        val unsyncedBlocks = this.findUnSyncedStepsBlocks()

        if (unsyncedBlocks == null || unsyncedBlocks.isEmpty()) {
            Log.v(TAG, "batchSyncUnsynchronizedStepsBlocks: no un-synced blocks found")
            // Having nothing to upload still counts as a finished sync.
            delegate?.serviceFinished(this)
            return
        }

        Log.v(TAG, "batchSyncUnsynchronizedStepsBlocks: uploading: " + unsyncedBlocks.size + ", batchSize: " + batchSize)

        var i = 0
        while (i < unsyncedBlocks.size) {
            // subList is a view over unsyncedBlocks, so the list must not change while requests
            // are pending; minOf keeps the last window from running past the end.
            createBatchOnServer(unsyncedBlocks.subList(i, minOf(unsyncedBlocks.size, i + batchSize)))
            i += batchSize
        }
    }

    /**
     * Looks up the rows whose start equals startDate exactly. No match creates and inserts a fresh
     * block with only start set. One match is returned for the caller to overwrite. More than one
     * is logged as impossible and yields null, as does an SQL error; callers then skip the write.
     */
    private fun findOrCreateStepsBlock(startDate: Date): StepsBlock? {
        val dao = model.stepsBlockDao
        val queryBuilder = dao.queryBuilder()
        val where = queryBuilder.where()

        try {
            where.eq("start", startDate)

            val stepsBlocks = queryBuilder.query()

            return when (stepsBlocks.size) {
                0 -> {
                    val stepsBlock = StepsBlock()
                    stepsBlock.start = startDate
                    Log.v(TAG, "findOrCreateStepsBlock: creating new stepsblock for date: $startDate")
                    // The row is inserted here, before its count is known, and persistStepsBlock
                    // updates it afterwards, so a failure between the two leaves the new row
                    // without the caller's count.
                    dao.create(stepsBlock)
                    stepsBlock
                }
                1 -> {
                    Log.v(TAG, "findOrCreateStepsBlock: updating existing stepsblock for date: $startDate")
                    stepsBlocks[0]
                }
                else -> {
                    Log.wtf(TAG, "findOrCreateStepsBlock: found more than one block in the db with start: $startDate")
                    null
                }
            }
        } catch (e: SQLException) {
            Log.e(TAG, "findOrCreateStepsBlock: SQL error", e)
        }

        return null
    }

    /**
     * Returns the first match or null, and also null when the query fails, so callers cannot tell
     * a missing row from an SQL error.
     */
    fun findStepsBlockById(id: Int): StepsBlock? {
        val dao = model.stepsBlockDao
        val queryBuilder = dao.queryBuilder()
        val where = queryBuilder.where()

        try {
            where.eq("id", id)
            return queryBuilder.queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "findStepsBlockById: id: $id SQL error", e)
        }

        return null
    }

    fun findStepsBlockByStart(start: Date): StepsBlock? {
        val dao = model.stepsBlockDao
        val queryBuilder = dao.queryBuilder()
        val where = queryBuilder.where()

        try {
            where.eq("start", start)
            return queryBuilder.queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "findStepsBlockByStart: SQL error", e)
        }

        return null
    }

    /**
     * Single-block upload: on success it copies the server id into the local row so the row stops
     * counting as unsynced. A local update failure is reported as serviceFailed even though the
     * server already holds the block.
     */
    @Deprecated("using createBatchOnServer instead")
    private fun createStepsBlockOnServer(stepsBlock: StepsBlock) {
        rest.restStepsBlock.create(RestStepsBlock.Wrapper(stepsBlock), object : Callback<RestStepsBlock.Wrapper> {
            override fun success(wrapper: RestStepsBlock.Wrapper, response: Response) {
                try {
                    stepsBlock.id = wrapper.stepsBlock.id
                    model.stepsBlockDao.update(stepsBlock)
                    delegate?.serviceFinished(this@StepsBlockService)
                } catch (e: SQLException) {
                    Log.e(TAG, "StepsBlock not updated in local DB", e)
                    delegate?.serviceFailed(this@StepsBlockService, "StepsBlock sync succeeded on server, but failed to update locally")
                }
            }

            override fun failure(retrofitError: RetrofitError) {
                Log.e(TAG, "REST call failed for createStepsBlockOnServer: ", retrofitError)
                delegate?.serviceFailed(this@StepsBlockService, "StepsBlock sync failed")
            }
        })
    }

    /**
     * Uploads one batch and, on success, maps server ids back onto the local blocks by position:
     * the i-th block in the response gives its id to batch[i]. This relies on the server answering
     * in request order; sanityCheck only logs disagreements and never stops the copy.
     */
    private fun createBatchOnServer(batch: List<StepsBlock>) {
        Log.v(TAG, "createBatchOnServer(batch = " + batch.size + ")")

        rest.restStepsBlockBatch.create(RestStepsBlockBatch.Wrapper(batch), object : Callback<RestStepsBlockBatch.ResponseWrapper> {

            override fun success(wrapper: RestStepsBlockBatch.ResponseWrapper, response: Response) {
                sanityCheck(batch, wrapper.stepsBlockCollections)

                Log.v(TAG, "Batch upload success, response stepsblocks: " + wrapper.stepsBlockCollections.size)

                var i = 0
                for (responseBlock in wrapper.stepsBlockCollections) {
                    val stepsBlock = batch[i]
                    stepsBlock.id = responseBlock.id
                    // Each update turns a row with id 0 into a synced row, so the next
                    // findUnSyncedStepsBlocks leaves it out.
                    model.stepsBlockDao.update(stepsBlock)

                    i++
                }

                delegate?.serviceFinished(this@StepsBlockService)
            }

            override fun failure(error: RetrofitError) {
                Log.e(TAG, "REST call failed for createBatchOnServer: ", error)
                delegate?.serviceFailed(this@StepsBlockService, "StepsBlock batch sync failed")
            }
        })
    }

    /**
     * Compares the uploaded list with the server's reply position by position. A size mismatch
     * skips the element checks, and count and start mismatches are only logged, never thrown or
     * returned.
     */
    private fun sanityCheck(inList: List<StepsBlock>, outList: List<StepsBlock>) {
        if (inList.size != outList.size) {
            Log.wtf(TAG, "in and out lists are not the same size")
            return
        }

        for ((i, stepsBlock) in inList.withIndex()) {
            val outStepBlock = outList[i]
            if (stepsBlock.count != outStepBlock.count) {
                Log.wtf(TAG, "count mismatch at $i")
            }

            if (stepsBlock.start != outStepBlock.start) {
                Log.wtf(TAG, "start mismatch at " + i + ", " +
                        stepsBlock.start + " != " + outStepBlock.start)
            }
        }
    }

    /**
     * Replaces the whole local table with the server's blocks, then tops it up with consolidated
     * daily totals. A true consolidated sends UNCONSOLIDATED_DAYS as the first query argument;
     * false sends null. The default time zone id goes with either.
     */
    fun refreshStepsBlocksFromServer(consolidated: Boolean) {
        rest.restStepsBlock.get(if (consolidated) UNCONSOLIDATED_DAYS else null,
                TimeZone.getDefault().id, object : Callback<RestStepsBlock.StepsBlockList> {
            override fun success(stepsBlockList: RestStepsBlock.StepsBlockList, response: Response) {
                // The database work leaves the network callback and runs in a GlobalScope
                // coroutine on the default dispatcher; delegate calls are switched back to the
                // main thread.
                GlobalScope.launch {

                    val helper = model
                    val db = helper.writableDatabase
                    // deleteAll runs inside this transaction. If any insert fails, the transaction
                    // is not marked successful, endTransaction rolls back the delete too, and the
                    // old rows remain.
                    db.beginTransaction()

                    // If the delete itself fails, the inserts still run, but everythingSaved is
                    // already false, so the transaction is never committed.
                    var everythingSaved = deleteAll()

                    for (stepsBlock in stepsBlockList.stepsBlocks!!) {
                        Log.v(TAG, "Received steps block: start = " + stepsBlock.start + ", count = " + stepsBlock.count)
                        // Blocks without a start are skipped silently and do not count as a save
                        // failure.
                        if (stepsBlock.start == null)
                            continue
                        // localDate is derived from start before the insert; stepSumsByDay groups
                        // on it later.
                        stepsBlock.fillLocalDate(stepsBlock.start!!)
                        try {
                            helper.stepsBlockDao.create(stepsBlock)
                        } catch (e: SQLException) {
                            Log.e(TAG, "Block could not be saved", e)
                            everythingSaved = false
                            break
                        }

                    }

                    if (everythingSaved) {
                        db.setTransactionSuccessful()
                    }
                    db.endTransaction()

                    if (everythingSaved) {
                        // Consolidated totals are fetched only after the local table is committed.
                        // The completion is invoked from that request's callback, so it launches
                        // again and switches to Main before calling the delegate.
                        refreshConsolidatedStepsFromServer { success ->
                            GlobalScope.launch {
                                if (success) {
                                    withContext(Dispatchers.Main) {
                                        delegate?.serviceFinished(this@StepsBlockService)
                                    }
                                } else {
                                    withContext(Dispatchers.Main) {
                                        delegate?.serviceFailed(this@StepsBlockService, "Consolidated steps could not be refreshed")
                                    }
                                }
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            delegate?.serviceFailed(this@StepsBlockService, "Steps blocks could not be saved")
                        }
                    }
                }
            }

            override fun failure(retrofitError: RetrofitError) {
                Log.e(TAG, "steps blocks could not be retrieved from the server")
                delegate?.serviceFailed(this@StepsBlockService, "Steps blocks could not be retrieved from the server")
            }
        })
    }

    /**
     * Asks the server for the blocks the device lacks since from. It sends the local step total
     * from from until now as a reference, plus the time zone id. Unlike
     * refreshStepsBlocksFromServer, it merges rather than replaces. Progress is reported as 10
     * before the request and as 30 once the response is being saved.
     */
    fun collectMissingStepsFromServer(from: Date) {
        Log.v(TAG, "collectMissingStepsBlocksFromServer(from = $from)")
        delegate?.serviceProgress(this, 10)

        // countStepsBetween throws SQLException, which propagates out of this method before any
        // request is sent.
        val reference = countStepsBetween(from, Date())

        Log.v(TAG, "reference = $reference")

        rest.restStepsBlock.getMissing(from, reference,
                TimeZone.getDefault().id, object : Callback<RestStepsBlock.StepsBlockList> {
            override fun success(stepsBlockList: RestStepsBlock.StepsBlockList, response: Response) {

                // A one-thread pool runs this coroutine's database work. invokeOnCompletion shuts
                // the pool down when the coroutine ends, whether it succeeded or threw.
                val pool = Executors.newFixedThreadPool(1)

                CoroutineScope(pool.asCoroutineDispatcher()).launch {

                    delegate?.serviceProgress(this@StepsBlockService, 30)
                    val helper = model
                    var everythingSaved = true
                    val db = helper.writableDatabase
                    // Write-ahead logging is enabled before the transaction begins, since Android
                    // rejects the switch while a transaction is open.
                    db.enableWriteAheadLogging()
                    db.beginTransaction()

                    for (stepsBlock in stepsBlockList.stepsBlocks!!) {
                        Log.v(TAG, "Collected steps block: {start: "
                                + stepsBlock.start + ", count: " + stepsBlock.count + ", duration: "
                                + stepsBlock.duration + ", id: " + stepsBlock.id + ")}")
                        if (stepsBlock.start == null)
                            continue

                        try {
                            // A local row with the same id is overwritten with the server's start,
                            // localDate, count and duration. Otherwise the block is inserted only
                            // if no row has the same start. A block whose start is taken by a row
                            // with another id is dropped without counting as a failure. A lookup
                            // error here reads as null and falls through.
                            val existingStepsBlock = findStepsBlockById(stepsBlock.id)
                            if (existingStepsBlock != null) {
                                existingStepsBlock.start = stepsBlock.start
                                existingStepsBlock.fillLocalDate(stepsBlock.start!!)
                                existingStepsBlock.count = stepsBlock.count
                                existingStepsBlock.duration = stepsBlock.duration
                                helper.stepsBlockDao.update(existingStepsBlock)
                                continue
                            }
                            val startingStepsBlock = findStepsBlockByStart(stepsBlock.start!!)
                            if (startingStepsBlock == null) {
                                Log.v(TAG, "Creating new block")
                                stepsBlock.fillLocalDate(stepsBlock.start!!)
                                helper.stepsBlockDao.create(stepsBlock)
                            }

                        } catch (e: SQLException) {
                            Log.e(TAG, "Block could not be saved", e)
                            everythingSaved = false
                            break
                        }

                    }

                    // As in the refresh path, the commit happens only when every block was saved;
                    // after a break, endTransaction rolls back the earlier writes.
                    if (everythingSaved) {
                        db.setTransactionSuccessful()
                    }

                    db.endTransaction()
                    if (everythingSaved) {
                        // These delegate calls run on the pool thread, not on the main thread as
                        // in refreshStepsBlocksFromServer.
                        delegate?.serviceFinished(this@StepsBlockService)
                    } else {
                        delegate?.serviceFailed(this@StepsBlockService, "Steps blocks could not be saved")
                    }
                }.invokeOnCompletion { pool.shutdown() }
            }

            override fun failure(retrofitError: RetrofitError) {
                Log.e(TAG, "steps blocks could not be retrieved from the server")
                delegate?.serviceFailed(this@StepsBlockService, "Steps blocks could not be retrieved from the server")
            }
        })
    }

    /**
     * Sums count over all rows, or over only synced rows (id not 0) or only unsynced rows (id 0).
     * SUM over no rows is SQL NULL, which comes back as a null cell and is returned as 0. A null
     * return means the query failed.
     */
    fun countSteps(syncedOnly: Boolean, unsynchedOnly: Boolean = false): Long? {
        val stepsBlockDao = model.stepsBlockDao
        val queryBuilder = stepsBlockDao.queryBuilder()

        queryBuilder.selectRaw("sum(count)")

        try {
            if (syncedOnly) {
                queryBuilder.where().ne("id", 0)
            }
            if (unsynchedOnly) {
                queryBuilder.where().eq("id", 0)
            }

            val statement = queryBuilder.prepareStatementString()
            Log.v(TAG, "statement $statement")

            val rawResults = stepsBlockDao.queryRaw(statement)

            val firstResult = rawResults.firstResult
            return if (firstResult != null && firstResult.isNotEmpty() && firstResult[0] != null) {
                firstResult[0].toLong()
            } else {
                0
            }

        } catch (e: SQLException) {
            Log.e(TAG, "steps blocks count query error", e)
            return null
        }

    }

    /**
     * Counts all rows, with boosts and consolidated blocks included. No result gives 0, and a
     * failed query gives null.
     */
    fun countStepsBlocks(): Long? {
        val stepsBlockDao = model.stepsBlockDao
        val queryBuilder = stepsBlockDao.queryBuilder()

        queryBuilder.selectRaw("count()")

        try {
            val statement = queryBuilder.prepareStatementString()
            Log.v(TAG, "statement $statement")

            val rawResults = stepsBlockDao.queryRaw(statement)

            val firstResult = rawResults.firstResult
            return if (firstResult != null && firstResult.isNotEmpty() && firstResult[0] != null) {
                firstResult[0].toLong()
            } else {
                0
            }

        } catch (e: SQLException) {
            Log.e(TAG, "steps blocks count query error", e)
            return null
        }

    }

    /**
     * Stores a bonus of booster steps as its own unsynced row (id 0), so the next batch upload
     * sends it. Its start is now plus 1 to 998 ms; for example, a random 0.5 gives 1 + 499 = 500
     * ms. The offset makes it unlikely to share an exact start with another block, which
     * findOrCreateStepsBlock would treat as the same row.
     */
    fun createBoostStepsBlock(booster: Int, ref: String) {
        val stepsBlock = StepsBlock()
        stepsBlock.id = 0
        stepsBlock.start = DateHelpers.addMilliSeconds(Date(), (1 + Math.random() * 998).toLong())
        stepsBlock.count = booster
        stepsBlock.sourceRef = ref
        stepsBlock.isBoost = true
        // A duration of -1 keeps boosts out of countStepsForDayUpTo, which sums only rows with
        // duration >= 0. countStepsBetween and countSteps still include them.
        stepsBlock.duration = -1

        try {
            model.stepsBlockDao.create(stepsBlock)
            Log.d(TAG, "createBoostStepsBlock(booster: $booster, ref: $ref")
        } catch (e: SQLException) {
            // A failed insert is only logged; the caller gets no return value or callback for it.
            Log.e(TAG, "Boost could not be saved", e)
        }

    }

    /**
     * A delete builder with no conditions removes every row. The method returns false instead of
     * throwing, so refreshStepsBlocksFromServer can fold the result into its commit decision.
     */
    fun deleteAll(): Boolean {
        val deleteBuilder = model.stepsBlockDao.deleteBuilder()
        try {
            model.stepsBlockDao.delete(deleteBuilder.prepare())
            return true
        } catch (e: SQLException) {
            Log.e(TAG, "StepsBlocks delete all error", e)
            return false
        }

    }

    /**
     * Sums steps from the day start given by DateHelpers.startOfDay up to, but not including,
     * start itself. Rows with negative duration, such as boosts, are left out, and positiveOnly
     * also drops rows whose count is 0 or less. For a start at 14:30, it covers blocks starting in
     * [startOfDay(start, 0), 14:30). SQL errors propagate to the caller.
     */
    @Throws(SQLException::class)
    fun countStepsForDayUpTo(start: Date, positiveOnly: Boolean): Int {
        val queryBuilder = model.stepsBlockDao.queryBuilder()
        queryBuilder.selectRaw("sum(count)")

        val where = queryBuilder.where()
        where.lt("start", SelectArg()).and().ge("start", SelectArg()).and().ge("duration", 0)
        if (positiveOnly) {
            where.and().gt("count", 0)
        }
        val statement = queryBuilder.prepareStatementString()
        Log.v(TAG, "statement $statement")

        // SelectArg values bind in placeholder order, so the upper bound for the lt clause is
        // passed first and the day start for the ge clause second.
        val endStr = java.sql.Timestamp(start.time).toString()
        val startStr = java.sql.Timestamp(DateHelpers.startOfDay(start, 0).time).toString()
        val rawResults = model.stepsBlockDao.queryRaw(statement, endStr, startStr)

        val firstResult = rawResults.firstResult
        if (firstResult != null && firstResult.isNotEmpty() && firstResult[0] != null) {
            val count = firstResult[0].toInt()
            Log.v(TAG, "countStepsForDayUpTo: $start = $count")
            return count
        } else {
            Log.v(TAG, "countStepsForDayUpTo: $start returned nothing")
            return 0
        }
    }

    /**
     * Gives the same sum over the half-open range [start, end) without the duration filter, so
     * boosts and consolidated blocks count. collectMissingStepsFromServer uses it as its reference
     * total.
     */
    @Throws(SQLException::class)
    private fun countStepsBetween(start: Date, end: Date): Int {
        val queryBuilder = model.stepsBlockDao.queryBuilder()
        queryBuilder.selectRaw("sum(count)")

        val where = queryBuilder.where()
        where.lt("start", SelectArg()).and().ge("start", SelectArg())
        val statement = queryBuilder.prepareStatementString()
        Log.v(TAG, "statement $statement")

        // The values are bound in placeholder order: end for lt, then start for ge.
        val endStr = java.sql.Timestamp(end.time).toString()
        val startStr = java.sql.Timestamp(start.time).toString()
        val rawResults = model.stepsBlockDao.queryRaw(statement, endStr, startStr)

        val firstResult = rawResults.firstResult
        if (firstResult != null && firstResult.isNotEmpty() && firstResult[0] != null) {
            val count = firstResult[0].toInt()
            Log.v(TAG, "countStepsBetween: $start $end returned $count")
            return count
        } else {
            Log.v(TAG, "countStepsBetween: $start $end returned nothing")
            return 0
        }
    }

    /**
     * Returns the block with the latest start. With a date, only blocks starting at or after that
     * day's start qualify, so a day with no blocks yet gives null; with null, it returns the
     * latest block overall. SQL errors propagate.
     */
    @Throws(SQLException::class)
    fun findMostRecentStepsBlockFor(start: Date?): StepsBlock? {
        val queryBuilder = model.stepsBlockDao.queryBuilder()
        queryBuilder.orderBy("start", false)
        queryBuilder.limit(1)

        if (start != null) {
            queryBuilder.where().ge("start", DateHelpers.startOfDay(start, 0))
        }

        val stepsBlocks = queryBuilder.query()
        if (stepsBlocks.size > 0) {
            val result = stepsBlocks[0]
            Log.v(TAG, "mostRecentStepsBlock: start = " + result.start
                    + ", count = " + result.count
                    + ", duration = " + result.duration)
            return result
        } else {
            Log.v(TAG, "mostRecentStepsBlock not found")
            return null
        }
    }

    /**
     * Writes one block keyed by exact start: an existing row is overwritten, not added to, and a
     * new row is created otherwise. Whenever a row is found or created, id is written too, so the
     * default 0 marks the block for upload even if it was synced before. Consolidations pass a
     * time-derived id instead.
     */
    @Throws(SQLException::class)
    fun persistStepsBlock(start: Date, count: Int, duration: Int, allowZero: Boolean, id: Int = 0) {
        Log.v(TAG, "persistStepsBlock start = $start, count= $count, duration = $duration")

        // A zero count is dropped unless allowZero is set; for example, count 0 with allowZero
        // false returns before any lookup or insert.
        if (!allowZero && count == 0) {
            Log.v(TAG, "count is 0, skipping persist")
            return
        }

        // A null here means duplicate starts or an SQL error in the lookup, and the write is then
        // skipped without notice.
        val stepsBlock = findOrCreateStepsBlock(start)
        if (stepsBlock != null) {
            stepsBlock.count = count
            stepsBlock.duration = duration
            stepsBlock.id = id
            model.stepsBlockDao.update(stepsBlock)
        }
    }

    /**
     * Splits a block on the event's first day so that no more than the event's allowance for start
     * stays at start. With count 1000, an allowance of 600 and duration 3600, the excess of 400
     * goes to one second before eventStart with duration 3600 × 400 / 1000 = 1440, and 600 stays
     * at start with 2160. If the attendance has no event, nothing is stored; outside the first
     * day, the block is saved whole.
     */
    @Throws(SQLException::class)
    fun persistStepsBlockFairly(start: Date, count: Int, duration: Int,
                                allowZero: Boolean, attendance: Attendance) {
        val event = attendance.event
        if (event != null) {
            if (event.isInFirstDay(start)) {
                Log.v(TAG, "first day block")
                val thisPeriodCount = determineFairCount(count, start, event)

                val excess = count - thisPeriodCount
                if (excess > 0) {
                    // Count the rest of steps as if they were in the yesterday period (or earlier)
                    val date = org.joda.time.DateTime(event.eventStart)
                            .minusSeconds(1).toDate()
                    // The product is taken in Long because excess is Long, then truncated. After
                    // rounding down, the two durations can sum to less than duration: 10 seconds
                    // split 2:1 gives 6 + 3.
                    val excessDuration = (duration * excess / count).toInt()
                    // All excess shares one start, one second before eventStart, and
                    // persistStepsBlock overwrites the block already stored there.
                    persistStepsBlock(date, excess.toInt(), excessDuration, allowZero)
                }
                // A zero count has no excess, so its whole duration stays here.
                persistStepsBlock(start, thisPeriodCount.toInt(),
                        (if (count == 0) duration.toLong() else duration * thisPeriodCount / count).toInt(), allowZero)
            } else {
                Log.v(TAG, "not first day block, persisting as one")
                persistStepsBlock(start, count, duration, allowZero)
            }
        }
    }

    /**
     * Caps stepCount at event.maxAllowedStepCount(start): 450 under a cap of 600 stays 450, and
     * 900 becomes 600.
     */
    private fun determineFairCount(stepCount: Int, start: Date, event: Event): Long {
        val maxAllowed = event.maxAllowedStepCount(start)
        return if (stepCount <= maxAllowed) stepCount.toLong() else maxAllowed
    }

    /**
     * Fetches per-day consolidated totals for UNCONSOLIDATED_DAYS and stores each as a block at
     * its date with a one-day duration, allowing zero counts. Each gets an id taken from the
     * current time in milliseconds modulo Integer.MAX_VALUE in place of the default 0. completion
     * receives true once all are stored, and false on a REST failure or an SQL error.
     */
    internal fun refreshConsolidatedStepsFromServer(completion:(Boolean) -> Unit) {
        rest.restStepsConsolidation.get(
                UNCONSOLIDATED_DAYS,
                TimeZone.getDefault().id,
            object : Callback<RestStepsConsolidation.StepsConsolidationList> {
                override fun success(stepsConsolidationList: RestStepsConsolidation.StepsConsolidationList,
                                     response: Response) {
                    try {
                        var accumulatedCount = 0
                        // An existing block with the same date is overwritten, because
                        // persistStepsBlock keys on exact start.
                        for (next in stepsConsolidationList.stepsConsolidations!!) {
                            persistStepsBlock(next.date!!, next.count!!, ONE_DAY, true,
                                    (System.currentTimeMillis() % Integer.MAX_VALUE).toInt())

                            // accumulatedCount only feeds the log line below.
                            accumulatedCount += next.count!!
                        }

                        Log.v(TAG, "Total count of consolidated steps added is " + accumulatedCount)
                        completion(true)
                    } catch (e:SQLException) {
                        Log.e(TAG, "An error occurred while saving consolidated steps: " + e.message)
                        completion(false)
                    }
                }

                override fun failure(retrofitError: RetrofitError) {
                    completion(false)
                }
            })
    }

    companion object {
        /**
         * Sent as the first argument of the consolidation request, and of the block refresh when
         * consolidated is true.
         */
        const val UNCONSOLIDATED_DAYS = 3
        /**
         * The number of seconds in a day, stored as the duration of each consolidated block.
         */
        const val ONE_DAY = 86400
        // For batch uploading to the server.
        const val UPLOAD_BATCH_SIZE = 200
        private val TAG = StepsBlockService::class.java.simpleName
    }
}
