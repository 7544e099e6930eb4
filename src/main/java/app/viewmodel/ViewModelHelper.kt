/*
 * Builds ViewModelProviders backed by AndroidViewModelFactory. Activity-scoped providers use the
 * activity's own store. Application-scoped providers share one process-wide ViewModelStore held in
 * the companion object, so their ViewModels live until clear().
 */
package app.viewmodel

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

class ViewModelHelper {
    companion object {

        private val store: ViewModelStore =
            ViewModelStore()

        /**
         * 清理ViewModel
         */
        @JvmStatic
        fun clear() {
            // Calls onCleared on each ViewModel in the shared store and empties it, so the next
            // of(application) creates fresh instances. Activity stores are unaffected.
            store.clear()
        }

        fun factoryForActivity(activity: FragmentActivity): ViewModelProvider {
            return ViewModelProvider(
                activity.viewModelStore,
                ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application)
            )
        }

        @JvmStatic
        fun of(application: Application): ViewModelProvider = factoryForApplication(application)

        @JvmStatic
        fun of(activity: FragmentActivity): ViewModelProvider = factoryForActivity(activity)

        fun factoryForApplication(application: Application): ViewModelProvider {
            return ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
        }
    }
}
