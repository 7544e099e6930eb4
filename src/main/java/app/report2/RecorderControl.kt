package app.report2

/**
 * Marker interface shared by the recorder and its states.
 */
interface RecorderControl {
}
