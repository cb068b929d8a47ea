package ykl.meipa.com.respon;

import ykl.meipa.com.bean.ActivityRows;

/** Answer of get_ActivityList: the shop's activities of one status. */
public class ActivityListRes extends BaseRespon {

    /**
     * loadActivities treats a null data or row list as no rows.
     */
    private ActivityRows data;

    public ActivityRows getData() {
        return data;
    }
}
