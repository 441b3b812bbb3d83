// Stand-in for the audio player library's prepared listener.
package f.d.a.a.g;

public interface d {
    void onPrepared();
}
