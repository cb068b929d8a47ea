package ykl.meipa.com.respon;

import ykl.meipa.com.bean.ShopActivityBean;

/** Answer of get_ActivityInfo and release_activity. */
public class ActivityRes extends BaseRespon {

    private ShopActivityBean data;
    /** "1" or "2" when the share needs an authorisation; null when it can be shared. */
    private String is_author;
    private String template_num;

    /**
     * On a refusal, check isSuccess before reading data.
     */
    public ShopActivityBean getData() {
        return data;
    }

    public String getIs_author() {
        return is_author;
    }

    public String getTemplate_num() {
        return template_num;
    }
}
