// Stand-in for Crashlytics' event metadata.
package b3

class c_2(val sessionId: String, val timestampSeconds: Long, val customKeys: Map<String, String>?)
