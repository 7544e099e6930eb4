// Stand-in for the long-connection SDK (not served): the errors a connection reports.
package com.inke.conn.core;

public class InkeConnException extends Exception {
    public InkeConnException(String message) {
        super(message);
    }

    /** No address to connect to: the address provider answered none. */
    public static class InvalidConnAddressException extends InkeConnException {
        public InvalidConnAddressException() {
            super("no address to connect to");
        }
    }
}
