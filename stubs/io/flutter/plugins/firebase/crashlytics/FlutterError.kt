// Stand-in for the Crashlytics plug-in's error report.
package io.flutter.plugins.firebase.crashlytics

class FlutterError(message: String) : Exception(message)
