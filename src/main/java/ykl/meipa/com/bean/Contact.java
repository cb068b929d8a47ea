/*
 * Holds a contact's nickname, mobile number and head-image URL under other accessor names:
 * getName, getPhone and getUrl read nickname, mobile and headimgurl.
 */
package ykl.meipa.com.bean;

public class Contact
{

    private String nickname;
    private String mobile;
    private String headimgurl;

    public String getName()
    {
        return nickname;
    }

    public void setName(String name)
    {
        this.nickname = name;
    }

    public String getPhone()
    {
        return mobile;
    }

    public void setPhone(String phone)
    {
        this.mobile = phone;
    }

    public String getUrl()
    {
        return headimgurl;
    }

    public void setUrl(String url)
    {
        this.headimgurl = url;
    }
}
