// Stand-ins for the analytics SDK: they keep the errors reported, the activations' configs and the
// C9s handed to Ie.
package io.appmetrica.analytics.impl

import android.content.Context
import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.AppMetricaLibraryAdapterConfig
import io.appmetrica.analytics.plugins.PluginErrorDetails

class B0_2 {
    val errors = ArrayList<Pair<PluginErrorDetails, String?>>()

    companion object {
        fun a(reporter: B0_2, details: PluginErrorDetails, message: String?) {
            reporter.errors += details to message
        }
    }
}

class k1_2 {
    val activations = ArrayList<AppMetricaConfig>()

    fun b(context: Context, config: AppMetricaConfig) {
        activations += config
    }
}

class U_2 {
    val activations = ArrayList<AppMetricaLibraryAdapterConfig>()

    companion object {
        fun a(instance: U_2, context: Context, config: AppMetricaLibraryAdapterConfig) {
            instance.activations += config
        }
    }
}

class Ie {
    val handed = ArrayList<C9>()

    companion object {
        fun a(ie: Ie, c9: C9) {
            ie.handed += c9
        }
    }
}

class C9
