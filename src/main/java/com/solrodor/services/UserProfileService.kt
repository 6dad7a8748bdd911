/*
 * Moves the user profile between the server and local storage using the REST client and the
 * inherited create and update. download stores the first profile the server returns. upload sends
 * a local profile and stores the server's answer as a new row or as an update of the local one.
 * Both report through optional callbacks, and upload also passes an error message on failure.
 */
package com.solrodor.services

import android.content.Context
import android.util.Log
import com.solrodor.model.UserProfile
import com.solrodor.model.rest.RestUserProfile
import com.j256.ormlite.dao.Dao
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class UserProfileService(context: Context) : AbstractResourceService<UserProfile>(context) {

    override val dao: Dao<UserProfile, Int> = model.userProfileDao

    fun download(completion: ((Boolean) -> Unit)?) {
        rest.restUserProfile.get(object : Callback<RestUserProfile.UserProfileList?> {
            override fun success(list: RestUserProfile.UserProfileList?, response: Response) {
                // Only the first profile is stored and any others are ignored; a null or empty
                // list reports false.
                if (list?.userProfiles != null && !list.userProfiles!!.isEmpty()) {
                    val profiles = list.userProfiles
                    create(profiles!![0])

                    Log.v(TAG, "download: success: Created id=${profiles[0].id} localId=${profiles[0].localId} ")

                    completion?.invoke(true)
                } else {
                    completion?.invoke(false)
                }
            }

            override fun failure(error: RetrofitError) {
                completion?.invoke(false)
            }
        })
    }

    fun upload(userProfile: UserProfile, completion: ((Boolean, String?) -> Unit)?) {
        val wrapper = RestUserProfile.Wrapper(userProfile)
        rest.restUserProfile.update(userProfile.id, wrapper, object : Callback<RestUserProfile.Wrapper> {
            override fun success(wrapper: RestUserProfile.Wrapper?, response: Response) {
                if (wrapper?.userProfile != null) {
                    val userProfileFromServer = wrapper.userProfile

                    Log.v(TAG, "upload: success: Updating oldid=${userProfile.id} id=${userProfileFromServer.id} localId=${userProfile.localId} ")

                    // An id of 0 is treated as a profile the server has not stored yet, so the
                    // answer is created as a new local row.
                    if (userProfile.id == 0) {
                        create(userProfileFromServer)
                    } else {
                        // Carrying over the local localId lets update replace the existing local
                        // row instead of adding another.
                        userProfileFromServer.localId = userProfile.localId
                        update(userProfileFromServer)
                    }

                    // current is read after storing, so the log shows the profile as it now stands
                    // locally.
                    Log.v(TAG, "upload: success: Current is id=${current?.id} localId=${current?.localId}, nick=${current?.nickName}")

                    completion?.invoke(true, null)
                } else {
                    completion?.invoke(false, null)
                }
            }

            override fun failure(error: RetrofitError) {
                // The message comes from getErrorMessage called with status 422; the
                // success-with-empty-body case passes null instead.
                completion?.invoke(false, getErrorMessage(422, error))
            }
        })
    }

    companion object {
        private val TAG = UserProfileService::class.java.simpleName
    }
}
