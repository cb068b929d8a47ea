/*
 * Adds to BaseRespon a list of templates, which getData() returns as the field holds it.
 */
package ykl.meipa.com.respon;

import java.util.List;

import ykl.meipa.com.bean.Template;

/** Answer of get_template. */
public class TemplateListRes extends BaseRespon {

    private List<Template> data;

    public List<Template> getData() {
        return data;
    }
}
