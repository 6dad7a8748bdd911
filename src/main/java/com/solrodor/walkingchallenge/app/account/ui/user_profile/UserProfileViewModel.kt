/*
 * Backs a user-profile form by keeping the current UserProfile in LiveData and building display
 * values such as the flag, units, radio selections and field visibility by mapping that LiveData.
 * Edits are written back into the same profile object. A theme config map decides which fields
 * show, are required, carry hints or offer value lists. The services are nullable vars assigned
 * from outside. loadData downloads the profile and then calls initData; saveData validates, turns
 * an imperial height into total inches, uploads the profile and then any active attendance.
 */
package com.solrodor.walkingchallenge.app.account.ui.user_profile

import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.RadioGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.solrodor.helpers.CountryHelper
import com.solrodor.helpers.snakeToUpperCamelCase
import com.solrodor.model.Attendance
import com.solrodor.model.UserProfile
import com.solrodor.services.AttendanceService
import com.solrodor.services.EventService
import com.solrodor.services.ThemeService
import com.solrodor.services.UserProfileService
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class UserProfileViewModel() : ViewModel() {
    companion object {
        /**
         * Produces the keys "custom1" to "custom5", which getCustomLabels looks up in the theme
         * config.
         */
        val CUSTOM_FIELDS = (1..5).map{"custom${it}"}
        private val TAG = UserProfileViewModel::class.java.simpleName
    }

    /**
     * While svc is null, loadData does nothing, initData builds a fresh profile, and saveData
     * validates but uploads nothing.
     */
    var svc: UserProfileService? = null
    var attendanceSvc: AttendanceService? = null
    var eventSvc: EventService? = null
    var userSvc: UserService? = null
    var themeSvc: ThemeService? = null

    /**
     * Each edit handler sets this to true; after a successful download, loadData posts false one
     * second later.
     */
    var dirty = MutableLiveData(false)
    var toast = MutableLiveData<String>()
    var submitIsVisible = true
    fun getSubmitVisibility(): Int { return if (submitIsVisible) VISIBLE else GONE }
    /**
     * Any text change marks the form dirty; only s is logged and the other arguments are ignored.
     */
    fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        Log.v(TAG, "onTextChanged: s=${s}")
        dirty.value = true
    }

    private val _profile = MutableLiveData<UserProfile>()
    val profile: LiveData<UserProfile> get() = _profile
    private val _validationErrors = MutableLiveData<HashMap<String, String>>()
    val validationErrors: LiveData<HashMap<String, String>> get() = _validationErrors

    /**
     * Each call returns a new mapped LiveData, which recomputes only while observed and only when
     * _profile is assigned.
     */
    fun getFlagId(): LiveData<Int?> {
        return Transformations.map(profile) { up: UserProfile? ->
            var cc2 = up?.countryCode2
            // A missing or blank code falls back to "AQ", so a flag lookup always gets a code.
            if (cc2 == null || cc2.isBlank()) {
                cc2 = "AQ"
            }
            CountryHelper.getFlagImageId(MyApp.applicationContext(), cc2)
        }
    }

    fun getCountryButtonText(): LiveData<String?> {
        return Transformations.map(profile) { up: UserProfile? ->
            val country = up?.country
            if (country == null || country.isBlank()) "Select" else country
        }
    }

    fun getConfig(): Map<String, Any?>? {
        return this.themeSvc?.currentTheme?.userProfileConfig
    }

    //region metric radio group
    fun getMetricChecked(): LiveData<Int> {
        return Transformations.map(profile) { up: UserProfile? -> if (up != null && up.metric) R.id.kilometers else R.id.miles }
    }

    fun onMetricChanged(group: RadioGroup, id: Int) {
        // Height, the inches part and weight are cleared because the stored numbers belong to the
        // old unit.
        _profile.value?.metric = id == R.id.kilometers
        _profile.value?.height = null
        _height2.value = null
        _profile.value?.weight = null
        // Reassigning the same object notifies observers, so the unit labels, inches visibility
        // and focus target recompute; changing fields alone would not.
        _profile.value = _profile.value  // trigger UI update
        Log.v(TAG, "onMetricChanged:")
        dirty.value = true

    }
    //endregion

    fun getHeightUnit(): LiveData<String> {
        return Transformations.map(_profile) { up: UserProfile? -> if (up != null && up.metric) "cm" else "ft" }
    }

    fun getHeightUnit2(): LiveData<String> {
        return Transformations.map(_profile) { up: UserProfile? -> if (up != null && up.metric) "" else "in" }
    }
    /**
     * Imperial shows the inches box and moves focus from feet to inches; metric hides it and moves
     * focus to weight.
     */
    fun getHeightUnit2Visibility(): LiveData<Int> { return Transformations.map(_profile) { up: UserProfile? -> if (up != null && up.metric) GONE else VISIBLE } }
    fun getHeightUnit1FocusDown(): LiveData<Int> { return Transformations.map(_profile) { up: UserProfile? -> if (up != null && up.metric) R.id.weight else R.id.inches } }

    /**
     * Holds the inches part of an imperial height, while the profile's height holds feet; it
     * starts at 0.
     */
    private val _height2: MutableLiveData<Int?> = MutableLiveData(0)
    val height2: MutableLiveData<Int?> get() = _height2

    //region weight
    fun getWeightUnit(): LiveData<String> {
        return Transformations.map(_profile) { up: UserProfile? -> if (up != null && up.metric) "kg" else "lb" }
    }
    //endregion


    fun getGenderChecked(): LiveData<Int> {
        return Transformations.map(
            profile
        ) { up: UserProfile? ->
            return@map when(up?.gender) {
                "other" -> R.id.other
                "male" -> R.id.male
                "female" -> R.id.female
                else -> {0}
            }
        }
    }

    /**
     * An unknown id stores a null gender without marking dirty; _profile is not reassigned, so
     * mapped LiveData does not re-emit.
     */
    fun onGenderChanged(group: RadioGroup, id: Int) {
        Log.v(TAG, "onGenderChanged: id=${id}")
        val up = this._profile.value
        if (up != null) {
            var gender: String? = null
            if (id == R.id.female) {
                gender = "female"
                dirty.value = true
            } else if (id == R.id.male) {
                gender = "male"
                dirty.value = true
            } else if (id == R.id.other) {
                gender = "other"
                dirty.value = true
            }

            up.gender = gender
        }
    }

    fun onCountryClear(v: View) {
        _profile.value?.country = null
        _profile.value?.countryCode2 = null
        _profile.value = _profile.value  // trigger UI update
        Log.v(TAG, "onCountryClear:")
        dirty.value = true
    }

    fun onGenderClear(v: View) {
        _profile.value?.gender = null
        _profile.value = _profile.value  // trigger UI update
        Log.v(TAG, "onGenderClear:")
        dirty.value = true
    }

    /**
     * @return visibility code indicating whether given attribute is present in current theme config
     */
    fun isVisible(attribute: String): Int {
        // A field counts as present when the theme config has any entry under its name.
        return if (this.getConfig()?.get(attribute) != null) VISIBLE else GONE
    }

    fun isVisibleUnlessRequired(attribute: String): Int {
        // This is the inverse of the name suggests: required fields give GONE, and absent or
        // non-required ones give VISIBLE.
        return if (required(attribute) == true) GONE else VISIBLE
    }

    fun hint(attribute: String): String? {
        // A config entry that is not a map becomes null through the safe cast, leaving no hint.
        val field = this.getConfig()?.get(attribute) as? Map<String, Any?>
        val hint = field?.get("hint") as String?
        return if (required(attribute) == true || attribute == "metric") "${hint}*" else hint
    }

    /**
     * Returns null when the field or its "required" entry is missing, so callers test against
     * true.
     */
    fun required(attribute: String): Boolean? {
        val field = this.getConfig()?.get(attribute) as? Map<String, Any?>
        return field?.get("required") as Boolean?
    }

    fun values(attribute: String): List<String>? {
        val vals = this.getConfig()?.get(attribute) as? Map<String, Any?>
        return vals?.get("values") as? ArrayList<String>
    }

    /**
     * Together with isVisibleWithValues, at most one of the free-text and value-list widgets is
     * visible for a configured field.
     */
    fun isVisibleNoValues(attribute: String): Int {
        return if (this.getConfig()?.get(attribute) != null && this.values(attribute) == null) VISIBLE else GONE
    }

    fun isVisibleWithValues(attribute: String): Int {
        return if (this.getConfig()?.get(attribute) != null && this.values(attribute) != null) VISIBLE else GONE
    }

    fun initData() {
        var up = this.svc?.current
        if (up != null) {
            // The stored imperial height is total inches; for example, 70 becomes height 5 and
            // height2 10. This mutates the object that svc.current returned.
            if (!up.metric) {
                if (up.height != null && up.height != 0) {
                    // split total inches into feet and inches
                    val heightIn = up.height!! % 12
                    // setValue takes effect at once, while the profile below goes through
                    // postValue and reaches observers later.
                    _height2.setValue(heightIn)
                    up.height = up.height!! / 12
                }
            }
            _profile.postValue(up)
        }
        else {
            up = UserProfile()
            val appCtx = MyApp.applicationContext()
            val res = appCtx.resources
            val config = res.configuration
            val localeList = config.locales
            Log.v(TAG, "initData: cc2=${localeList.get(0).country} country=${localeList.get(0).displayCountry}")
            // A new profile is filled from the first locale only for fields that are both visible
            // and required.
            if (isVisible("country") == View.VISIBLE && required("country") == true) {
                up.country = localeList.get(0).displayCountry
                up.countryCode2 = localeList.get(0).country
            }
            if (isVisible("metric") == View.VISIBLE && required("metric") == true) {
                // Locale countries US, MM and LR default to imperial; every other country defaults
                // to metric.
                up.metric = when(localeList.get(0).country) {
                    "US", "MM", "LR" -> false
                    else -> true
                }
            }
            _profile.postValue(up)
        }
        Log.v(TAG, "UserProfile loaded")
    }

    fun loadData() {
        this.svc?.download() { ok: Boolean ->
            if (ok) {
                // initData runs only on success; a failed download leaves the form unchanged and
                // gives no feedback.
                this.initData()
                // The coroutine runs outside the view model's lifecycle, so it uses postValue
                // instead of setting the value directly.
                GlobalScope.launch {
                    delay(1000)
                    dirty.postValue(false)
                }
            }
        }
    }

    fun saveData(completion: ()->Unit) {
        // A failed validation stops before any upload; the errors are already published by
        // validate.
        if (!validate()) {
            toast.value = "There are validation errors"
            return
        }
        val up = this._profile.value
        if (up != null) {
            // Custom labels come from the configured hints, with the required asterisk removed.
            up.customLabels = getCustomLabels()

            //region groupLabel
            up.groupLabel = this.hint("group")?.removeSuffix("*")
            //endregion

            //region height
            // The form's own value (feet when imperial), given back after the upload for another save.
            val formHeight = up.height
            // For example, feet 5 and inches 10 become 70. A missing part counts as 0, so inches 8
            // alone becomes 8. A total of 0 is stored as null.
            if (!up.metric && isVisible("height") == VISIBLE) {
                if (up.height == null && _height2.value == null) {
                    up.height = null
                    _height2.value = null
                } else {
                    val feet = if (up.height != null) up.height!! * 12 else 0
                    val inches = if (_height2.value != null) _height2.value!! else 0
                    up.height = feet + inches
                    if (up.height != null && up.height == 0) { up.height = null;_height2.value = null }
                }
            }
            //endregion

            this.svc?.upload(up) { ok: Boolean, nickName: String? ->
                up.height = formHeight
                if (ok) {
                    val user = this.userSvc?.currentUser
                    val activeAttendance = user?.activeAttendance
                    // Status is stored as the enum ordinal. With an active attendance the completion
                    // runs only after its upload succeeds as well.
                    activeAttendance?.status = Attendance.Status.CONFIGURED.ordinal
                    if (activeAttendance != null) {
                        this.attendanceSvc?.upload(activeAttendance) {ok: Boolean ->
                            if (ok) {completion()} else {toast.value = "The attendance could not be saved"}
                        }
                    } else {
                        completion()
                    }
                } else if (nickName != null) {
                    val errors = HashMap<String, String>()
                    errors["nickName"] = nickName
                    _validationErrors.value = errors
                    toast.value = "There are validation errors"
                }
            }
        }
    }

    fun updateCountry(name: String, code: String) {
        val up = _profile.value
        if (up != null) {
            up.country = name
            up.countryCode2 = code
            _profile.value = up  // update observer
            Log.v(TAG, "updateCountry: name=${name}")
        }
        dirty.value = true
    }

    private fun getCustomLabels(): Array<String>? {
        val list = ArrayList<String>()
        CUSTOM_FIELDS.forEach { k ->
            val v = hint(k)
            if (v != null) {
                list.add(v.removeSuffix("*"))
            }
        }
        // Returns null rather than an empty array when no custom field has a hint.
        return if (list.isEmpty()) null else list.toTypedArray()
    }

    /**
     * Called by saveData() before invoking service to upload updated user profile to server.
     * Publishes any validation errors to [validationErrors].
     * @return true if there are no validation errors
     */
    private fun validate(): Boolean {
        val errors = HashMap<String, String>()

        val up = this._profile.value
        if (up?.nickName == null || up.nickName!!.isBlank()) {
            errors["nickName"] = "Required"
        }
        val config = this.getConfig()
        if (config != null) {
            for(k: String in config.keys) {
                if (required(k) == true) {
                    // The config key is turned into a getter name on UserProfile; if no such
                    // getter exists, getMethod throws NoSuchMethodException.
                    val v = _profile.value?.javaClass?.getMethod("get${k.snakeToUpperCamelCase()}")
                        ?.invoke(_profile.value)
                    Log.v(TAG, "validate: checking required key=${k} value=${v}")
                    // Only null or blank strings count as missing, so a false Boolean or a zero
                    // number passes.
                    if (v == null || (v is String && v.isBlank())) {
                        errors[k] = "Required"
                    }
                }
            }
        }
        Log.v(TAG, "validate: errors=${errors}")
        // The map is published even when empty, which clears errors shown by an earlier attempt.
        _validationErrors.value = errors
        return errors.isEmpty()
    }

}
