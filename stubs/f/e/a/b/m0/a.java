// Stand-in for the media library's stream metadata (holds nothing).
package f.e.a.b.m0;

public class a {
}
