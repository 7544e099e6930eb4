package com.galleza.common.appupdate.callback

/** Receives the result of an asynchronous parse. */
interface ParseCallback
