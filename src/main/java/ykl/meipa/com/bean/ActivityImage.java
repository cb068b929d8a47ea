package ykl.meipa.com.bean;

import java.io.Serializable;

/**
 * One picture of an activity. It is Serializable because ShopActivityBean holds a list of them;
 * the field name is the data key.
 */
public class ActivityImage implements Serializable
{
    /**
     * Changing this id makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Private with no setter, so the value is filled only by parsing under this exact name.
     */
    private String img_url;

    public String getImg_url()
    {
        return img_url;
    }
}
