// Stand-in for the long-connection SDK (not served): the environment the connections run in.
package connsdk.core.env;

public enum ConnEnvironment {
    DEFAULT
}
