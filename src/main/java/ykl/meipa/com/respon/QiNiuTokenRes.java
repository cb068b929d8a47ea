package ykl.meipa.com.respon;

/** Answer of get_upToken: an upload token and the domain the uploaded files are served from. */
public class QiNiuTokenRes extends BaseRespon {

    /**
     * Goes with domain: a file uploaded with this token is served at domain + key.
     */
    private String token;
    /** A file's public URL is domain + key. */
    private String domain;

    public String getToken() {
        return token;
    }

    public String getDomain() {
        return domain;
    }
}
