package com.galleza.lovemeet.http

import com.quavatro.ingkee.base.utils.ProguardKeep

/** The signed-in user's guardian status, as `api/user/guardians/status` answers it. */
class ApiUserCavalierStatusBean : ProguardKeep

/** The body of `api/user/guardians/setting`. */
class ApiSetUserCavalierStatusParm : ProguardKeep
