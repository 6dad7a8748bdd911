/*
 * A ViewModel with no state or behaviour of its own.
 */
package com.solrodor.walkingchallenge.app.features.mindfulnessjournal.ui.main

import androidx.lifecycle.ViewModel

class MindfulnessTableViewModel : ViewModel()
