// Stand-in for Firebase Remote Config's client, whose server (Google's) can't be reached here, with
// its server side inside: values put in `published` reach getString only after a fetch and then an
// activate, as with the real client. Only the members this app calls; Tasks of play-services-tasks.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    private var defaults: Map<String, Any> = emptyMap()
    private var fetched: Map<String, String>? = null
    private var active: Map<String, String> = emptyMap()

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void> {
        this.defaults = HashMap(defaults)
        return Tasks.forResult(null)
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    /** Copies the server's values into the client; they apply from the next activate. */
    fun fetch(): Task<Void> {
        fetched = HashMap(published)
        return Tasks.forResult(null)
    }

    /** Applies the last fetched values; true when there were any to apply. */
    fun activate(): Task<Boolean> {
        val values = fetched ?: return Tasks.forResult(false)
        active = values
        fetched = null
        return Tasks.forResult(true)
    }

    fun getString(key: String) = active[key] ?: defaults[key]?.toString() ?: ""

    companion object {
        /** The server's values, published by a test or the start. */
        @JvmStatic
        val published = HashMap<String, String>()

        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun setMinimumFetchIntervalInSeconds(duration: Long) = this

        fun build() = FirebaseRemoteConfigSettings()
    }
}
