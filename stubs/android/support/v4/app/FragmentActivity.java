// Stand-in for the old support library's FragmentActivity: only lets javac resolve Glide 3's
// Glide.with(...) overloads. The app never creates one.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
