// Stand-in for the networking library's request priority.
package f.b.b;

public enum e_2 {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
