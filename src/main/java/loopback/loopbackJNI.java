/*
 * Binds the native methods used by loopback and loads the library named loopback when the class
 * initializes.
 */
package loopback;

public class loopbackJNI {
  static {
    try {
      System.loadLibrary("loopback");
    } catch (UnsatisfiedLinkError e) {
      System.err.println("native code library failed to load.\n" + e);
      // Every native call would fail without the library, so the JVM exits with status 1.
      System.exit(1);
    }
  }

  public final static native void start_process();
  public final static native void stop_process();

  public final static native void set_left(int l);
  public final static native void set_right(int r);

  public final static native void set_denoise(int n);
  public final static native void set_hdr(int n);
}
