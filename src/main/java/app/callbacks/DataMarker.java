/*
 * Declares no methods, so implementing it only tags a class, which an instanceof test can then
 * detect.
 */
package app.callbacks;

public interface DataMarker {
}
