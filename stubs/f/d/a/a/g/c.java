// Stand-in for the audio player library's error listener; returns whether it handled the error.
package f.d.a.a.g;

public interface c {
    boolean a(Exception e);
}
