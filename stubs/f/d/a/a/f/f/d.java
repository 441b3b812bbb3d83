// Stand-in for the audio player library's metadata listener (the player stand-in never calls it).
package f.d.a.a.f.f;

public interface d {
    void e(f.e.a.b.m0.a metadata);
}
