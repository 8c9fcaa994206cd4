// Stand-in for the managed runtime that loads the app's Java peers; it binds no native code.
package mono.android;

/**
 * A Java peer of a managed object. The managed side keeps the Java objects it references reachable
 * through the peer's reference list.
 */
public interface IGCUserPeer {

    void monodroidAddReference(Object obj);

    void monodroidClearReferences();
}
