/*
 * Interface with no methods; each handler here declares its own share method.
 */
package share.platform;

public interface ShareHandler {
}
