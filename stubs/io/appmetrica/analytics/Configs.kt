// Stand-ins for the analytics SDK's configs.
package io.appmetrica.analytics

class AppMetricaConfig

class AppMetricaLibraryAdapterConfig
