/*
 * Takes a photo with the device's camera app and hands it to the hosting SocialMediaActivity's
 * share plugin. On start, if no photo exists yet, it asks for storage and camera permission. Once
 * both are granted, takePhoto creates a temporary JPEG file, exposes it through a FileProvider URI
 * and launches the capture. onActivityResult shows the photo and calls performShare at once.
 * performShare halves and rotates the image into a new MediaStore entry, then shows a result
 * screen and finishes the activity. The photoInProgress and hasPhoto flags keep each onStart from
 * launching the camera again while a capture is running or done.
 */
package com.solrodor.walkingchallenge.app.socialmedia

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface

import com.solrodor.model.PersonalRanking
import com.solrodor.services.qr.TicketCodeAnalyzerService
import com.solrodor.walkingchallenge.app.MyApp
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class SocialMediaActivityFragment : ThemeableFragment() {

    /**
     * Set just before the camera is launched and cleared when any capture result arrives.
     */
    private var photoInProgress = false

    /**
     * Set only after a successful capture; while true, onStart re-enables sharing instead of
     * taking another photo.
     */
    var hasPhoto = false

    /**
     * Content URI of the file the camera writes into; set in takePhoto and read after capture and
     * in performShare.
     */
    private var photoURI: Uri? = null

    lateinit var imageView: ImageView

    lateinit var tweetButton: Button

    /**
     * Filled asynchronously by the query in onStart; a null query result leaves the earlier value
     * in place.
     */
    var personalRanking : PersonalRanking? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.v(TAG, "Fragment created")
        val view = inflater.inflate(R.layout.fragment_social_media, container, false)
        imageView = view.findViewById(R.id.photo)
        tweetButton = view.findViewById(R.id.tweetButton)
        // Shown only when the photo file or its URI cannot be created, since a successful capture
        // shares on its own.
        tweetButton.visibility = View.GONE

        tweetButton.setOnClickListener { performShare() }

        (activity as? SocialMediaActivity)?.apply {
            // The label comes from the hosting activity's plugin; under any other activity the
            // layout's text stays.
            tweetButton.text = plugin.label
        }

        themeWidget(tweetButton)

        return view
    }


    override fun onStart() {
        super.onStart()
        Log.v(TAG, "Fragment started ${hasPhoto} ${photoInProgress}")
        if (!hasPhoto && !photoInProgress) {
            // requestedPermission returns true when it has just asked, and the photo is then taken
            // from onRequestPermissionsResult.
            if (!requestedPermission()) takePhoto()
        } else {
            tweetButton.isEnabled = true
        }

        TicketCodeAnalyzerService(MyApp.applicationContext()).queryPersonalRanking {
            it?.let {
                personalRanking = it
            }
        }
    }

    private fun takePhoto() {
        Log.v(TAG, "Take Photo")
        // Stays disabled until a capture result arrives.
        tweetButton.isEnabled = false

        activity?.let {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            var photoFile: File? = null
            try {
                // An IOException leaves photoFile null, which falls through to showing the button
                // below.
                photoFile = createImageFile(it)
            } catch (ex: IOException) {
                // Error occurred while creating the File
            }
            photoFile?.let { file ->
                try {
                    // Continue only if the File was successfully created
                    val photoURI = FileProvider.getUriForFile(
                        it,
                        "org.auanet.walkingchallenge.fileprovider",
                        file
                    )
                    // Stored before launching so that onActivityResult and performShare can read
                    // the captured file back.
                    this.photoURI = photoURI

                    // Ask for the front camera, using the extras different camera apps understand
                    takePictureIntent.putExtra(
                        "android.intent.extras.CAMERA_FACING",
                        1
                    );
                    takePictureIntent.putExtra(
                        "android.intent.extras.LENS_FACING_FRONT",
                        1
                    );
                    takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);

                    // With EXTRA_OUTPUT the camera app writes the full image into the file, which
                    // is why onActivityResult never reads its data intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    photoInProgress = true
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
                } catch (e: IllegalArgumentException) {
                    // getUriForFile throws this when the file lies outside the paths configured
                    // for that authority.
                    tweetButton.visibility = View.VISIBLE
                }
            } ?: run {
                tweetButton.visibility = View.VISIBLE
            }
        }
    }

    private fun performShare() {
        (activity as? SocialMediaActivity)?.apply {
            // Falls back to the unrotated photo when rotateImageUp returns null, and stays null
            // when no photo was taken.
            var uriToUse = photoURI?.let {
                rotateImageUp(it, contentResolver) ?: it
            } ?: run { null }
            content.photo = uriToUse
            // The completion opens NotifyShareCompleteActivity with the success flag, any message
            // and the plugin label, then finishes the hosting activity.
            this.plugin.performShare(content, SocialMediaActivity.REQUEST_COMPOSER) { success, message ->
                val intent = Intent(context, NotifyShareCompleteActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("success", success)
                message?.let { intent.putExtra("message", it) }
                intent.putExtra("title", plugin.label)
                startActivity(intent)

                finish()
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(activity: Activity): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile adds a random part to the name, so two captures within the same second
        // still get distinct files; a null storageDir makes it use the default temp directory.
        return File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.v(TAG, "Received ${requestCode} result = ${resultCode}")

        activity?.finishActivity(requestCode)

        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // Cleared for every result code, so a later onStart may begin a fresh capture.
            photoInProgress = false
            if (resultCode == Activity.RESULT_OK) {
                Log.v(TAG, "Received photo from camera")
                photoURI?.let { photoURI ->
                    try {
                        activity?.apply {
                            Thread(java.lang.Runnable {
                                imageView.post {
                                    imageView.setImageURI(photoURI)
                                }
                            }
                            ).start()
                            hasPhoto = true
                            tweetButton.isEnabled = true

                            // Instead of making user press again, just share now.
                            performShare()
                        }
                    } catch (ex: FileNotFoundException) {
                        Log.e(TAG, "file not found", ex)
                    } catch (error: OutOfMemoryError) {
                        Log.e(TAG, "Out of Memory", error)
                    }
                }
            } else {
                Log.v(TAG, "No photo received from camera")
                // A cancelled or failed capture ends the whole activity instead of leaving an
                // empty screen.
                activity?.finish()
            }
        }

    }

    /**
     * Maps the three rotation EXIF tags to clockwise degrees; a missing tag, flipped or transposed
     * orientations, or a null stream all give 0.
     */
    private fun exifRotation(uri: Uri, resolver: ContentResolver): Float {
        resolver.openInputStream(uri)?.use { iStream ->
            val exif = ExifInterface(iStream)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL
            )
            return when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                else -> 0f
            }
        }
        return 0f
    }

    /**
     * Decodes the photo, shrinks and rotates it, and saves it as a new MediaStore image whose URI
     * is returned. Any Throwable, including OutOfMemoryError, yields null so that the caller keeps
     * the original URI.
     */
    private fun rotateImageUp(uri: Uri, resolver: ContentResolver): Uri? {
        try {
            val rotate = exifRotation(uri, resolver)
            Log.v(TAG, "Image orientation = $rotate")
            val image = MediaStore.Images.Media.getBitmap(resolver, uri)
            val rotatedBitmap = rotateBitmap(image, rotate)
            image.recycle()

            // insertImage returns the new entry as a string; a null result makes Uri.parse throw,
            // which ends in the catch below.
            val mediaStoreThumb = MediaStore.Images.Media.insertImage(resolver, rotatedBitmap, null, null)
            return Uri.parse(mediaStoreThumb)
        } catch ( e: Throwable ) {
            Log.e(TAG, "Image rotation failed", e)
            return null
        }
    }

    /**
     * Scales both sides by 0.5, then rotates, so a 4000x3000 image at 90 degrees becomes
     * 1500x2000. The source bitmap is recycled here, so callers must not draw it afterwards.
     */
    private fun rotateBitmap(bitmap: Bitmap, rotation: Float): Bitmap {
        //Setup Matrix
        val imgMatrix = Matrix()
        //Resize
        imgMatrix.postScale(0.5f, 0.5f)
        //Rotate
        if (rotation != 0f) {
            imgMatrix.postRotate(rotation)
        }
        //Update Bitmap
        val modifiedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, imgMatrix, true)
        bitmap.recycle()
        return modifiedBitmap
    }

    private fun requestedPermission(): Boolean {

        // Returns false without asking when both permissions are already granted; otherwise it
        // asks and returns true.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            return false
        }

        Log.v(TAG, "Requesting Write permission")

        // Permission is not granted
        requestPermissions(
            arrayOf(
                WRITE_EXTERNAL_STORAGE,
                CAMERA
            ),
            PERMISSION_WRITE_EXTERMAL_STORAGE
        )
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request can deliver empty arrays; in that case neither a photo nor finish
        // follows.
        if (grantResults.size < 2) {
            return
        }
        // Indexes follow the order of the array passed to requestPermissions: 0 is storage and 1
        // is camera.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED &&
            grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            takePhoto()
        } else {
            activity?.finish()
        }
    }

    companion object {
        private val TAG = SocialMediaActivityFragment::class.java.simpleName

        /**
         * Both request codes must stay distinct from each other and from SocialMediaActivity.REQUEST_COMPOSER, which performShare
         * passes on.
         */
        const val PERMISSION_WRITE_EXTERMAL_STORAGE = 9999
        const val REQUEST_IMAGE_CAPTURE = 5729
    }
}
