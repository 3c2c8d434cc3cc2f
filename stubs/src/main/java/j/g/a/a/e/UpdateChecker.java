// Stand-in for the update-check library's UpdateChecker (real name unknown; the library is not served):
// decides whether a parsed Update is a new version.
package j.g.a.a.e;

public interface UpdateChecker {
    boolean check(j.g.a.a.h.b update);
}
