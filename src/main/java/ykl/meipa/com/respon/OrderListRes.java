/*
 * Adds to BaseRespon a list of orders, which getData() returns as the field holds it.
 */
package ykl.meipa.com.respon;

import java.util.List;

import ykl.meipa.com.bean.Order;

/** Answer of get_OrderList. */
public class OrderListRes extends BaseRespon {

    private List<Order> data;

    public List<Order> getData() {
        return data;
    }
}
