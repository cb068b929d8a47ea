/*
 * Extends BaseRespon with a single Account field named data.
 */
package ykl.meipa.com.respon;

import ykl.meipa.com.bean.Account;

/** Answer of save_shopInfo. */
public class ShopInfoRes extends BaseRespon {

    private Account data;
}
