/*
 * Holds one shared single-thread executor, so fallback parsing tasks run one at a time in order.
 */
package at.solmerel.pricedex.data.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Single background executor for fallback parsing. */
public abstract class ParserExecutor {

    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor(new PricedexThreadFactory(0));
}
