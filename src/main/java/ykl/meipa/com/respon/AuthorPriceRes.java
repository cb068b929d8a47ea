/*
 * Adds a single price string to the code and msg every BaseRespon carries.
 */
package ykl.meipa.com.respon;

/** Answer of get_author_price. */
public class AuthorPriceRes extends BaseRespon {

    private String price;

    public String getPrice() {
        return price;
    }
}
