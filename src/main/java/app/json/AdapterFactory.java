package app.json;

public final class AdapterFactory implements X4.C_2 {
    public final u1.a_2 constructorConstructor;
    public final e5.a_2 type;
    public final boolean nullSafe;

    public AdapterFactory(u1.a_2 constructorConstructor, e5.a_2 type, boolean nullSafe) {
        this.constructorConstructor = constructorConstructor;
        this.type = type;
        this.nullSafe = nullSafe;
    }

    /**
     * Returns null unless typeToken equals type or, with nullSafe, type.b is the same object as
     * typeToken.a.
     */
    @Override
    public final X4.B_2 b(X4.n_2 gson, e5.a_2 typeToken) {
        final e5.a_2 type = this.type;
        if(type == null) {
            // no type to match against
            throw new NullPointerException();
        }

        boolean matches = type.equals(typeToken) || (nullSafe && type.b == typeToken.a);
        if(!matches) return null;

        final u1.a_2 constructorConstructor;
        constructorConstructor = this.constructorConstructor;
        // The adapter always gets true for nullSafe, and this factory as skipPast.
        SearchCardAdapter searchCardAdapter = new SearchCardAdapter(constructorConstructor, gson, typeToken, this, true);
        return searchCardAdapter;
    }
}
