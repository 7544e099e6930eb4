/*
 * Marker bus event posted once a cache cleanup pass has finished.
 */
package app.voice.cache;

public class CacheClearedEvent {
}
