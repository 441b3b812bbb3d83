// Stand-in for the in-app billing handler interface (the billing stand-in never calls it).
package f.f.a;

import java.util.Map;

public interface n {
    void a(Map<String, String> details);

    void c(i_2 purchase);

    void e(i_2 purchase);
}
