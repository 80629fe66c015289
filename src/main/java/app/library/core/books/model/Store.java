package app.library.core.books.model;

/**
 * A book store that books were bought from (a row of the store table).
 */
public class Store {

    public Integer id;
    public String name;
    public String url;
    public String uuid;
    public String description;
    public String logoUrl;
    public boolean logoInBookshelf;
    public String logoUrlDarkBg;
}
