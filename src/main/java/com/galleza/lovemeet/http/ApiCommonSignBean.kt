package com.galleza.lovemeet.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/** The answer to a sign-in. */
class ApiCommonSignBean : ProguardKeep
