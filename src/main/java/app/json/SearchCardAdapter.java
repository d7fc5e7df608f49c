package app.json;

import at.solmerel.pricedex.data.model.SearchCard;
import at.solmerel.pricedex.data.model.SetBrief;

import java.lang.reflect.Type;

/**
 * Reads a SearchCard by hand, accepting several key spellings; writing always goes through the
 * delegate.
 */
public final class SearchCardAdapter extends DelegatingTypeAdapter {

    public final u1.a_2 constructorConstructor;
    public final X4.n_2 gson;
    public final e5.a_2 typeToken;
    public final X4.C_2 skipPast;
    public final boolean nullSafe;

    public final Q4.c delegateHolder = new Q4.c(this, 15);

    /**
     * The lazy lookup takes no lock, so two threads may both call gson.g and the last write is
     * kept.
     */
    public volatile X4.B_2 cachedDelegate;

    public SearchCardAdapter(u1.a_2 constructorConstructor, X4.n_2 gson, e5.a_2 typeToken, X4.C_2 skipPast, boolean nullSafe) {
        this.constructorConstructor = constructorConstructor;
        this.gson = gson;
        this.typeToken = typeToken;
        this.skipPast = skipPast;
        this.nullSafe = nullSafe;
    }

    @Override
    public final Object b(f5.a_2 reader) {
        // Without constructorConstructor, reading is left entirely to the delegate.
        if(constructorConstructor == null) {
            X4.B_2 delegate = cachedDelegate;
            if(delegate == null) {
                delegate = gson.g(skipPast, typeToken);
                cachedDelegate = delegate;
            }
            return delegate.b(reader);
        }
        // The whole value is read into a tree first, so keys can be checked in any order.
        X4.q_2 qod = Z4.h_2.i(reader);
        if(nullSafe) { // null-safe
            qod.getClass();
            // Only when nullSafe does a top-level X4.s_2 give null instead of a card.
            if(qod instanceof X4.s_2) return null;
        }
        final Type type = typeToken.b;
        Q4.c delegateHolder = this.delegateHolder;
        // Any top-level value that is not an X4.t_2 yields an empty SearchCard, not an error.
        if(qod != null && qod instanceof X4.t_2) {
            X4.t_2 obj = qod.a();
            Z4.n_2 json = obj.a;
            SearchCard card = new SearchCard(0);
            // For each key, a missing key or an X4.s_2 value leaves the field at its default from
            // SearchCard(0).
            if(json.containsKey("id")) {
                qod = obj.c("id");
                qod.getClass();
                if(!(qod instanceof X4.s_2)) {
                    card.id = obj.c("id").b();
                }
            }
            if(json.containsKey("name")) {
                qod = obj.c("name");
                qod.getClass();
                if(!(qod instanceof X4.s_2)) {
                    card.name = obj.c("name").b();
                }
            }
            // the local id may come under several keys; the first non-null one wins
            localId: {
                // Example: {"localID":null,"number":"12"} skips localID and sets localId to "12".
                if(json.containsKey("localId")) {
                    qod = obj.c("localId");
                    qod.getClass();
                    if(!(qod instanceof X4.s_2)) {
                        card.localId = obj.c("localId").b();
                        break localId;
                    }
                }
                if(json.containsKey("localID")) {
                    qod = obj.c("localID");
                    qod.getClass();
                    if(!(qod instanceof X4.s_2)) {
                        card.localId = obj.c("localID").b();
                        break localId;
                    }
                }
                if(json.containsKey("number")) {
                    qod = obj.c("number");
                    qod.getClass();
                    if(!(qod instanceof X4.s_2)) {
                        card.localId = obj.c("number").b();
                        break localId;
                    }
                }
                if(json.containsKey("local_id")) {
                    qod = obj.c("local_id");
                    qod.getClass();
                    if(!(qod instanceof X4.s_2)) {
                        card.localId = obj.c("local_id").b();
                    }
                }
            }
            if(json.containsKey("image")) {
                qod = obj.c("image");
                qod.getClass();
                if(!(qod instanceof X4.s_2)) {
                    card.image = obj.c("image").b();
                }
            }
            // handle set that may be an object or a plain string
            if(json.containsKey("set")) {
                qod = obj.c("set");
                qod.getClass();
                if(!(qod instanceof X4.s_2)) {
                    X4.q_2 setJson = obj.c("set");
                    setJson.getClass();
                    // A bare X4.u_2 value becomes a SetBrief holding only id.
                    if(setJson instanceof X4.u_2) {
                        // string: treat as id
                        SetBrief sb = new SetBrief(0);
                        sb.id = setJson.b();
                        card.set = sb;
                    } else if(setJson instanceof X4.t_2) {
                        X4.t_2 setObj = setJson.a();
                        Z4.n_2 setFields = setObj.a;
                        SetBrief sb = new SetBrief(0);
                        X4.q_2 setField;
                        if(setFields.containsKey("id")) {
                            setField = setObj.c("id");
                            setField.getClass();
                            if(!(setField instanceof X4.s_2)) {
                                sb.id = setObj.c("id").b();
                            }
                        }
                        if(setFields.containsKey("name")) {
                            setField = setObj.c("name");
                            setField.getClass();
                            if(!(setField instanceof X4.s_2)) {
                                sb.name = setObj.c("name").b();
                            }
                        }
                        if(setFields.containsKey("releaseDate")) {
                            setField = setObj.c("releaseDate");
                            setField.getClass();
                            if(!(setField instanceof X4.s_2)) {
                                sb.releaseDate = setObj.c("releaseDate").b();
                            }
                        }
                        // Read after releaseDate, so when both are non-null the release_date value
                        // is kept.
                        if(setFields.containsKey("release_date")) {
                            setField = setObj.c("release_date");
                            setField.getClass();
                            if(!(setField instanceof X4.s_2)) {
                                sb.releaseDate = setObj.c("release_date").b();
                            }
                        }
                        card.set = sb;
                    } else {
                        // otherwise let gson parse it; on failure the set stays empty
                        try {
                            // Any exception is swallowed, leaving card.set null so the setId
                            // fallback below still runs.
                            X4.n_2 setGson = ((SearchCardAdapter) delegateHolder.b).gson;
                            card.set = (SetBrief) setGson.b(setJson, new e5.a_2<SetBrief>(SetBrief.class));
                        } catch(Exception ignored) {
                        }
                    }
                }
            }
            // if still not set, try setId fields
            if(card.set == null) {
                String setId = null;
                // The first non-null key wins even if empty: {"setId":"","set_id":"s1"} leaves set
                // null.
                findSetId: {
                    if(json.containsKey("setId")) {
                        qod = obj.c("setId");
                        qod.getClass();
                        if(!(qod instanceof X4.s_2)) {
                            setId = obj.c("setId").b();
                            break findSetId;
                        }
                    }
                    if(json.containsKey("set_id")) {
                        qod = obj.c("set_id");
                        qod.getClass();
                        if(!(qod instanceof X4.s_2)) {
                            setId = obj.c("set_id").b();
                        }
                    }
                }
                // An empty id creates no SetBrief, so set stays null.
                if(setId != null && !setId.isEmpty()) {
                    SetBrief sb = new SetBrief(0);
                    sb.id = setId;
                    card.set = sb;
                }
            }
            return card;
        } else return new SearchCard(0);
    }

    @Override
    public final void c(f5.b_2 writer, Object value) {
        // Writing ignores constructorConstructor and nullSafe and always uses the cached delegate.
        X4.B_2 delegate = cachedDelegate;
        if(delegate == null) {
            delegate = gson.g(skipPast, typeToken);
            cachedDelegate = delegate;
        }
        delegate.c(writer, value);
    }

    @Override
    public final X4.B_2 delegate() {
        X4.B_2 delegate = cachedDelegate;
        if(delegate == null) {
            delegate = gson.g(skipPast, typeToken);
            cachedDelegate = delegate;
        }
        return delegate;
    }
}
