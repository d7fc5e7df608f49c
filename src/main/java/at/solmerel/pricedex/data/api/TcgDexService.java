package at.solmerel.pricedex.data.api;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.data.model.SetListItem;

import java.util.List;
import java.util.Map;

import t6.s_2;
import t6.t_2;
import t6.u_2;

public interface TcgDexService {

    /**
     * Same path as searchCards; the filters come from a map instead of a single name.
     */
    @t6.f("{lang}/cards")
    r6.d_2<List<SearchCard>> listCardsByQueryMap(
            @s_2("lang") String lang, @u_2(encoded = true) Map<String, String> filters);

    @t6.f("{lang}/cards")
    r6.d_2<List<SearchCard>> searchCards(@s_2("lang") String lang, @t_2("name") String name);

    @t6.f("{lang}/cards/{cardId}")
    r6.d_2<CardDetail> getCard(@s_2("lang") String lang, @s_2("cardId") String cardId);

    /**
     * Same path as getCard, plus a Cache-Control header value supplied by the caller.
     */
    @t6.f("{lang}/cards/{cardId}")
    r6.d_2<CardDetail> getCardWithCacheControl(
            @s_2("lang") String lang,
            @s_2("cardId") String cardId,
            @t6.i_2("Cache-Control") String cacheControl);

    @t6.f("{lang}/sets")
    r6.d_2<List<SetListItem>> listSetsSorted(
            @s_2("lang") String lang,
            @t_2("sort:field") String sortField,
            @t_2("sort:order") String sortOrder);

    /**
     * Same path as listSets and listSetsSorted. Only the parameters passed differ.
     */
    @t6.f("{lang}/sets")
    r6.d_2<List<SetListItem>> listSetsSortedMap(
            @s_2("lang") String lang, @u_2(encoded = true) Map<String, String> params);

    @t6.f("{lang}/sets")
    r6.d_2<List<SetListItem>> listSets(@s_2("lang") String lang);

    @t6.f("{lang}/sets/{setId}")
    r6.d_2<SetDetail> getSetDetail(@s_2("lang") String lang, @s_2("setId") String setId);

    /**
     * Same path as getSetDetail, but the response is read as a SetBrief.
     */
    @t6.f("{lang}/sets/{setId}")
    r6.d_2<SetBrief> getSet(@s_2("lang") String lang, @s_2("setId") String setId);
}
