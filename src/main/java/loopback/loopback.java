/*
 * Forwards each call, with its int argument unchanged, to the matching native method in
 * loopbackJNI, which starts or stops native processing or sets a value.
 */
package loopback;

public class loopback {

  public static void start_process() {
    loopbackJNI.start_process();
  }

  public static void stop_process() {
    loopbackJNI.stop_process();
  }

  public static void sendLeft(int l) {
	  loopbackJNI.set_left(l);
  }
  
  public static void sendRight(int r) {
	  loopbackJNI.set_right(r);
  }

  public static void denoise_on(int d) {
	  loopbackJNI.set_denoise(d);
  }
  
  public static void hdr_on(int h) {
	  loopbackJNI.set_hdr(h);
  }

}
