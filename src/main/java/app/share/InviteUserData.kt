package app.share

/**
 * Invite payload whose four text fields all default to empty.
 */
data class InviteUserData(
		val title: String = "",
		val content: String = "",
		val icon: String = "",
		val url: String = ""
)
