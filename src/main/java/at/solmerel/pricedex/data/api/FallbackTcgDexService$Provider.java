/*
 * Supplies cached data for a call whose network result is unusable.
 */
package at.solmerel.pricedex.data.api;

interface FallbackTcgDexService$Provider<T> {

    T get();
}
