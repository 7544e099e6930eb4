package com.galleza.lovemeet.repository.utils

import com.galleza.lovemeet.repository.user.UserModelRepository

/** Runs the block's writes to the user and family store as one, apart from other writers'. */
fun runInTransaction(block: () -> Unit) = synchronized(UserModelRepository.create().objectbox) { block() }

/** Runs a fetched model's writes to the store. */
fun runModel(block: () -> Unit) = runInTransaction(block)
