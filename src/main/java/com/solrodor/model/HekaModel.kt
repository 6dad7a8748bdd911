/*
 * Opens the app's local SQLite database through OrmLite, fetching one DAO per entity table while
 * the object is built and handing them out through getters and public or internal fields. On a new
 * file onCreate builds all sixteen tables from the entity classes. On an older file onUpgrade
 * walks numbered steps that add tables and columns until the schema matches DATABASE_VERSION,
 * running raw SQL through the DAO fields. The database must therefore be opened only after
 * construction has set those fields. resetDatabase removes the file through the Context, and
 * onDowngrade accepts a newer file as it stands.
 */
package com.solrodor.model

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException

/**
 * Passes null as the cursor factory, so the platform default is used. DATABASE_VERSION is what
 * SQLiteOpenHelper compares with the stored version on open to choose between onCreate, onUpgrade
 * and onDowngrade.
 */
class HekaModel(private val context: Context) : OrmLiteSqliteOpenHelper(
    context,
    DATABASE_NAME,
    null,
    DATABASE_VERSION
) {
    /**
     * Each getter returns the DAO fetched during construction. Each DAO is typed by its entity and
     * by Int as the id type, so id lookups such as queryForId take an Int. The private fields
     * further down are reachable from outside only through these getters.
     */
    fun getUserDao(): Dao<User, Int> = userDao

    fun getAttendanceDao(): Dao<Attendance, Int> {
        return attendanceDao
    }

    fun getDeviceDao(): Dao<Device, Int> {
        return deviceDao
    }

    fun getStepsBlockDao(): Dao<StepsBlock, Int> {
        return stepsBlockDao
    }

    fun getEventDao(): Dao<Event, Int> {
        return eventDao
    }

    fun getStatDao(): Dao<Stat, Int> {
        return statDao
    }

    fun getRankingDao(): Dao<Ranking, Int> {
        return rankingDao
    }

    fun getPersonalRankingDao(): Dao<PersonalRanking, Int> {
        return personalRankingDao
    }

    fun getTicketCodeDao(): Dao<TicketCode, Int> {
        return ticketCodeDao
    }

    fun getTicketDao(): Dao<Ticket, Int> {
        return ticketDao
    }

    fun getMessageDao(): Dao<Message, Int> {
        return messageDao
    }

    /**
     * Properties initialise in declaration order after the superclass constructor. These three and
     * the DAOs below are each fetched once here, and the getters return those same
     * instances.
     */
    val themeDao: Dao<Theme, Int> = getDao(Theme::class.java)
    /**
     * ssoConfigDao and airshipConfigDao, like themeDao, have no getX function, so callers read the
     * property itself.
     */
    val ssoConfigDao: Dao<SsoConfig, Int> = getDao(
        SsoConfig::class.java
    )
    val airshipConfigDao: Dao<AirshipConfig, Int> = getDao(
        AirshipConfig::class.java
    )

    fun getUserProfileDao(): Dao<UserProfile, Int> {
        return userProfileDao
    }

    fun getPersonalStatDao(): Dao<PersonalStat, Int> {
        return personalStatDao
    }

    /**
     * Deletes the file named by DATABASE_NAME through Context.deleteDatabase and discards its
     * boolean result, so a missing file passes without notice. The helper and its DAO fields are
     * left as they are.
     */
    fun resetDatabase() {
        context.deleteDatabase(DATABASE_NAME)
    }

    /**
     * getDao can throw SQLException, which Kotlin does not force to be caught. A failure here
     * therefore escapes the constructor, and the init block never logs.
     */
    internal val userDao: Dao<User, Int> = getDao(User::class.java)
    internal val attendanceDao: Dao<Attendance, Int> = getDao(
        Attendance::class.java
    )
    internal val deviceDao: Dao<Device, Int> = getDao(Device::class.java)
    internal val stepsBlockDao: Dao<StepsBlock, Int> = getDao(
        StepsBlock::class.java
    )
    internal val eventDao: Dao<Event, Int> = getDao(Event::class.java)
    /**
     * statDao through messageDao are private, so onUpgrade uses them directly while outside code
     * must go through their getters.
     */
    private val statDao: Dao<Stat, Int> = getDao(Stat::class.java)
    private val rankingDao: Dao<Ranking, Int> = getDao(Ranking::class.java)
    private val personalRankingDao: Dao<PersonalRanking, Int> = getDao(
        PersonalRanking::class.java
    )
    private val ticketCodeDao: Dao<TicketCode, Int> = getDao(TicketCode::class.java)
    private val ticketDao: Dao<Ticket, Int> = getDao(Ticket::class.java)
    private val messageDao: Dao<Message, Int> = getDao(Message::class.java)
    internal val userProfileDao: Dao<UserProfile, Int> = getDao(UserProfile::class.java)
    internal val personalStatDao: Dao<PersonalStat, Int> = getDao(PersonalStat::class.java)

    /**
     * Runs only for a new file, whose stored version is 0. SQLiteOpenHelper then stores
     * DATABASE_VERSION, so no onUpgrade step ever runs on it. Each table takes its columns from
     * the entity class, which is why no ALTER appears here. A table added by a future step needs a
     * createTable line here as well, or fresh installs will lack it.
     */
    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        Log.i(TAG, "Creating new database")
        // One try wraps all sixteen calls. If, say, Ticket fails, the six tables after it are
        // never created, the error is only logged and the version is still stored. Because of
        // that, no later upgrade step will create them either.
        try {
            TableUtils.createTable(connectionSource, User::class.java)
            TableUtils.createTable(connectionSource, Attendance::class.java)
            TableUtils.createTable(connectionSource, Device::class.java)
            TableUtils.createTable(connectionSource, StepsBlock::class.java)
            TableUtils.createTable(connectionSource, Event::class.java)
            TableUtils.createTable(connectionSource, Stat::class.java)
            TableUtils.createTable(connectionSource, Ranking::class.java)
            TableUtils.createTable(connectionSource, PersonalRanking::class.java)
            TableUtils.createTable(connectionSource, TicketCode::class.java)
            TableUtils.createTable(connectionSource, Ticket::class.java)
            TableUtils.createTable(connectionSource, Message::class.java)
            TableUtils.createTable(connectionSource, Theme::class.java)
            TableUtils.createTable(connectionSource, SsoConfig::class.java)
            TableUtils.createTable(connectionSource, AirshipConfig::class.java)
            TableUtils.createTable(connectionSource, UserProfile::class.java)
            TableUtils.createTable(connectionSource, PersonalStat::class.java)
            Log.i(TAG, "Tables created")
        } catch (exception: SQLException) {
            Log.e(TAG, "Error creating database", exception)
        }
    }

    /**
     * Steps run in ascending order, and each is guarded by `oldVersion < N`, so a database at
     * version k gets every step from k+1 up to DATABASE_VERSION in one pass. A table's createTable
     * step must come before any ALTER on it; for example, theme is created in step 12 and altered
     * from step 13 on. A table created in this pass already has every column, so its ALTER as a
     * duplicate column would end the step before ALTERs on older tables: there it runs only when the
     * table predates the pass. The platform stores newVersion after this method returns, and
     * failures are only logged, so a step that threw is never retried.
     */
    override fun onUpgrade(
        database: SQLiteDatabase,
        connectionSource: ConnectionSource,
        oldVersion: Int,
        newVersion: Int
    ) {
        Log.v(TAG, "Check if upgrade needed from $oldVersion to $newVersion")
        if (oldVersion < 2) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 2")
                // GROUP is a reserved word in SQL, so this column name has to stay quoted here and
                // in any later statement that names it.
                userDao.executeRaw("ALTER TABLE 'user' ADD COLUMN 'group' VARCHAR;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v2", exception)
            }
        }
        if (oldVersion < 3) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 3")
                deviceDao.executeRaw("ALTER TABLE 'device' ADD COLUMN 'address' VARCHAR;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v3", exception)
            }
        }
        // Event is created here because step 12 and later steps ALTER it. A file older than 4 gets
        // its event table in this pass.
        if (oldVersion < 4) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 4")
                TableUtils.createTable(connectionSource, Event::class.java)
                // If the createTable above throws, this ALTER is skipped too, since one try covers
                // the whole step.
                attendanceDao.executeRaw("ALTER TABLE 'attendance' ADD COLUMN 'event_id' INTEGER;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v4", exception)
            }
        }
        if (oldVersion < 5) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 5")
                // A throw from the Stat call leaves Ranking and PersonalRanking uncreated, and
                // step 29 would later fail at its ranking ALTER.
                TableUtils.createTable(connectionSource, Stat::class.java)
                TableUtils.createTable(connectionSource, Ranking::class.java)
                TableUtils.createTable(connectionSource, PersonalRanking::class.java)
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v5", exception)
            }
        }
        if (oldVersion < 6) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 6")
                userDao.executeRaw("ALTER TABLE 'user' ADD COLUMN 'companyName' VARCHAR;")
                userDao.executeRaw("ALTER TABLE 'user' ADD COLUMN 'jobTitle' VARCHAR;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v6", exception)
            }
        }
        if (oldVersion < 7) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 7")
                // For files below 7 both tables are made here with their current columns. The
                // ALTERs on them in steps 11, 14 and 18 then meet columns that already exist, and
                // the catch only logs. Those steps touch no other table, so nothing is lost.
                TableUtils.createTable(connectionSource, TicketCode::class.java)
                TableUtils.createTable(connectionSource, Ticket::class.java)
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v7", exception)
            }
        }
        if (oldVersion < 8) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 8")
                // add two new columns without the default values
                eventDao.executeRaw("ALTER TABLE 'event' ADD COLUMN 'eventStart' DATETIME;")
                // When event was created at step 4 of this same pass, the eventStart ALTER fails
                // first and this one is skipped; createTable has already supplied both columns.
                eventDao.executeRaw("ALTER TABLE 'event' ADD COLUMN 'startTime' DATETIME;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v8", exception)
            }
        }
        if (oldVersion < 9) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 9")
                TableUtils.createTable(connectionSource, Message::class.java)
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v9", exception)
            }
        }
        if (oldVersion < 10) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 10")
                // Six statements share one try: a throw at custom3 leaves custom4, custom5 and
                // customLabels unadded, and no later step retries them.
                userDao.executeRaw("ALTER TABLE 'user' ADD COLUMN 'custom1' VARCHAR;")
                userDao.executeRaw("ALTER TABLE 'user' ADD COLUMN 'custom2' VARCHAR;")
                userDao.executeRaw("ALTER TABLE 'user' ADD COLUMN 'custom3' VARCHAR;")
                userDao.executeRaw("ALTER TABLE 'user' ADD COLUMN 'custom4' VARCHAR;")
                userDao.executeRaw("ALTER TABLE 'user' ADD COLUMN 'custom5' VARCHAR;")
                userDao.executeRaw("ALTER TABLE 'user' ADD COLUMN 'customLabels' VARCHAR;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v10", exception)
            }
        }
        if (oldVersion < 11) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 11")
                ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'boosters' VARCHAR;")
                ticketDao.executeRaw("ALTER TABLE 'ticket' ADD COLUMN 'booster' INTEGER;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v11", exception)
            }
        }
        if (oldVersion < 12) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 12")
                // Theme is created before the event ALTERs. If event was made at step 4 of this
                // pass (oldVersion below 4) and its ALTER fails, the theme table already exists.
                TableUtils.createTable(connectionSource, Theme::class.java)
                eventDao.executeRaw("ALTER TABLE 'event' ADD COLUMN 'activationCode' VARCHAR;")
                eventDao.executeRaw("ALTER TABLE 'event' ADD COLUMN 'current' INTEGER;")
                eventDao.executeRaw("ALTER TABLE 'event' ADD COLUMN 'priority' INTEGER;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v12", exception)
            }
        }
        if (oldVersion < 13) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 13")
                // For files below 12, theme was just created at step 12 with this column, so this
                // ALTER fails and is logged. The step holds no other statement, so nothing else is
                // skipped. Steps 16, 17, 22, 26, 30, 36 and 39 touch only theme and rely on the
                // same reasoning.
                themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'eventSwitchMode' VARCHAR;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v13", exception)
            }
        }
        if (oldVersion < 14) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 14")
                ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'twitterHandle' VARCHAR;")
                ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'twitterHashtag' VARCHAR;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v14", exception)
            }
        }
        if (oldVersion < 15) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 15")
                TableUtils.createTable(connectionSource, SsoConfig::class.java)
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v15", exception)
            }
        }
        if (oldVersion < 16) {
            try {
                Log.v(TAG, "Upgrading database from version $oldVersion to version 16")
                themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'twitterTicketCode' VARCHAR;")
                themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'twitterButtonImage' VARCHAR;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v16", exception)
            }
        }
        if (oldVersion < 17) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 17")
                themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'meditationTicketCode' VARCHAR;")
                themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'meditationText' VARCHAR;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v17", exception)
            }
        }
        if (oldVersion < 18) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 18")
                ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'participationMessage' VARCHAR;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v18", exception)
            }
        }
        if (oldVersion < 19) {
            try {
                Log.v(TAG, "Upgrading database from version $oldVersion to version 19")
                // The attendance ALTER runs before AirshipConfig is created, so any throw from it
                // leaves that table missing, and no later step creates AirshipConfig.
                attendanceDao.executeRaw("ALTER TABLE 'attendance' ADD COLUMN 'pushAddress' VARCHAR;")
                TableUtils.createTable(connectionSource, AirshipConfig::class.java)
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v19", exception)
            }
        }
        if (oldVersion < 20) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 20")
                // The unguarded ALTERs in this and later steps are ordered by the step that
                // created their table, oldest first. Attendance predates every step and event came
                // at step 4, so an event made in this pass fails last and cuts off nothing.
                attendanceDao.executeRaw("ALTER TABLE 'attendance' ADD COLUMN 'uuid' VARCHAR;")
                attendanceDao.executeRaw("ALTER TABLE 'attendance' ADD COLUMN 'socialQrCode' VARCHAR;")
                // Example: oldVersion 10 means theme was made at step 12 of this pass, so the
                // guard skips this ALTER. With oldVersion 15, theme already existed and the column
                // is added.
                if (oldVersion >= 12) themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'socialScanButtonImage' VARCHAR;")
                // Same rule for ticketcode and ticket, both created at step 7: oldVersion 5 skips
                // these three ALTERs, while oldVersion 9 runs them.
                if (oldVersion >= 7) {
                    ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'ticketCodeType' VARCHAR;")
                    ticketDao.executeRaw("ALTER TABLE 'ticket' ADD COLUMN 'ticketType' VARCHAR;")
                    ticketDao.executeRaw("ALTER TABLE 'ticket' ADD COLUMN 'details' VARCHAR;")
                }
                eventDao.executeRaw("ALTER TABLE 'event' ADD COLUMN 'eventEnd' DATETIME;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v20", exception)
            }
        }
        if (oldVersion < 21) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 21")
                // No upgrade step creates device, so it predates every pass and this ALTER needs
                // no guard.
                deviceDao.executeRaw("ALTER TABLE 'device' ADD COLUMN 'createdAt' DATETIME;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v21", exception)
            }
        }
        if (oldVersion < 22) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 22")
                themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'sponsorUrl' VARCHAR;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v22", exception)
            }
        }
        if (oldVersion < 23) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 23")
                // Ticketcode comes before theme. For oldVersion below 7 both were made in this
                // pass, and the ticketcode failure that ends the step only skips theme columns
                // that createTable already supplied.
                ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'socialMediaHandle' VARCHAR;")
                ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'socialMediaHashtag' VARCHAR;")
                themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'facebookTicketCode' VARCHAR;")
                themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'scanEnabled' BOOLEAN;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v23", exception)
            }
        }
        if (oldVersion < 24) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 24")
                // Stepsblock is never created by an upgrade step, so this ALTER always meets a
                // table from before the pass.
                stepsBlockDao.executeRaw("ALTER TABLE 'stepsblock' ADD COLUMN 'sourceRef' VARCHAR;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v24", exception)
            }
        }
        if (oldVersion < 25) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 25")
                ticketDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'label' VARCHAR;")
                themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'linkTicketCodes' VARBINARY;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v25", exception)
            }
        }
        if (oldVersion < 26) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 26")
                themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'socialScanTicketCode' VARCHAR;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v26", exception)
            }
        }
        if (oldVersion < 27) {
            try {
                Log.i(TAG, "Upgrading database from version $oldVersion to version 27")
                // The guarded theme ALTER comes first. For oldVersion 5 it is skipped, and the url
                // ALTER then meets ticketcode's existing column. That ends the step before
                // activeFrom and activeTo, which createTable already supplied.
                if (oldVersion >= 12) themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'mediaStreamingTicketCodes' VARBINARY;")
                ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'url' VARCHAR;")
                ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'activeFrom' DATETIME;")
                ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'activeTo' DATETIME;")
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to v27", exception)
            }
        }
        // From here each step goes through migrate, which applies the same oldVersion < N test and
        // per-step catch as the blocks above. A new schema change becomes migrate(oldVersion, 40)
        // together with raising DATABASE_VERSION to 40.
        migrate(oldVersion, 28) {
            ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'featureIcon' VARCHAR;")
        }
        migrate(oldVersion, 29) {
            // Order follows table age: theme (guarded) first, then event from step 4, ranking and
            // personalranking from step 5, and ticket from step 7. With oldVersion 6 only ticket
            // was made in this pass, and its ALTER, being last, is the only one that fails.
            if (oldVersion >= 12) themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'virtualRunTicketCodes' VARBINARY;")
            eventDao.executeRaw("ALTER TABLE 'event' ADD COLUMN 'tagList' VARBINARY;")
            eventDao.executeRaw("ALTER TABLE 'event' ADD COLUMN 'clusterList' VARBINARY;")
            rankingDao.executeRaw("ALTER TABLE 'ranking' ADD COLUMN 'chrono' VARCHAR;")
            personalRankingDao.executeRaw("ALTER TABLE 'personalranking' ADD COLUMN 'chrono' VARCHAR;")
            ticketDao.executeRaw("ALTER TABLE 'ticket' ADD COLUMN 'ticketCodeId' VARCHAR;")
        }
        migrate(oldVersion, 30) {
            themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'mindfulnessJournalTicketCodes' VARBINARY;")
        }
        migrate(oldVersion, 31) {
            // UserProfile is created before the ALTERs, so it exists even when the theme ALTER,
            // last here, fails for a theme made in this pass.
            TableUtils.createTable(connectionSource, UserProfile::class.java)
            attendanceDao.executeRaw("ALTER TABLE 'attendance' ADD COLUMN 'status' INTEGER;")
            themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'challengeProfileConfig' VARCHAR;")
        }
        migrate(oldVersion, 32) {
            TableUtils.createTable(connectionSource, PersonalStat::class.java)
        }
        migrate(oldVersion, 33) {
            // Ticketcode and ticket come before theme, matching their creation at step 7 against
            // theme's at step 12.
            ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'config' VARCHAR;")
            ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'renderedConfig' VARCHAR;")
            ticketDao.executeRaw("ALTER TABLE 'ticket' ADD COLUMN 'config' VARCHAR;")
            themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'emailConnectTicketCodes' VARBINARY;")
        }
        migrate(oldVersion, 34) {
            // Attendance predates every pass, so this ALTER runs on any file below 34.
            attendanceDao.executeRaw("ALTER TABLE 'attendance' ADD COLUMN 'userProfile_id' INTEGER;")
        }
        migrate(oldVersion, 35) {
            // Both statements share one try, so a throw on createsTickets skips confirmation.
            ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'createsTickets' INTEGER;")
            ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'confirmation' VARCHAR;")
        }
        migrate(oldVersion, 36) {
            themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'hotelsCsvUrl' VARCHAR;")
        }
        migrate(oldVersion, 37) {
            themeDao.executeRaw("ALTER TABLE 'stepsblock' ADD COLUMN 'isBoost' INTEGER;")
        }
        migrate(oldVersion, 38) {
            // As in step 29, the guarded theme ALTER leads, so a failure in the unguarded
            // ticketcode ALTER after it cannot cut it off.
            if (oldVersion >= 12) themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'manualActivityTicketCodes' VARBINARY;")
            ticketCodeDao.executeRaw("ALTER TABLE 'ticketcode' ADD COLUMN 'configCsvUrl' VARCHAR;")
        }
        migrate(oldVersion, 39) {
            themeDao.executeRaw("ALTER TABLE 'theme' ADD COLUMN 'instagramTicketCodes' VARBINARY;")
        }
    }

    /**
     * Runs the migration only when from is below to, so with from 30 the blocks for 31 to 39 run
     * in the order onUpgrade calls them. Only java.sql.SQLException, which the DAO and TableUtils
     * calls declare, is caught and logged. Any other exception leaves onUpgrade, and
     * SQLiteOpenHelper then does not store the new version.
     */
    private fun migrate(
        from: Int,
        to: Int,
        migration: () -> Unit,
    ) {
        if (from < to) {
            try {
                Log.i(TAG, "Upgrading database from version $from to version $to")
                migration()
            } catch (exception: SQLException) {
                Log.e(TAG, "Error upgrading the database to version $to", exception)
            }
        }
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws. This empty override lets a file stamped with
     * a higher version open with its tables unchanged, and the platform then stores
     * DATABASE_VERSION as the file's version.
     */
    override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Nothing to be done
    }

    companion object {
        private val TAG = HekaModel::class.java.simpleName

        private const val DATABASE_NAME = "HekaModel.sqlite"
        /**
         * Must equal the highest step in onUpgrade, which is 39 now. A value raised with no
         * matching step changes only the stored number, so each raise needs a migrate call for the
         * new version.
         */
        private const val DATABASE_VERSION = 39
    }

    /**
     * Declared after every property, so this block runs last during construction and logs only
     * once every getDao call has returned.
     */
    init {
        Log.i(TAG, "Model initialized")
    }
}
