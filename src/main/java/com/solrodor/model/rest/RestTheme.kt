package com.solrodor.model.rest

import com.solrodor.model.Theme
import retrofit.Callback
import retrofit.http.GET
import retrofit.http.Query

interface RestTheme {

    @GET("/api/themes")
    fun download(
            @Query("activation_code") activationCode: String?,
            @Query("app") app: String,
            callback: Callback<Wrapper>
    )

    /**
     * Read from {"theme": {...}}, from the server and from a seeded theme.json alike.
     */
    class Wrapper(var theme: Theme)
}
