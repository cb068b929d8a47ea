package ykl.meipa.com.bean;

/**
 * The synchronization answer's data: the shop with its activity counts. The field name is the
 * data key.
 */
public class Synchronization
{

    private Account shop;

    public Account getShop()
    {
        return shop;
    }

    /**
     * Lets the shop be replaced after parsing.
     */
    public void setShop(Account shop)
    {
        this.shop = shop;
    }
}
