/*
 * Shows the social connections screen, titled with the current profile's nickname. For example,
 * "Ann" gives "Ann's Connections", and a missing profile or nickname gives "Connections".
 */
package com.solrodor.walkingchallenge.app.scanqr

import android.os.Bundle
import com.solrodor.services.user.UserService
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableActivity

class SocialConnectionsActivity : ThemeableActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_connections)

        val profile = UserService(this).currentProfile
        val nickName = profile?.nickName

        title = if (null == nickName) "Connections" else "${nickName}'s Connections"


    }
}
