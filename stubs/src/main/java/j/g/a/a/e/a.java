// Stand-in for the update-check library's CheckCallback (obfuscated j.g.a.a.e.a; the library is not served):
// the results of a version check, delivered on the main thread.
package j.g.a.a.e;

import j.g.a.a.h.b;

public interface a {
    void onCheckStart();

    /** A newer version is offered; called before the update dialog is created. */
    void hasUpdate(b update);

    void noUpdate();

    /** The UpdateChecker called it new, but the update is marked to be ignored. */
    void onCheckIgnore(b update);

    void onCheckError(Throwable throwable);

    void onUserCancel();
}
