// Stand-in for the networking library's GET request builder.
package f.b.b.a;

public class j {
    private final String url;
    private String tag;
    private f.b.b.e_2 priority = f.b.b.e_2.MEDIUM;

    public j(String url) {
        this.url = url;
    }

    /** Sets the request's tag. */
    public j r(String tag) {
        this.tag = tag;
        return this;
    }

    /** Sets the request's priority. */
    public j q(f.b.b.e_2 priority) {
        this.priority = priority;
        return this;
    }

    /** Builds the request. */
    public f.b.b.b.k p() {
        return new f.b.b.b.k(url, tag, priority);
    }
}
