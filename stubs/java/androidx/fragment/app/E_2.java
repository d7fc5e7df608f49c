// Stand-in for FragmentManager.LaunchedFragmentInfo (package-private in fragment 1.6.2): the fragment's
// "who" (a) and request code (b) of the newest launch for a result, read from the manager's queue, and
// the fragment lookup by "who", both package-private, for app.handlers.MultiTypeHandler.
package androidx.fragment.app;

public final class E_2 {
    public final String a;
    public final int b;

    private E_2(String who, int requestCode) {
        this.a = who;
        this.b = requestCode;
    }

    public static E_2 pollLast(FragmentManager manager) {
        FragmentManager.LaunchedFragmentInfo info = manager.mLaunchedFragments.pollLast();
        return info == null ? null : new E_2(info.mWho, info.mRequestCode);
    }

    public static Fragment findFragmentByWho(FragmentManager manager, String who) {
        return manager.findFragmentByWho(who);
    }
}
