/*
 * Drives the profile screen reached from settings. The tests cover the fields it shows, the date
 * picker, the picture flow (camera or gallery, then a crop), and the update call. They check what
 * that call leaves in the backend store and in preferences, the birth date saved under a French
 * locale, and the QR code. Robolectric starts no outside activity, so a test reads the next
 * activity started for a result, writes an image with photoInto, and returns a result with
 * receiveResult. keepingMember wraps the tests that change a member. openSettings signs in and
 * opens settings, and openProfile goes on from there.
 */
package com.daldano.settings

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.daldano.Host
import com.daldano.R
import com.daldano.account.Steps.keepingMember
import com.daldano.account.Steps.openSettings
import com.daldano.controller.sharedPreferences.PrefData
import com.daldano.view.activities.drawer.setting.SettingActivity
import com.daldano.view.activities.home.profile.ProfileActivity
import com.daldano.view.activities.home.profile.QrCodeGeneratorActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.soundcloud.android.crop.Crop
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before fun setUp() { Host.start() }
    @After fun tearDown() = Host.reset()

    /**
     * Clicks the settings row and returns the next started activity, which the test requires to be
     * a ProfileActivity.
     */
    private fun openProfile(settings: SettingActivity): ProfileActivity {
        Host.click(settings, R.id.mProfileLay)
        return Host.next(settings, ProfileActivity::class.java)
    }

    /** Plays the camera's or the crop screen's part: a photo lands in the file it was given. */
    private fun photoInto(file: File) = file.outputStream().use {
        // A 32 by 32 bitmap written as a JPEG at quality 90. It only has to be a non-empty image
        // file; its pixels are never checked.
        Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
    }

    @Test fun editProfileSendsTheFieldsAndPictureAndStoresTheRefreshedMember() = keepingMember(Host.CARLA) {
        val settings = openSettings(Host.CARLA, "member456")
        val profile = openProfile(settings)
        fun text(id: Int) = profile.findViewById<TextView>(id).text.toString()
        assertEquals("Carla Nunez", text(R.id.mName))
        assertEquals(Host.CARLA, text(R.id.mEmail))
        // The email is shown but cannot be edited.
        assertFalse(profile.findViewById<View>(R.id.mEmail).isEnabled)
        assertEquals("Western Coast University", text(R.id.mCollegeAttended))
        assertEquals("Maple Falls Middle School", text(R.id.mPlacementEmployment))

        Host.click(profile, R.id.mDob)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months count from 0, so this picks 9 January 1995. It is shown as
        // "January 09, 1995" and later stored as "1995-01-09".
        picker.updateDate(1995, 0, 9)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.waitUntil("picked date") { text(R.id.mDob) == "January 09, 1995" }

        // A picture by camera, then the square crop.
        shadowOf(profile.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Robolectric's package manager knows no camera app until one is added, so the capture
        // intent is made to resolve to a made-up one.
        shadowOf(profile.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "device.camera"; name = "Camera" } })
        Host.click(profile, R.id.mEditProfile)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mCameraLay).performClick()
        val camera = shadowOf(profile).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // profile.file is the file the app handed to the camera. Writing the photo there plays the
        // camera's part before the OK result.
        photoInto(profile.file!!)
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        // An OK from the camera must lead straight to the crop screen, which writes its square
        // image into the same file.
        val crop = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Crop.REQUEST_CROP, crop.requestCode)
        photoInto(profile.file!!)
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, Intent())

        Host.type(profile, R.id.mName, "Carla Reyes")
        Host.type(profile, R.id.mCity, "Salem")
        Host.type(profile, R.id.mCollegeAttended, "Oregon State University")
        Host.click(profile, R.id.mUpdate)
        // The update runs asynchronously, so the test waits for the success toast before reading
        // the store.
        Host.waitUntil("update toast") { ShadowToast.getTextOfLatestToast() == "Your profile has been successfully updated" }

        val store = Host.backend.store
        // Read under the store's lock, as all store reads in these tests are, and deep-copied so
        // the asserts work on a snapshot.
        val row = synchronized(store) { store.memberByEmail(Host.CARLA)!!.deepCopy() }
        assertEquals("Carla Reyes", row.get("name").asString)
        assertEquals("Salem", row.get("city").asString)
        assertEquals("1995-01-09", row.get("dob").asString)
        assertEquals("Oregon State University", row.get("university_college_attended").asString)
        // A field left untouched must come back unchanged, so only the typed fields and the date
        // differ.
        assertEquals("Maple Falls Middle School", row.get("place_of_employment").asString)
        val picture = row.get("profile_image").asString
        // profile_image holds the key under which the upload was kept, and that upload must have
        // bytes.
        assertTrue(synchronized(store) { store.uploads[picture] }!!.bytes.isNotEmpty())
        // The refreshed member from the response must be saved in preferences with the new city
        // and picture.
        val stored = PrefData.getUserDetailModel(profile, "key_user_detail_model")!!
        assertEquals("Salem", stored.city)
        assertEquals(picture, stored.profileImage)
        assertEquals("Oregon State University", text(R.id.mCollegeAttended))
        // Back on the settings screen, which shows the new name.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings)
        assertEquals("Carla Reyes", settings.findViewById<TextView>(R.id.mNameText).text.toString())
    }

    /**
     * The picture comes from the gallery this time, and the crop is cancelled. The update must
     * still succeed and leave Ben's existing picture, member_2.jpg, in place.
     */
    @Test fun aCancelledCropSendsTheProfileWithoutAPicture() = keepingMember(Host.BEN) {
        val profile = openProfile(openSettings(Host.BEN, "member123"))
        shadowOf(profile.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        Host.click(profile, R.id.mEditProfile)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mGalleryLay).performClick()
        val gallery = shadowOf(profile).nextStartedActivityForResult
        // Stands as the gallery's answer: a file Uri to a JPEG in the cache directory.
        val picked = File(profile.cacheDir, "picked.jpg").also { photoInto(it) }
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Crop.REQUEST_CROP, crop.requestCode)
        // A cancelled crop returns no data at all.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_CANCELED, null)

        Host.click(profile, R.id.mUpdate)
        Host.waitUntil("update toast") { ShadowToast.getTextOfLatestToast() == "Your profile has been successfully updated" }
        val store = Host.backend.store
        assertEquals("member_2.jpg", synchronized(store) { store.memberByEmail(Host.BEN)!!.get("profile_image").asString })
    }

    /**
     * With a French default locale, the saved birth date must still be "1994-11-02", the date the
     * profile showed. The old locale is restored in finally so later tests run with it even after
     * a failure.
     */
    @Test fun aDeviceInFrenchSavesTheBirthDateItShows() = keepingMember(Host.CARLA) {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.FRANCE)
        try {
            val profile = openProfile(openSettings(Host.CARLA, "member456"))
            Host.click(profile, R.id.mUpdate)
            Host.waitUntil("update toast") { ShadowToast.getTextOfLatestToast() == "Your profile has been successfully updated" }
            assertEquals("1994-11-02", synchronized(Host.backend.store) { Host.backend.store.memberByEmail(Host.CARLA)!!.get("dob").asString })
        } finally {
            Locale.setDefault(locale)
        }
    }

    /**
     * Reads the generated QR bitmap back with ZXing: the pixels feed an RGBLuminanceSource, then a
     * HybridBinarizer, then a QRCodeReader. The decoded text must be "2", the id the test expects
     * for Ben.
     */
    @Test fun myQrCodeDecodesBackToMyId() {
        val profile = openProfile(openSettings(Host.BEN, "member123"))
        Host.click(profile, R.id.mQRCode)
        val qr = Host.next(profile, QrCodeGeneratorActivity::class.java)
        val bitmap = (qr.findViewById<ImageView>(R.id.imageView).drawable as BitmapDrawable).bitmap
        // One int per pixel, read with a row stride equal to the width so the array covers the
        // whole bitmap.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        assertEquals("2", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
    }
}
