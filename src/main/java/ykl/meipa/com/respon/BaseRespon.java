package ykl.meipa.com.respon;

/**
 * The envelope every backend answer has: code 1 is success, any other code is a refusal whose
 * msg is the text to show. Field names are the JSON keys.
 */
public class BaseRespon {

    /**
     * An int field defaults to 0, so a missing code reads as not successful.
     */
    private int code;
    private String msg;

    public boolean isSuccess() {
        return code == 1;
    }

    public String getMsg() {
        return msg;
    }
}
