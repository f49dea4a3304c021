/*
 * Answers whether the activity may already use the camera, before a Flutter page's photo capture.
 */
package com.lannedor.mbank.common.flutter

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionHelper(private val activity: Activity) {
    fun checkCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
}
