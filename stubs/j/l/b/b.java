// Stand-in for the media engine's network status collector (obfuscated name): nothing is measured here, so every sample reads zero.
package j.l.b;

public class b {

    /** One sample of the network's state. */
    public static class a_2 {
        public long a;
        public long b;
        public long c;
        public long d;
    }

    /** Takes a sample. */
    public a_2 a() {
        return new a_2();
    }
}
