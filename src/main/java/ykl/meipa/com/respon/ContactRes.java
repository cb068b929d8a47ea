package ykl.meipa.com.respon;

import java.util.List;

import ykl.meipa.com.bean.Contact;

/** Answer of get_players: the shop's fans. */
public class ContactRes extends BaseRespon {

    /**
     * The list itself is returned, so changes made by a caller change this answer.
     */
    private List<Contact> data;

    public List<Contact> getData() {
        return data;
    }
}
