package app.ui.listeners;

/**
 * One FAQ row. kind 0 is a section header in search results, 1 a question with its answer, 2 a
 * section row with its entry count. The row binders and the diff read the same values under
 * their own names (id = kind, category = sectionId, name = title, number = subtitle, ownedCount =
 * count, code/detail = question, price/note = answer, iconRes/flag = icon).
 */
public final class FaqQuery {
    public final int kind;
    public final int id;
    public final String sectionId;
    public final String category;
    public final String title;
    public final String name;
    public final String subtitle;
    public final String number;
    public final int count;
    public final int ownedCount;
    public final String question;
    public final String code;
    public final String detail;
    public final String answer;
    public final String price;
    public final String note;
    public final int icon;
    public final int iconRes;
    public final int flag;

    public FaqQuery(int kind, String sectionId, String title, String subtitle, int count, String question, String answer, int icon) {
        this.kind = kind;
        this.id = kind;
        this.sectionId = sectionId;
        this.category = sectionId;
        this.title = title;
        this.name = title;
        this.subtitle = subtitle;
        this.number = subtitle;
        this.count = count;
        this.ownedCount = count;
        this.question = question;
        this.code = question;
        this.detail = question;
        this.answer = answer;
        this.price = answer;
        this.note = answer;
        this.icon = icon;
        this.iconRes = icon;
        this.flag = icon;
    }
}
