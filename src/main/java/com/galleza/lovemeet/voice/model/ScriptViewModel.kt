/*
 * Holds the state of a script screen: the current script in LiveData, a cache of tabs with their
 * dramas, a volume pair and a pending background choice. The fetch methods ask ScriptModel, which
 * is built with this view model, for data, and the update methods store what comes back. Tab data
 * is cached, so repeat requests only fire notifier. Notifier carries 0 when the tab list changed
 * and a tab id when that tab's dramas are ready.
 */
package com.galleza.lovemeet.voice.model

import androidx.lifecycle.MutableLiveData
import com.galleza.lovemeet.base.BaseViewModel
import com.galleza.lovemeet.voice.http.ScriptModel

class ScriptViewModel : BaseViewModel() {

    val model = ScriptModel(this)

    var data = MutableLiveData<Script>()

    val DEFAULT_VOLUME = 1.0f to 0.5f

    var volume = MutableLiveData<Pair<Float, Float>>(DEFAULT_VOLUME)

    val notifier = MutableLiveData<Int>()

    val tabs: MutableList<Tab> = ArrayList()

    /**
     * Kept until the next valid script arrives, then moved to the front of its backgrounds and
     * cleared.
     */
    private var select: Background? = null

    fun id(): Int = data.value?.id ?: 0

    fun background(change: Boolean = false): Background? = data.value?.getBackground(change)
    fun accompany(): String = data.value?.accompany ?: ""

    fun script(scriptId: Int = 0) {
        model.script(scriptId)
    }

    fun select(background: Background) {
        // Ids of zero or below are ignored, so any earlier choice stays.
        if (background.id <= 0) return
        select = background
    }

    fun updateScript(voiceScript: Script?) {
        if (voiceScript == null) return
        if (voiceScript.id <= 0 || voiceScript.backgrounds.isNullOrEmpty()) {
            // Re-assigning the current value makes observers fire again with the old script; with
            // no script yet nothing fires.
            data.value?.run { data.value = this }
            return
        }
        select?.run {
            if (id > 0) {
                // Remove and re-add at index 0 moves the choice to the front, e.g. [A, B, C] with
                // B chosen gives [B, A, C].
                voiceScript.backgrounds?.remove(this)
                voiceScript.backgrounds?.add(0, this)
                select = null
            }
        }
        data.value = voiceScript
    }

    fun scriptsTab() {
        // Tabs are already cached, so observers are told to re-read them without a fetch.
        if (tabs.isNotEmpty()) {
            notifier.value = 0
            return
        }
        model.scriptsTab()
    }

    fun updateScriptsTab(voiceTabs: List<Tab> = emptyList()) {
        tabs.clear()
        voiceTabs.takeIf { it.isNotEmpty() }?.run { tabs.addAll(voiceTabs) }
        // Fires even when the new list is empty.
        notifier.value = 0
    }

    fun scriptsBy(tabId: Int) {
        if (tabId <= 0) return
        if (tabs.isEmpty()) {
            return
        }
        val tabIndex = tabs.indexOfFirst { it.id == tabId }
        if (tabIndex < 0) {
            return
        }
        val tab = tabs[tabIndex]
        if (tab.dramas.isNotEmpty()) {
            notifier.value = tabId
            return
        }
        model.scriptsBy(tabId)
    }

    fun updateScriptsBy(tabId: Int, list: List<ScriptModel.SimpleScript> = emptyList()) {
        if (tabId <= 0) return
        if (tabs.isEmpty()) {
            return
        }
        val tabIndex = tabs.indexOfFirst { it.id == tabId }
        if (tabIndex < 0) {
            return
        }
        val tab = tabs[tabIndex]
        // An empty list leaves the tab with no dramas, so the next scriptsBy fetches again.
        tab.dramas = list
        notifier.value = tabId
    }
}
