package app.contract

/**
 * Only as a tag of a class or object that has the same meaning.
 */
interface Tag
