package ykl.meipa.com.bean;

import java.io.Serializable;

/**
 * An activity template. It is Serializable because it travels as an Intent extra and inside
 * ShopActivityBean; the field names are the data keys.
 */
public class Template implements Serializable
{
    /**
     * Changing this id makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id is text as sent, not a number.
     */
    private String id;
    private String name;
    /**
     * The price is text as received; convert it before comparing or adding.
     */
    private String price;//模板使用费
    private String desc;
    private String thumb;//模板演示地址
    private String share_desc;
    private String share_img;

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public String getPrice()
    {
        return price;
    }

    public String getDesc()
    {
        return desc;
    }

    public String getThumb()
    {
        return thumb;
    }

    public String getShare_desc()
    {
        return share_desc;
    }

    public String getShare_img()
    {
        return share_img;
    }
}
