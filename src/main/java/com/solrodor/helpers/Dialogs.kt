/*
 * Groups DialogFragment dialogs for confirmation, errors, progress, HTML content, a step-sync
 * prompt and password entry. Each dialog is configured by a chained setter that returns the
 * fragment, and the values it stores are read by onCreateDialog when the framework builds the
 * dialog, so the setter must run before show. Button presses reach the caller through the shared
 * DialogDelegate interface. Most classes override show to commit the fragment transaction allowing
 * state loss, logging an IllegalStateException instead of propagating it.
 */
package com.solrodor.helpers

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.webkit.WebView
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import org.auanet.walkingchallenge.R

object Dialogs {
	/**
	 * Log tag shared by every nested dialog for its show failures and the HTML dialog's verbose
	 * logging.
	 */
	private val TAG = Dialogs::class.java.simpleName

	/**
	 * Single-button message dialog whose Ok press calls the delegate's onOk; with no delegate the
	 * press just closes the dialog.
	 */
	class OkDialog : DialogFragment() {
		private var message: String? = null
		private var title: String? = null
		private var delegate: DialogDelegate? = null
		fun setDelegate(delegate: DialogDelegate?) { this.delegate = delegate }

		/**
		 * Returning this lets callers write OkDialog().setMessage(t, m).show(manager, tag) in one
		 * expression.
		 */
		fun setMessage(title: String?, message: String?): OkDialog {
			this.title = title
			this.message = message
			return this
		}

		override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
			val builder = AlertDialog.Builder(requireActivity())
			builder.setTitle(title)
				.setMessage(message)
				.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
					override fun onClick(di: DialogInterface, i: Int) {
						delegate?.onOk()
					}
				})
			val dialog = builder.create()
			// Only outside taps are blocked; the back button can still dismiss the dialog, and
			// then no delegate method is called.
			dialog.setCanceledOnTouchOutside(false)
			return dialog
		}

		/**
		 * commitAllowingStateLoss lets the dialog be added even after the activity has saved its
		 * state; any IllegalStateException that still occurs is logged and the dialog simply does
		 * not appear.
		 */
		override fun show(manager: FragmentManager, tag: String?) {
			try {
				val transaction = manager.beginTransaction()
				transaction.add(this, tag)
				transaction.commitAllowingStateLoss()
			} catch (e: IllegalStateException) {
				Log.e(TAG, "Exception", e)
			}
		}
	}

	/**
	 * Shows an HTML fragment in a WebView inside a dialog window sized by the caller.
	 */
	class HtmlDialog : DialogFragment() {
		private var html: String? = null
		private var width = 0
		private var height = 0

		/**
		 * width and height go to Window.setLayout in onResume; if this is never called both remain
		 * 0.
		 */
		fun setHtml(html: String?, width: Int, height: Int): HtmlDialog {
			this.html = html
			this.width = width
			this.height = height
			return this
		}

		override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
			val builder = AlertDialog.Builder(requireActivity())
			val view =
				LayoutInflater.from(context).inflate(R.layout.html_dialog_layout, null)
			val browser = view.findViewById<WebView>(R.id.webView)
			val webSettings = browser.settings

			// With the wide viewport off, page width follows the viewport meta tag below instead
			// of a desktop-width layout.
			webSettings.setUseWideViewPort(false)
			val params = RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT
			)
			params.setMargins(0, 0, 0, 0)
			browser.setLayoutParams(params)
			// Wraps the fragment in a page with a fixed device-width viewport and a margin-free
			// body whose overflow is hidden. A null html is concatenated as the text "null".
			val content =
				"<html><head><meta name='viewport' content='width=device-width,initial-scale=1,maximum-scale=1'></head><body style='width:100%;height:100%;overflow:hidden;margin:0;padding:0'>" +
						html + "</body></html>"
			Log.v(TAG, "Webview displaying $content")
			browser.loadData(content, "text/html; charset=UTF-8", null)
			builder.setView(view)
			val dialog = builder.create()
			return dialog
		}

		/**
		 * Runs after the dialog is showing, so the size and centering set here replace the
		 * AlertDialog's default window layout.
		 */
		override fun onResume() {
			super.onResume()
			dialog!!.window!!.setLayout(width, height)
			dialog!!.window!!.setGravity(Gravity.CENTER)
		}

		override fun show(manager: FragmentManager, tag: String?) {
			try {
				val transaction = manager.beginTransaction()
				transaction.add(this, tag)
				transaction.commitAllowingStateLoss()
			} catch (e: IllegalStateException) {
				Log.e(TAG, "Exception", e)
			}
		}
	}

	/**
	 * Error dialog that always offers Cancel, calling onCancel, and adds Ok, calling onOk, only
	 * when requested.
	 */
	class ErrorDialog : DialogFragment() {
		private var title: String? = null
		private var message: String? = null
		private var showOkButton = false
		private var delegate: DialogDelegate? = null
		fun setDelegate(delegate: DialogDelegate?) { this.delegate = delegate }

		/**
		 * With showOkButton false the user can only cancel, so onOk is never called.
		 */
		fun setErrorMessage(title: String?, message: String?, showOkButton: Boolean): ErrorDialog {
			this.title = title
			this.message = message
			this.showOkButton = showOkButton
			return this
		}

		override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
			val builder = AlertDialog.Builder(requireActivity())
			builder.setTitle(title)
				.setMessage(message)
				.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
					override fun onClick(p0: DialogInterface, p1: Int) {
						delegate?.onCancel()
					}
				})
			if (showOkButton) {
				builder.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
					override fun onClick(p0: DialogInterface, p1: Int) {
						delegate?.onOk()
					}
				})
			}
			return builder.create()
		}

		override fun show(manager: FragmentManager, tag: String?) {
			try {
				val transaction = manager.beginTransaction()
				transaction.add(this, tag)
				transaction.commitAllowingStateLoss()
			} catch (e: IllegalStateException) {
				Log.e(TAG, "Exception", e)
			}
		}
	}

	/**
	 * Spinner-style progress dialog with a fixed "Please Wait" message and no buttons or delegate,
	 * so the caller must dismiss it.
	 */
	class Progress : DialogFragment() {
		private var title: String? = null
		fun setProgressTitle(title: String?): Progress {
			this.title = title
			return this
		}

		override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
			val dialog = ProgressDialog(activity)
			dialog.setTitle(title)
			dialog.setMessage("Please Wait \u2026")
			return dialog
		}

		override fun show(manager: FragmentManager, tag: String?) {
			try {
				val transaction = manager.beginTransaction()
				transaction.add(this, tag)
				transaction.commitAllowingStateLoss()
			} catch (e: IllegalStateException) {
				Log.e(TAG, "Exception", e)
			}
		}
	}

	/**
	 * Button callbacks: OkDialog calls only onOk, StepSyncDialog only onCancel, while ErrorDialog
	 * and PasswordDialog can call either.
	 */
	interface DialogDelegate {
		fun onOk()
		fun onCancel()
	}

	/**
	 * Fixed-text prompt whose only button is Cancel; its delegate is a public property set
	 * directly rather than through a setter.
	 */
	class StepSyncDialog : DialogFragment() {
		var delegate: DialogDelegate? = null

		override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
			val builder = AlertDialog.Builder(requireActivity())
			builder.setTitle("Sync your Steps")
				.setMessage("Tap the metal part of your tracker 3x until it vibrates")
				.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
					override fun onClick(di: DialogInterface, i: Int) {
						delegate?.onCancel()
					}
				})
			val dialog = builder.create()
			dialog.setCanceledOnTouchOutside(false)
			return dialog
		}

		override fun show(manager: FragmentManager, tag: String?) {
			try {
				val transaction = manager.beginTransaction()
				transaction.add(this, tag)
				transaction.commitAllowingStateLoss()
			} catch (e: IllegalStateException) {
				Log.e(TAG, "Exception", e)
			}
		}
	}

	/**
	 * Asks for a code and compares it with the expected value. Unlike the other dialogs it keeps
	 * the inherited show, which commits normally.
	 */
	class PasswordDialog : DialogFragment() {
		private var title: String? = null
		private var message: String? = null
		internal var password: String? = null

		private var delegate: DialogDelegate? = null
		fun setDelegate(delegate: DialogDelegate?) { this.delegate = delegate }

		fun setMessage(title: String?, message: String?, password: String?): PasswordDialog {
			this.title = title
			this.message = message
			this.password = password
			return this
		}

		override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
			// Use the Builder class for convenient dialog construction
			val builder = AlertDialog.Builder(activity ?: throw IllegalStateException("Activity cannot be null"))

			val inflater = requireActivity().layoutInflater
			val dialogView = inflater.inflate(R.layout.password_dialog, null)
			val password = dialogView.findViewById<EditText>(R.id.password)
			builder.setView(dialogView)
				.setPositiveButton("OK", object : DialogInterface.OnClickListener {
					override fun onClick(p0: DialogInterface, p1: Int) {
						val passwordEntered = password.text.toString()
						// The comparison is exact and case-sensitive; a null expected value never
						// matches, because the entered text is always a non-null string.
						if (passwordEntered == this@PasswordDialog.password) {
							delegate?.onOk()
						}
						else {
							// A mismatch opens a fresh dialog with a retry message and the same
							// expected code and delegate, so retries continue until a match or
							// Cancel.
							val dialog = PasswordDialog().setMessage(
								"Enter Activation Code",
								"Your entry was invalid. Try again",
								this@PasswordDialog.password
							)
							dialog.delegate = delegate
							// If the fragment is no longer attached, activity is null and no retry
							// dialog appears.
							val currentActivity = activity
							currentActivity?.let { fragmentActivity ->
								fragmentActivity.supportFragmentManager?.let { fragmentManager ->
									dialog.show(fragmentManager, "CHECK_ACTIVATION_CODE")
								}
							}
						}
					}
				})
				.setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
					override fun onClick(p0: DialogInterface, p1: Int) {
						// The dialog is canceled before onCancel runs, so the callback sees it
						// already closing.
						p0.cancel()
						delegate?.onCancel()
					}
				})
				.setTitle(title)
				.setMessage(message)

			// Create dialog
			return builder.create() ?: throw IllegalStateException("Activity cannot be null")
		}
	}
}
