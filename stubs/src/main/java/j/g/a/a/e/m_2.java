// Stand-in for the update-check library's UpdateParser (obfuscated j.g.a.a.e.m_2; the library is not served):
// turns the check worker's response into an Update.
package j.g.a.a.e;

public interface m_2 {
    j.g.a.a.h.b parse(String response) throws Exception;
}
