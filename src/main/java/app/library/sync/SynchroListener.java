/*
 * Marker interface with no methods, implemented by DrmBlacklistStore.
 */
package app.library.sync;

public interface SynchroListener {

}
