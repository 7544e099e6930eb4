package com.galleza.lovemeet.family.details

/** A family's share, as [ShareFamilyDialog] hands it to a platform. */
class ShareFamilyData(val title: String, val content: String, val icon: String, val url: String, val fid: Int)
