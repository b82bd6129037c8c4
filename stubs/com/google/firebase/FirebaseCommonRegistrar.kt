// Stand-in for Firebase's common registrar: makes an installer name safe as a version value.
package com.google.firebase

object FirebaseCommonRegistrar {
    fun a(value: String) = value.replace(' ', '_').replace('/', '_')
}
