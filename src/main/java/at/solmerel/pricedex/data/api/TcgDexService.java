/*
 * Declares the Retrofit endpoints for cards and sets; every path starts with a language segment,
 * and one path can be parsed into different model types.
 */
package at.solmerel.pricedex.data.api;

import at.solmerel.pricedex.data.model.CardDetail;
import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;
import at.solmerel.pricedex.data.model.SetDetail;
import at.solmerel.pricedex.data.model.SetListItem;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface TcgDexService {

    @GET("{lang}/cards")
    Call<List<SearchCard>> listCardsByQueryMap(
            @Path("lang") String lang, @QueryMap(encoded = true) Map<String, String> filters);

    @GET("{lang}/cards")
    Call<List<SearchCard>> searchCards(@Path("lang") String lang, @Query("name") String name);

    @GET("{lang}/cards/{cardId}")
    Call<CardDetail> getCard(@Path("lang") String lang, @Path("cardId") String cardId);

    /**
     * The value goes out as the Cache-Control request header, which OkHttp's HTTP cache honours;
     * for example, "no-cache" makes it revalidate with the server.
     */
    @GET("{lang}/cards/{cardId}")
    Call<CardDetail> getCardWithCacheControl(
            @Path("lang") String lang,
            @Path("cardId") String cardId,
            @Header("Cache-Control") String cacheControl);

    /**
     * Retrofit leaves a null sort field or order out of the URL.
     */
    @GET("{lang}/sets")
    Call<List<SetListItem>> listSetsSorted(
            @Path("lang") String lang,
            @Query("sort:field") String sortField,
            @Query("sort:order") String sortOrder);

    @GET("{lang}/sets")
    Call<List<SetListItem>> listSetsSortedMap(
            @Path("lang") String lang, @QueryMap(encoded = true) Map<String, String> params);

    @GET("{lang}/sets")
    Call<List<SetListItem>> listSets(@Path("lang") String lang);

    @GET("{lang}/sets/{setId}")
    Call<SetDetail> getSetDetail(@Path("lang") String lang, @Path("setId") String setId);

    /**
     * Same endpoint as getSetDetail; only the parsed model differs.
     */
    @GET("{lang}/sets/{setId}")
    Call<SetBrief> getSet(@Path("lang") String lang, @Path("setId") String setId);
}
