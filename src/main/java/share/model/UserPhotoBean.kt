package share.model

import com.galleza.lovemeet.bean.PhotoBean
import com.quavatro.ingkee.base.utils.ProguardKeep

/** A user's album. */
class UserPhotoBean(val list: List<PhotoBean>? = null) : ProguardKeep
