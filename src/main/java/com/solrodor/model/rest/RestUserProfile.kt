package com.solrodor.model.rest

import com.solrodor.model.UserProfile
import retrofit.Callback
import retrofit.http.Body
import retrofit.http.GET
import retrofit.http.PUT
import retrofit.http.Path

interface RestUserProfile {

    @GET("/api/user_profiles")
    fun get(callback: Callback<UserProfileList?>)

    /**
     * id 0 means the profile is not on the server yet, and the server creates it.
     */
    @PUT("/api/user_profiles/{id}")
    fun update(@Path("id") id: Int, @Body userProfile: Wrapper, callback: Callback<Wrapper>)

    /**
     * Read from {"user_profiles": [...]}; stays null if that key is absent.
     */
    class UserProfileList {
        var userProfiles: List<UserProfile>? = null
    }

    /**
     * Sent and received as {"user_profile": {...}}.
     */
    class Wrapper(var userProfile: UserProfile)
}
