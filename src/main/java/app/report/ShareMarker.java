/*
 * Marker interface with no members; types implement it only to be tagged.
 */
package app.report;

public interface ShareMarker {
}
