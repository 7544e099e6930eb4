package app.share

/**
 * Share payload: four text fields default to empty, uid to 0.
 */
data class ShareUserData(
		val title: String = "",
		val content: String = "",
		val icon: String = "",
		val url: String = "",
		val uid: Int = 0
)
