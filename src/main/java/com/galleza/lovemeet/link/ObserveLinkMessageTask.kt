package com.galleza.lovemeet.link

/** The video call whose engine the beauty bars and switch set (`activity.mixer`). */
internal class ObserveLinkMessageTask(val activity: VideoLinkOne2OneActivity)
