/*
 * Immutable description of a set: id, name, a primary flag, and a type block given either as an
 * int id or as a string key.
 */
package app.ui.listeners;

public final class SetInfo {
    public final String setId;
    public final String setName;
    public final int typeBlockId;
    public final String typeBlockKey;
    public final boolean primaryFlag;

    /**
     * Int form. typeBlockKey is always null here.
     */
    public SetInfo(int typeBlockId, String setId, String setName, boolean primaryFlag) {
        this.setId = setId;
        this.setName = setName;
        this.typeBlockId = typeBlockId;
        this.typeBlockKey = null;
        this.primaryFlag = primaryFlag;
    }

    /**
     * Key form. typeBlockId is fixed at 0, so each instance fills only one of the two block
     * fields.
     */
    public SetInfo(String setId, String setName, String typeBlockKey, boolean primaryFlag) {
        this.setId = setId;
        this.setName = setName;
        this.typeBlockId = 0;
        this.typeBlockKey = typeBlockKey;
        this.primaryFlag = primaryFlag;
    }
}
