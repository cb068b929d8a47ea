package ykl.meipa.com.respon;

import ykl.meipa.com.bean.Order;

/** Answer of add_order: data holds the new order. */
public class OrderAddRes extends BaseRespon {

    private Data data;

    public Data getData() {
        return data;
    }

    /** The data object of the answer. */
    public static class Data {

        /**
         * The order is nested one level down, as getData().getOrder(); either step may be null.
         */
        private Order order;

        public Order getOrder() {
            return order;
        }
    }
}
