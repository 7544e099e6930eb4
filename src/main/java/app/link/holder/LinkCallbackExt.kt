/*
 * Adds no members; it is ILinkCallback under a second name.
 */
package app.link.holder

interface LinkCallbackExt : ILinkCallback
