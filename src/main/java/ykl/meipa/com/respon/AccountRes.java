package ykl.meipa.com.respon;

import ykl.meipa.com.bean.Account;
import ykl.meipa.com.bean.Agent;

/** Answer of shop_login: the account and its agent. */
public class AccountRes extends BaseRespon {

    private Account data;
    /**
     * The agent sits beside data in the answer, not inside the account.
     */
    private Agent agent;

    public Account getData() {
        return data;
    }

    public Agent getAgent() {
        return agent;
    }
}
