// Stand-in for the update-check library's FileChecker (real name unknown; the library is not served):
// accepts or rejects the downloaded APK before it is offered for installation.
package j.g.a.a.e;

import java.io.File;

public interface FileChecker {
    /** Throws, with a message saying why, when the file must not be installed. */
    void check(j.g.a.a.h.b update, File file) throws Exception;
}
