/*
 * Shows the meditation bonus screen from its layout, starting Firebase first and keeping the
 * display awake while the activity is shown.
 */
package com.solrodor.walkingchallenge.app.media

import android.os.Bundle
import android.view.WindowManager
import com.google.firebase.FirebaseApp
import com.solrodor.walkingchallenge.app.R

class MeditationBonusActivity : com.solrodor.walkingchallenge.app.ThemeableActivity() {


    companion object{
        protected var TAG: String = MeditationBonusActivity::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FirebaseApp.initializeApp(this)
        setContentView(R.layout.activity_meditation_bonus)

        // The flag belongs to this activity's window only, so the screen may sleep again once the
        // activity leaves the foreground.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }


}
