package com.galleza.lovemeet.model

import com.quavatro.ingkee.network.annotation.RequestAnnotations.RequestAnnotation
import com.quavatro.ingkee.network.http.param.ParamEntity

/** Asks the birthday of someone who turns adult today. */
@RequestAnnotation(url = "/api/user/default_adult_birth")
class AdultBirthParam : ParamEntity()
