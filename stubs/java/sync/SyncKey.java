// Stand-in for a type of an unidentified library whose runnable cases R8 merged into
// at.solmerel.pricedex.util.SetCacheTask (kinds 1 and 2); the app itself only runs kind 0.
package sync;

public interface SyncKey {
}
