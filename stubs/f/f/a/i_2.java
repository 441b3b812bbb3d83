// Stand-in for an in-app billing purchase: carries its product id.
package f.f.a;

public class i_2 {
    private final String productId;

    public i_2(String productId) {
        this.productId = productId;
    }

    /** The product id. */
    public String a() {
        return productId;
    }
}
