// Stand-in for the analytics SDK's plug-in error details.
package io.appmetrica.analytics.plugins

class PluginErrorDetails
