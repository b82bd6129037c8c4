// Stand-in for the push SDK's permissions activity, which keeps the permissions granted.
package com.onesignal.core.activities

import android.content.pm.PackageManager

class PermissionsActivity {
    val granted = ArrayList<String>()

    companion object {
        fun a(activity: PermissionsActivity, permissions: Array<String>, results: IntArray) {
            permissions.forEachIndexed { i, permission ->
                if (results[i] == PackageManager.PERMISSION_GRANTED) activity.granted += permission
            }
        }
    }
}
