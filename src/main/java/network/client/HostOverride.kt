/*
 * Annotation kept at runtime on classes or other annotations, holding a host string.
 */
package network.client

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS, AnnotationTarget.ANNOTATION_CLASS)
annotation class HostOverride(val host: String = "")
