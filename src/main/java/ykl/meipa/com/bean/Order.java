/*
 * Holds one order as read-only string values: its number, the goods with their three prices, the
 * buyer and a cover picture, each with a getter and none with a setter.
 */
package ykl.meipa.com.bean;

/**
 * An order. The field names are the data keys.
 */
public class Order
{

    private String order_sn;//订单号
    private String goods_name;
    /**
     * The three amounts are kept as strings, so comparing or adding them needs parsing first.
     */
    private String goods_original_price;//原价
    private String goods_base_price;//底价
    private String order_amount;//成交价格
    private String buyer_name;
    private String buyer_email;//联系方式
    private String cover_img;

    public String getOrder_sn()
    {
        return order_sn;
    }

    public String getGoods_name()
    {
        return goods_name;
    }

    public String getGoods_original_price()
    {
        return goods_original_price;
    }

    public String getGoods_base_price()
    {
        return goods_base_price;
    }

    public String getOrder_amount()
    {
        return order_amount;
    }

    public String getBuyer_name()
    {
        return buyer_name;
    }

    public String getBuyer_email()
    {
        return buyer_email;
    }

    public String getCover_img()
    {
        return cover_img;
    }
}
