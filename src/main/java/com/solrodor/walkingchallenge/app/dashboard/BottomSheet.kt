/*
 * Shows a bottom-sheet menu of app features hosted by DashboardActivity. On view creation it wires
 * item clicks to an AppFeatureLauncher, tints the close button and navigation list, and then hides
 * or relabels each item using the enabled-feature map. Several entries run their launch inside the
 * host's verifyIsOnline callback, while scan, meditate and the mindfulness journal launch
 * directly. Media items are matched by position, so mediaMenuItemIds and AppFeature.media must
 * keep the same order.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.navigation.NavigationView
import com.solrodor.helpers.AppFeature
import com.solrodor.helpers.AppFeatureLauncher
import com.solrodor.helpers.AppFeatureManager
import com.solrodor.model.TicketCode
import com.solrodor.services.ThemeService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R

class BottomSheet : BottomSheetDialogFragment(), AppFeatureManager, OnlineVerifier {
	/**
	 * nav and closeButton are assigned only when the host is a DashboardActivity. applyTheming and
	 * setupMenuItems read them, so both must run after that assignment, as onCreateView does.
	 */
	private lateinit var nav: NavigationView
	private lateinit var closeButton: ImageButton

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?): View {
		val view = inflater.inflate(R.layout.fragment_bottomsheet, container, false)
		(activity as? DashboardActivity)?.let { host ->
			val launcher = AppFeatureLauncher(host)
			nav = view.findViewById(R.id.navigation_view)
			nav.setNavigationItemSelectedListener { item ->
				when (item.itemId) {
					R.id.scan_in_action -> launcher.launchScanActivity()
					R.id.connect_action -> host.verifyIsOnline { launcher.launchSocialConnectActivity() }
					R.id.meditate_action -> launcher.launchMeditationActivity()
					R.id.tweet_action -> host.verifyIsOnline { launcher.launchTwitterActivity() }
					R.id.facebook_action -> host.verifyIsOnline { launcher.launchFacebookActivity() }
					R.id.link_action -> host.verifyIsOnline { launcher.launchLinkActivity() }
					R.id.virtual_run_action -> host.verifyIsOnline {
						launcher.launchVirtualRunActivity(AppFeature.VIRTUAL_RUN)
					}
					R.id.manual_activity_action -> host.verifyIsOnline {
						launcher.launchManualActivityActivity(AppFeature.MANUAL_ACTIVITY)
					}
					R.id.mindfulness_journal_action -> launcher.launchMindfulnessJournalActivity(
							AppFeature.MINDFULNESS_JOURNAL)
					R.id.email_connect_action -> host.verifyIsOnline { launcher.launchEmailConnectActivity(AppFeature.EMAIL_CONNECT) }
					R.id.instagram_action -> host.verifyIsOnline { launcher.launchInstagramActivity() }

					else -> {
						// Finds the media slot whose resource id matches the tapped item. For
						// example, media3_action sits at index 2 and launches AppFeature.media[2],
						// but only if that feature has an entry in the enabled map.
						mediaMenuItemIds.forEachIndexed { index, mediaFeature ->
							if (mediaFeature == item.itemId) {
								host.verifyIsOnline {
									AppFeature.media[index].let { feature -> if (getEnabledFeatures()[feature] != null) launcher.launchMediaStreamingActivity(feature) }
								}
								return@forEachIndexed
							}
						}
					}
				}

				// Runs after every selection, including ids that match nothing, and returning true
				// reports the item as handled.
				dismissAllowingStateLoss()
				true
			}
			closeButton = view.findViewById(R.id.close_button)
			closeButton.setOnClickListener { dismissAllowingStateLoss() }

			applyTheming()
			setupMenuItems()
		}

		return view
	}

	private fun applyTheming() {
		with(ThemeService(MyApp.applicationContext()).currentTheme) {
			closeButton.setColorFilter(secondaryColorId)
			// A single empty state set makes the primary colour apply in every state, for both
			// icons and text.
			ColorStateList(arrayOf(intArrayOf()), intArrayOf(primaryColorId)).let {
				nav.itemIconTintList = it
				nav.itemTextColor = it
			}
		}
		nav.animation = null
	}

	private fun setupMenuItems() {
		val enabled = getEnabledFeatures()
		nav.menu.let { menu ->
			// Shows a menu item only when its feature is enabled, using the ticket's label and icon.
			val setupFun = { itemId: Int, feature: AppFeature, isDebug: Boolean ->
				menu.findItem(itemId)?.let { item ->
					enabled[feature]?.also { featureTicketFun ->
						item.isVisible = !isDebug
						// Every call passes isDebug as true, so the item is first hidden and
						// becomes visible only when the ticket function returns a code. A feature
						// absent from the map is hidden outright. The ticket's label replaces the
						// title only when it is non-null, and the icon is set only while a context
						// is attached.
						featureTicketFun()?.let { featureTicketCode ->
							featureTicketCode.label?.let { item.title = it }
							val iconResId = TicketCode.FeatureIcon.iconResId(featureTicketCode.featureIcon)
							context?.let { ctx ->
								item.icon = ContextCompat.getDrawable(ctx, iconResId)
							}
							item.isVisible = true
						}
					} ?: run { item.isVisible = false }
				}
			}

			setupFun(R.id.scan_in_action, AppFeature.SCAN_IN, true)
			setupFun(R.id.connect_action, AppFeature.CONNECT, true)
			setupFun(R.id.meditate_action, AppFeature.MEDITATE, true)

			// Pairs each media item id with AppFeature.media by index, so AppFeature.media needs
			// at least twelve entries.
			mediaMenuItemIds.forEachIndexed { index, itemId ->
				setupFun(itemId, AppFeature.media[index], true)
			}
			setupFun(R.id.tweet_action, AppFeature.TWEET, true)
			setupFun(R.id.facebook_action, AppFeature.FACEBOOK, true)
			setupFun(R.id.link_action, AppFeature.LINK, true)
			setupFun(R.id.virtual_run_action, AppFeature.VIRTUAL_RUN, true)
			setupFun(R.id.manual_activity_action, AppFeature.MANUAL_ACTIVITY, true)
			setupFun(R.id.mindfulness_journal_action, AppFeature.MINDFULNESS_JOURNAL, true)
			setupFun(R.id.email_connect_action, AppFeature.EMAIL_CONNECT, true)
			setupFun(R.id.instagram_action, AppFeature.INSTAGRAM, true)
		}
	}

	companion object {
		/**
		 * Holds the twelve media slot ids, whose positions give the index used by both click
		 * handling and menu setup.
		 */
		val mediaMenuItemIds = arrayOf(
				R.id.media1_action, R.id.media2_action, R.id.media3_action, R.id.media4_action,
				R.id.media5_action, R.id.media6_action, R.id.media7_action, R.id.media8_action,
				R.id.media9_action, R.id.media10_action, R.id.media11_action, R.id.media12_action)
	}
}
