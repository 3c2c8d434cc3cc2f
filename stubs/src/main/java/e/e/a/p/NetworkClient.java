/* Stand-in for the analytics SDK internals (e.e.*, not served): the network client type AppConfig may supply. */
package e.e.a.p;

public interface NetworkClient {
}
