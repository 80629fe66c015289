// Stand-in for androidx.fragment's DialogFragment (served only as an AAR): the platform one.
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
}
