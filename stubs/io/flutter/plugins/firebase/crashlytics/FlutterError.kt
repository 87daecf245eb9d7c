// Stand-in for the Flutter crash reporting plugin's FlutterError, which no registry here serves:
// an exception with a message.
package io.flutter.plugins.firebase.crashlytics

class FlutterError(message: String) : Exception(message)
