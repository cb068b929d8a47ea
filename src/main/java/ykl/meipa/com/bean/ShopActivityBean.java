/*
 * Describes one shop activity: its texts, prices, bargain range, end time, counters, share data,
 * template and image list, held mostly as Strings. getPostParameter and utlString flatten the
 * request fields into a parameter map or a key=value string. Both take shop_id and the image value
 * from their arguments rather than from the bean. getImgUrls and getImgFristUrl turn the
 * ActivityImage list into URLs, and implementing Serializable lets an instance be put into an
 * Intent or Bundle.
 */
package ykl.meipa.com.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopActivityBean implements Serializable
{
    /**
     * An explicit version id stops Java serialization from deriving one from the class shape, so
     * adding a field keeps earlier serialized instances readable.
     */
    private static final long serialVersionUID = 1L;


    private String shop_id;
    private String title;
    private String desc;
    private String cover_img;
    private String original_price;
    private String base_price;//底价
    private String tmall_price;
    private String product_num;//药品数量
    private String start_bargain;
    private String share_desc;
    private String end_bargain;
    private String thumb;
    private String activity_end_time;//活动截止时间
    private String template_id;
    /**
     * Stored as a String that matches the string constants in STATUS, and sent unchanged under the
     * status key.
     */
    private String status;
    private String players_num;//参加人数
    private String id;
    private String players_over_num;//成功砍价人数
    private String exposure_num;//曝光量
    private String shop_exposure_num;//店铺曝光量
    private String share_url;
    private String order_sale;   //订单销售总额
    private String order_vol;     //订单数量
    private String share_img;
    private String reward_code;//代金券码
    /**
     * The only int instance field. It defaults to 0 and is sent as its decimal text, so type 2
     * becomes "2".
     */
    private int type;

    private String is_author;
    private String template_num;


    private String online_pay_privilege;
    /**
     * May be null, in which case getImgUrls yields an empty list.
     */
    private List<ActivityImage> img;
    private Template template;

    /**
     * The codes are Strings, not ints, so compare them with equals against the status field.
     */
    public static interface STATUS
    {
        public static final String DOING = "1";
        public static final String DO = "2";
        public static final String DONE = "3";
    }

    public String getShare_desc()
    {
        return share_desc;
    }

    public void setShare_desc(String share_desc)
    {
        this.share_desc = share_desc;
    }

    public String getShare_img()
    {
        return share_img;
    }

    public void setShare_img(String share_img)
    {
        this.share_img = share_img;
    }

    public String getThumb()
    {
        return thumb;
    }

    public void setThumb(String thumb)
    {
        this.thumb = thumb;
    }

    public String getShare_url()
    {
        return share_url;
    }

    public void setShare_url(String share_url)
    {
        this.share_url = share_url;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getCover_img()
    {
        return cover_img;
    }

    public void setCover_img(String cover_img)
    {
        this.cover_img = cover_img;
    }

    public String getOrder_vol()
    {
        return order_vol;
    }

    public void setOrder_vol(String order_vol)
    {
        this.order_vol = order_vol;
    }

    public String getOrder_sale()
    {
        return order_sale;
    }

    public void setOrder_sale(String order_sale)
    {
        this.order_sale = order_sale;
    }

    public String getPlayers_num()
    {
        return players_num;
    }

    public void setPlayers_num(String players_num)
    {
        this.players_num = players_num;
    }

    /**
     * The accessor names differ from the field: getOver_num and setOver_num use players_over_num.
     */
    public String getOver_num()
    {
        return players_over_num;
    }

    public void setOver_num(String over_num)
    {
        this.players_over_num = over_num;
    }

    /**
     * Shares exposure_num with getExposure_num, so a value set through either setter is read back
     * by both getters.
     */
    public String getPuguanglu()
    {
        return exposure_num;
    }

    public void setPuguanglu(String puguanglu)
    {
        this.exposure_num = puguanglu;
    }

    public String getExposure_num()
    {
        return exposure_num;
    }

    public void setExposure_num(String exposure_num)
    {
        this.exposure_num = exposure_num;
    }

    public Template getTemplate()
    {
        return template;
    }

    public void setTemplate(Template template)
    {
        this.template = template;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getShop_id()
    {
        return shop_id;
    }

    public void setShop_id(String shop_id)
    {
        this.shop_id = shop_id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getOriginal_price()
    {
        return original_price;
    }

    public void setOriginal_price(String original_price)
    {
        this.original_price = original_price;
    }

    public String getBase_price()
    {
        return base_price;
    }

    public void setBase_price(String base_price)
    {
        this.base_price = base_price;
    }

    public String getProduct_num()
    {
        return product_num;
    }

    public void setProduct_num(String product_num)
    {
        this.product_num = product_num;
    }

    /**
     * The accessor spells bargian, while the field and the request key spell bargain; the end
     * value below has the same mismatch.
     */
    public String getStart_bargian()
    {
        return start_bargain;
    }

    public void setStart_bargian(String start_bargian)
    {
        this.start_bargain = start_bargian;
    }

    public String getEnd_bargian()
    {
        return end_bargain;
    }

    public void setEnd_bargian(String end_bargian)
    {
        this.end_bargain = end_bargian;
    }

    public String getActivity_end_time()
    {
        return activity_end_time;
    }

    public void setActivity_end_time(String activity_end_time)
    {
        this.activity_end_time = activity_end_time;
    }

    public String getReward_code()
    {
        return reward_code;
    }

    public void setReward_code(String reward_code)
    {
        this.reward_code = reward_code;
    }

    public String getTemplate_id()
    {
        return template_id;
    }

    public void setTemplate_id(String template_id)
    {
        this.template_id = template_id;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getTmall_price()
    {
        return tmall_price;
    }

    public void setTmall_price(String tmall_price)
    {
        this.tmall_price = tmall_price;
    }

    public String getShop_exposure_num()
    {
        return shop_exposure_num;
    }

    public void setShop_exposure_num(String shop_exposure_num)
    {
        this.shop_exposure_num = shop_exposure_num;
    }

    public String getOnline_pay_privilege()
    {
        return online_pay_privilege;
    }

    public void setOnline_pay_privilege(String online_pay_privilege)
    {
        this.online_pay_privilege = online_pay_privilege;
    }

    /*
    *  网络请求的post参数
    * */
    public static HashMap<String,String> getPostParameter(ShopActivityBean activityBean,String shop_id,String app_img)
    {
        HashMap<String,String> p=new HashMap<>();
        p.put("shop_id",shop_id);
        p.put("title",activityBean.getTitle());
        p.put("desc",activityBean.getDesc());
        p.put("original_price",activityBean.getOriginal_price());
        p.put("base_price",activityBean.getBase_price());
        p.put("product_num",activityBean.getProduct_num());
        p.put("start_bargain",activityBean.getStart_bargian());
        p.put("end_bargain",activityBean.getEnd_bargian());
        p.put("activity_end_time",activityBean.getActivity_end_time());
        p.put("reward_code",activityBean.getReward_code());
        p.put("template_id",activityBean.getTemplate_id());
        p.put("status",activityBean.getStatus());
        p.put("img",app_img);
        // Converted with String.valueOf because the map holds only Strings, so type 0 becomes "0".
        p.put("type",String.valueOf(activityBean.getType()));

        // isEmpty skips both a null and an empty id, so activity_id is sent only by a bean that
        // already has an id.
        if(!TextUtils.isEmpty(activityBean.getId()))
        {
            p.put("activity_id",activityBean.getId());
        }
       return p;
    }


    /**
     * Returns a new list on each call, holding each image's getImg_url value in the order of img.
     * When img is null the list is empty, never null.
     */
    public List<String> getImgUrls()
    {
        List<String> strings=new ArrayList<>();
        if(img!=null)
        {
            for (ActivityImage imgs : img)
            {
                strings.add(imgs.getImg_url());
            }
            return strings;
        }
        return strings;

    }

    /**
     * Returns "" when there are no images; with two images it returns the first image's URL.
     */
    public String getImgFristUrl()
    {
        List<String> strings=getImgUrls();
        return strings!=null&&strings.size()>0? strings.get(0):"";
    }

    public String getIs_author()
    {
        return is_author;
    }

    public void setIs_author(String is_author)
    {
        this.is_author = is_author;
    }

    public String getTemplate_num()
    {
        return template_num;
    }

    public void setTemplate_num(String template_num)
    {
        this.template_num = template_num;
    }

    /**
     * Builds the same pairs as getPostParameter, minus activity_id, as one string with pairs
     * joined by & and no & after the last pair. It reads from the activityBean argument, not from
     * this instance. Values are appended as they are, so a null becomes the text "null": shop_id
     * "7" with a null title starts "shop_id=7&title=null&".
     */
    public String utlString(ShopActivityBean activityBean,String shop_id,String app_img)
    {
        StringBuffer sb=new StringBuffer();

        sb.append("shop_id").append("=").append(shop_id).append("&")
                .append("title").append("=").append(activityBean.getTitle()).append("&")
                .append("desc").append("=").append(activityBean.getDesc()).append("&")
                .append("original_price").append("=").append(activityBean.getOriginal_price()).append("&")
                .append("base_price").append("=").append(activityBean.getBase_price()).append("&")
                .append("product_num").append("=").append(activityBean.getProduct_num()).append("&")
                .append("start_bargain").append("=").append(activityBean.getStart_bargian()).append("&")
                .append("end_bargain").append("=").append(activityBean.getEnd_bargian()).append("&")
                .append("activity_end_time").append("=").append(activityBean.getActivity_end_time()).append("&")
                .append("reward_code").append("=").append(activityBean.getReward_code()).append("&")
                .append("template_id").append("=").append(activityBean.getTemplate_id()).append("&")
                .append("status").append("=").append(activityBean.getStatus()).append("&")
                .append("img").append("=").append(app_img).append("&")
                .append("type").append("=").append(String.valueOf(activityBean.getType()));


        // The result holds exactly 14 pairs, in the fixed order in which they were appended.
        return sb.toString().toString();
    }
}
