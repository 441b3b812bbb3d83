// Stand-in for the networking library's JSON object response listener.
package f.b.f;

import org.json.JSONObject;

public interface g_2 {
    void b(JSONObject response);

    void a(f.b.d.a error);
}
