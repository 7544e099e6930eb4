/*
 * Ties coroutine Jobs to a View or LifecycleOwner and gives any View a coroutine scope. The attach
 * functions only wrap a Job in ViewLifecycleJob or OwnerLifecycleJob, with JvmName forms for Java
 * callers. View.lifecycleScope uses the context's scope when the context is a LifecycleOwner,
 * otherwise one ViewAttachScope kept in the view's tag. subscribeWithCoroutine turns an RxJava
 * Observable into a suspend call.
 */
package app.common.util

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.galleza.lovemeet.R
import com.galleza.lovemeet.util.OwnerLifecycleJob
import com.galleza.lovemeet.util.ViewLifecycleJob
import com.quavatro.ingkee.network.http.DefaultSubscriber
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import rx.Observable

infix fun Job.attachView(view: View?): ViewLifecycleJob {
    return ViewLifecycleJob(view, this)
}

@JvmName("attachJobView")
fun attachView(job: Job, view: View): ViewLifecycleJob = job.attachView(view)

/**
 * Creates and tags the holder on first access, so later reads of this view get the same
 * AtomicReference.
 */
@Suppress("UNCHECKED_CAST")
internal val View.scopeRef: AtomicReference<ViewAttachScope>
    get() = getTag(R.id.view_attach_scope) as? AtomicReference<ViewAttachScope>
            ?: AtomicReference<ViewAttachScope>().also { setTag(R.id.view_attach_scope, it) }

val View.lifecycleScope: CoroutineScope
    get() {
        while (true) {
            val ctx = context
            // Only a context that is itself a LifecycleOwner counts; a wrapping context is not
            // unwrapped.
            if (ctx is LifecycleOwner) {
                return ctx.lifecycleScope
            }
            val currentRef = scopeRef.get()
            if (currentRef != null) {
                return currentRef
            }
            val next = ViewAttachScope(this, Dispatchers.Main.immediate)
            // If another caller stored a scope first, the loop goes round and returns that one, so
            // the view keeps a single scope and next is dropped.
            if (scopeRef.compareAndSet(null, next)) {
                return next
            }
        }
    }

infix fun Job.attachOwner(owner: LifecycleOwner): OwnerLifecycleJob {
    return OwnerLifecycleJob(owner, this)
}

@JvmName("attachJobToOwner")
fun attachOwner(job: Job, owner: LifecycleOwner): OwnerLifecycleJob = job.attachOwner(owner)

/**
 * Uses the fragment's own lifecycle, not its view lifecycle.
 */
fun attachFragment(job: Job, fragment: Fragment): OwnerLifecycleJob = job.attachOwner(fragment)

/**
 * Resumes with the first emitted item, null when the source completes without one, or the error;
 * the isActive checks keep a later item or error from resuming the continuation a second time.
 */
suspend fun <T> Observable<T>.subscribeWithCoroutine() = suspendCancellableCoroutine<T?> { con ->
    this.takeIf { con.isActive }?.doOnNext {
        if (con.isActive) {
            con.resume(it)
        }
    }?.doOnCompleted {
        if (con.isActive) {
            con.resume(null)
        }
    }?.doOnError {
        if (con.isActive) {
            con.resumeWithException(it)
        }
    }?.subscribe(DefaultSubscriber("coroutine error.thread=${Thread.currentThread()}"))
}
