package share.model

/** What a profile row offers to share. */
class ShareModel
