package ykl.meipa.com.respon;

import ykl.meipa.com.bean.Synchronization;

/** Answer of synchronization: the shop with its activity counts. */
public class SynchronizationRes extends BaseRespon {

    private Synchronization data;

    /**
     * Can be null; SynchronizationSpf.getSyAccount is what turns null into an empty object.
     */
    public Synchronization getData() {
        return data;
    }
}
