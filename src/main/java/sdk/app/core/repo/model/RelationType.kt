package sdk.app.core.repo.model

/** A stored relation to another user: "mutual", "following", "follower" or "null". */
class RelationType(val relation: String) {
    fun isMutual() = relation == "mutual"
}
