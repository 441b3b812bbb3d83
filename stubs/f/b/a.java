// Stand-in for the networking library's entry point used by VideoActivity: makes GET requests
// that do a real HttpURLConnection GET off the main thread.
package f.b;

public final class a {
    private a() {
    }

    /** A GET request builder for the URL. */
    public static f.b.b.a.j a(String url) {
        return new f.b.b.a.j(url);
    }
}
