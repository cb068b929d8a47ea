/*
 * Holds one account's profile, shop details, payout details and activity counters as plain fields
 * with getters and setters. Status values follow the StatusKey codes. isReg treats any non-empty
 * agent_code as a registered account, and AppStart applies the same check when choosing between
 * the login screen and the main screen.
 */
package ykl.meipa.com.bean;

import android.text.TextUtils;

public class Account
{

    /**
     * The setter stores the reference it is given, so later changes to that Agent show through
     * getAgent.
     */
    private Agent agent;
    private String address;
    private String activity_num;
    /**
     * A null or empty value means the account is not registered, according to isReg.
     */
    private String agent_code;//standardCode 上级邀请码
    /**
     * Read and written through getMoney and setMoney; the field name does not match the accessor
     * name.
     */
    private String musernameoney;
    /**
     * Kept as a String, unlike the int counters further down.
     */
    private String shop_exposure_num;//曝光量
    /**
     * An account whose status is never set holds 0, which is StatusKey.INVALID.
     */
    private int status;//用户的认证状态
    private String mobile;//手机号码
    private String id;//记录id
    private String shop_name;//店铺名称
    private String street;
    private String service_tel;//服务电话
    private String lianxiren;//联系人
    private String identity_card;//身份证号
    private String license;//营业执照号
    private String alipay_name;//支付宝名称
    private String alipay_account;//支付宝账号
    /**
     * The three counters are ints, so a missing value reads as 0 rather than null.
     */
    private int ongoing_num;//进行中数量
    private String create_time;//创建时间
    private String authorization_time;//认证时间间

    private int unpublished_num;//待发起数量

    private int complete_num;//已结束数量

    public Agent getAgent()
    {
        return agent;
    }

    public void setAgent(Agent agent)
    {
        this.agent = agent;
    }

    public int getOngoing_num()
    {
        return ongoing_num;
    }

    public void setOngoing_num(int ongoing_num)
    {
        this.ongoing_num = ongoing_num;
    }

    public int getUnpublished_num()
    {
        return unpublished_num;
    }

    public void setUnpublished_num(int unpublished_num)
    {
        this.unpublished_num = unpublished_num;
    }

    public int getComplete_num()
    {
        return complete_num;
    }

    public void setComplete_num(int complete_num)
    {
        this.complete_num = complete_num;
    }


    public String getShop_exposure_num()
    {
        return shop_exposure_num;
    }

    public void setShop_exposure_num(String shop_exposure_num)
    {
        this.shop_exposure_num = shop_exposure_num;
    }



    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getMoney()
    {
        return musernameoney;
    }

    public void setMoney(String money)
    {
        this.musernameoney = money;
    }



    public String getMobile()
    {
        return mobile;
    }

    public void setMobile(String mobile)
    {
        this.mobile = mobile;
    }

    public String getShop_name()
    {
        return shop_name;
    }

    public void setShop_name(String shop_name)
    {
        this.shop_name = shop_name;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getStreet()
    {
        return street;
    }

    public void setStreet(String street)
    {
        this.street = street;
    }

    public String getService_tel()
    {
        return service_tel;
    }

    public void setService_tel(String service_tel)
    {
        this.service_tel = service_tel;
    }

    public String getLianxiren()
    {
        return lianxiren;
    }

    public void setLianxiren(String lianxiren)
    {
        this.lianxiren = lianxiren;
    }

    public String getIdentity_card()
    {
        return identity_card;
    }

    public void setIdentity_card(String identity_card)
    {
        this.identity_card = identity_card;
    }

    public String getLicense()
    {
        return license;
    }

    public void setLicense(String license)
    {
        this.license = license;
    }

    public String getAgent_code()
    {
        return agent_code;
    }

    public void setAgent_code(String agent_code)
    {
        this.agent_code = agent_code;
    }

    public String getAlipay_name()
    {
        return alipay_name;
    }

    public void setAlipay_name(String alipay_name)
    {
        this.alipay_name = alipay_name;
    }

    public String getAlipay_account()
    {
        return alipay_account;
    }

    public void setAlipay_account(String alipay_account)
    {
        this.alipay_account = alipay_account;
    }

    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getActivity_num()
    {
        return activity_num;
    }

    public void setActivity_num(String activity_num)
    {
        this.activity_num = activity_num;
    }

    public String getCreate_time()
    {
        return create_time;
    }

    public void setCreate_time(String create_time)
    {
        this.create_time = create_time;
    }

    public String getAuthorization_time()
    {
        return authorization_time;
    }

    public void setAuthorization_time(String authorization_time)
    {
        this.authorization_time = authorization_time;
    }

    /**
     * Only these three codes are named, and nothing in Account checks that status holds one of
     * them.
     */
    public  interface StatusKey
    {
        int INVALID=0;//代表无效

        int AUTHORIZED=1;//已验证

        int UNAUTHORIZED=2;//未验证
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a new Account with no agent code returns
     * false. Whitespace is not trimmed, so a code of " " returns true.
     */
    public boolean isReg()
    {
        return !TextUtils.isEmpty(agent_code);
    }
}
