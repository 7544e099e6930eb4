/*
 * Holds one process-wide Context in a companion object for repository code; init or setContext
 * must run before getContext, which otherwise throws IllegalStateException.
 */
package app.repository

import android.annotation.SuppressLint
import android.content.Context

class RepositoryContext {

    companion object {

        @SuppressLint("StaticFieldLeak")
        private var context: Context? = null

        fun getContext(): Context {
            return context ?: throw IllegalStateException("please init repository context first.")
        }

        fun setContext(context: Context?) {
            RepositoryContext.context = context
        }

        @JvmStatic
        fun init(ctx: Context) {
            setContext(ctx)
        }
    }
}
