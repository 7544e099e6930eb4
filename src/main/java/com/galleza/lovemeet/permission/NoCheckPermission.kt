package com.galleza.lovemeet.permission

/** The permission check of a caller that checks none: always allowed, nothing is requested. */
fun noCheckPermission(request: Boolean): Boolean = true
