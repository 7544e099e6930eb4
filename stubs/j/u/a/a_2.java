// Stand-in for the media SDK's offscreen GL surface helper (obfuscated name), used to read the GPU's name: there is no GL here.
package j.u.a;

public class a_2 {
    public static a_2 a(int version, Object shared, boolean recordable, int flags, boolean offscreen) { return new a_2(); }
    public a_2 a(int width, int height) { return this; }
    public void b() {}
    public void d() {}
}
