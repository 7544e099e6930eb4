package app.repository.entity

/** A stored relation ("following", "mutual", "follower", "null") read as states. */
class RelationState(private val relation: String) {
    /** The owner follows the other user. */
    val isFollowed: Boolean get() = relation == "following" || relation == "mutual"
}
