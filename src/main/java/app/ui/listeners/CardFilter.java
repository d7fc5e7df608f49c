/*
 * Contract for a filter: matches reports whether a given SearchCard passes.
 */
package app.ui.listeners;

import at.solmerel.pricedex.data.model.SearchCard;

public interface CardFilter {
    boolean matches(SearchCard card);
}
