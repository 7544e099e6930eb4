package app.push.rom

/**
 * Base for a ROM description whose name and version are fixed at construction.
 */
abstract class RomDescriptor(val name: String, val version: String) {
    /** Whether this ROM's version is below [version]. */
    abstract fun isVersionBelow(version: String): Boolean
}
