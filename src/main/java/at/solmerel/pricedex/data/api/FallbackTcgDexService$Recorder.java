/*
 * Receives each valid network result so it can be cached.
 */
package at.solmerel.pricedex.data.api;

interface FallbackTcgDexService$Recorder<T> {
    void record(T value);
}
