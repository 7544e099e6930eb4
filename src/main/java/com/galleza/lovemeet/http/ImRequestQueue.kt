/*
 * Runs requests strictly in order: addRequest queues a job factory, and one background loop calls
 * each factory only after the previous job has finished.
 */
package com.galleza.lovemeet.http

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ImRequestQueue {

  private var requestChannel = Channel<() -> Job>(Channel.UNLIMITED)

  init {

    // Runs queued requests one after another, waiting for each job to finish
    GlobalScope.launch(Dispatchers.IO) {
      for (request in requestChannel) {
        request().join()
      }
    }
  }

  fun addRequest(request: () -> Job) {

    // The channel is unlimited, so send never suspends and runBlocking returns promptly.
    runBlocking {
      requestChannel.send(request)
    }
  }

}
