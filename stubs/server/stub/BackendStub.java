/*
 * Stand-in for the app's backend (every http://*.example/admin.php/... address the app calls) and for
 * Qiniu's form-upload server and its file host (http://img.example/<key>).
 * It is not part of the app: it runs beside it (the tests and the start command) on a free local
 * port, and the app's hosts reach it through the JVM proxy settings http.proxyHost/http.proxyPort,
 * so requests come with absolute URIs and are answered by path, whatever the host.
 * Its state lives in memory for the run; agents, templates and the authorisation price come from
 * seed.txt (-Dstub.seed=<file>, else stubs/server/seed.txt under the working directory, else
 * /seed.txt on the classpath).
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers the app's backend calls, Qiniu's form upload and Qiniu's file host from maps held in
 * memory under one lock, so everything it stores is gone when the process ends. Each request is
 * routed by path alone, whatever the host: /admin.php/ calls go through a switch to one method per
 * call, which reads and writes shops, activities, fans and orders. Other POSTs are taken as Qiniu
 * uploads, and other GETs are served from the stored files. Unlike Qiniu, an upload token is
 * accepted only because this run handed it out; its signature and deadline are never checked.
 */
public final class BackendStub
{
    private static final String IMG_DOMAIN = "http://img.example/";
    private static final String SHARE_URL = "http://share.example/activity/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The shop's own fields, as save_shopInfo sends them and Account reads them. */
    private static final String[] SHOP_KEYS = {"shop_name", "address", "street", "service_tel", "lianxiren",
            "identity_card", "license", "agent_code", "alipay_name", "alipay_account"};
    /** An activity's text fields, as ShopActivityBean.getPostParameter sends them. */
    private static final String[] ACTIVITY_KEYS = {"title", "desc", "original_price", "base_price", "product_num",
            "start_bargain", "end_bargain", "activity_end_time", "reward_code", "template_id"};
    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");

    private static class Shop
    {
        String id;
        String mobile;
        int status = 2; // Account.StatusKey.UNAUTHORIZED
        BigDecimal balance = BigDecimal.ZERO;
        String createTime;
        String authorizationTime;
        final Map<String, String> info = new HashMap<>();
    }

    private static class Act
    {
        String id;
        String shopId;
        String status = "2"; // pending until published
        int type;
        int exposure;
        boolean templatePaid;
        List<String> imgs = new ArrayList<>();
        final Map<String, String> fields = new HashMap<>();
    }

    private static class Part
    {
        String filename;
        String contentType;
        byte[] data;
    }

    private static class StoredFile
    {
        String contentType;
        byte[] data;
    }

    private final Object lock = new Object();
    private final Random random = new Random();
    private final HttpServer server;
    private final ExecutorService executor;

    private final Map<String, String[]> agents = new LinkedHashMap<>(); // code -> name, phone
    private final Map<String, String[]> templates = new LinkedHashMap<>(); // id -> id, type, name, price, desc, share_desc
    private String authorPrice = "0";

    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final Map<String, Act> activities = new LinkedHashMap<>();
    private final List<Map<String, String>> fans = new ArrayList<>();
    private final List<Map<String, String>> playerOrders = new ArrayList<>();
    private final Map<String, Map<String, String>> shopOrders = new HashMap<>();
    private final Map<String, String> validCodes = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private int nextShopId = 1001;
    private int nextActivityId = 1;
    private int nextOrder = 1;

    private BackendStub() throws IOException
    {
        readSeed();
        for (String id : templates.keySet())
        {
            StoredFile f = new StoredFile();
            f.contentType = "image/png";
            f.data = placeholderPng(id);
            files.put("tpl_" + id + ".png", f);
        }
        executor = Executors.newCachedThreadPool(new ThreadFactory()
        {
            @Override
            public Thread newThread(Runnable r)
            {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange ex) throws IOException
            {
                BackendStub.this.handle(ex);
            }
        });
        server.setExecutor(executor);
        // started from a daemon thread so that its dispatcher thread is a daemon too: a run that
        // never calls stop() can still end
        Thread starter = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                server.start();
            }
        }, "backend-stub-start");
        starter.setDaemon(true);
        starter.start();
        try
        {
            starter.join();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
    }

    /** Starts the stand-in on a free port of 127.0.0.1. */
    public static BackendStub start() throws IOException
    {
        return new BackendStub();
    }

    public int port()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last login code "sent" to this mobile, or null. */
    public String codeFor(String mobile)
    {
        synchronized (lock)
        {
            return sentCodes.get(mobile);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException
    {
        try
        {
            String path = ex.getRequestURI().getPath();
            if (path == null || path.isEmpty())
            {
                path = "/";
            }
            String method = ex.getRequestMethod();
            if (path.startsWith("/admin.php/"))
            {
                api(ex, path.substring("/admin.php/".length()));
            }
            else if ("POST".equalsIgnoreCase(method))
            {
                upload(ex);
            }
            else if ("GET".equalsIgnoreCase(method))
            {
                serveFile(ex, path.substring(1));
            }
            else
            {
                send(ex, 405, "text/plain; charset=utf-8", bytes("method not allowed"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                sendJson(ex, 500, fail("服务器出错"));
            }
            catch (IOException ignored)
            {
                // the answer was already under way
            }
        }
        finally
        {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String name) throws IOException
    {
        Map<String, String> p = formParams(ex);
        Map<String, Object> answer;
        String notice = null;
        synchronized (lock)
        {
            endPastActivities();
            switch (name)
            {
                case "Api/get_vcode_login": answer = getVcodeLogin(p); break;
                case "Api/shop_login": answer = shopLogin(p); break;
                case "Api/synchronization": answer = synchronization(p); break;
                case "Api/save_shopInfo": answer = saveShopInfo(p); break;
                case "Api/get_players": answer = getPlayers(p); break;
                case "Api/get_template": answer = getTemplate(p); break;
                case "Api/get_ActivityInfo": answer = getActivityInfo(p); break;
                case "Api/release_activity": answer = releaseActivity(p); break;
                case "Api/get_ActivityList": answer = getActivityList(p); break;
                case "Api/del_Activity": answer = delActivity(p); break;
                case "Api/get_OrderList": answer = getOrderList(p); break;
                case "Api/add_order": answer = addOrder(p); break;
                case "Api/get_author_price": answer = getAuthorPrice(); break;
                case "Api/get_upToken": answer = getUpToken(); break;
                case "Api/shop_withdraw": answer = shopWithdraw(p); break;
                case "Api/join_activity": answer = joinActivity(p); break;
                case "Api/place_order": answer = placeOrder(p); break;
                case "Bargain/alipay_notify": answer = null; notice = alipayNotify(p); break;
                default: answer = null;
            }
        }
        if (notice != null)
        {
            // Alipay's server-to-server notice (PayDialog names this notify URL) is answered in plain text
            send(ex, 200, "text/plain; charset=utf-8", bytes(notice));
        }
        else if (answer == null)
        {
            sendJson(ex, 404, fail("no such call: " + name));
        }
        else
        {
            sendJson(ex, 200, answer);
        }
    }

    // ---- calls ----

    private Map<String, Object> getVcodeLogin(Map<String, String> p)
    {
        String mobile = trim(p.get("mobile"));
        if (mobile.isEmpty())
        {
            return fail("请输入手机号码");
        }
        String code = String.format("%04d", random.nextInt(10000));
        validCodes.put(mobile, code);
        sentCodes.put(mobile, code);
        System.out.println("[stub] login code for " + mobile + ": " + code);
        return ok("验证码已发送");
    }

    private Map<String, Object> shopLogin(Map<String, String> p)
    {
        String mobile = trim(p.get("mobile"));
        String code = trim(p.get("vcode"));
        if (mobile.isEmpty() || code.isEmpty() || !code.equals(validCodes.get(mobile)))
        {
            return fail("验证码错误");
        }
        validCodes.remove(mobile);
        Shop shop = shopByMobile(mobile);
        if (shop == null)
        {
            shop = new Shop();
            shop.id = String.valueOf(nextShopId++);
            shop.mobile = mobile;
            shop.createTime = now();
            shops.put(shop.id, shop);
        }
        Map<String, Object> m = ok("登录成功");
        m.put("data", account(shop));
        m.put("agent", agent(shop.info.get("agent_code")));
        return m;
    }

    private Map<String, Object> synchronization(Map<String, String> p)
    {
        Shop shop = shops.get(p.get("shop_id"));
        if (shop == null)
        {
            return ok("商家不存在"); // no data: Manage shows "暂无数据" for such an id
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("shop", account(shop));
        Map<String, Object> m = ok("ok");
        m.put("data", data);
        return m;
    }

    private Map<String, Object> saveShopInfo(Map<String, String> p)
    {
        Shop shop = shops.get(p.get("shop_id"));
        if (shop == null)
        {
            return fail("商家不存在");
        }
        String code = trim(p.get("agent_code"));
        if (!agents.containsKey(code))
        {
            return fail(code.isEmpty() ? "请填写代理商邀请码" : "代理商邀请码不存在");
        }
        for (String key : SHOP_KEYS)
        {
            if (p.containsKey(key))
            {
                shop.info.put(key, "agent_code".equals(key) ? code : p.get(key));
            }
        }
        Map<String, Object> m = ok("资料已保存");
        m.put("data", account(shop));
        return m;
    }

    private Map<String, Object> getPlayers(Map<String, String> p)
    {
        Shop shop = shops.get(p.get("shop_id"));
        if (shop == null)
        {
            return fail("商家不存在");
        }
        List<Map<String, String>> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Map<String, String> fan : fans)
        {
            if (shop.id.equals(fan.get("shop_id")) && seen.add(fan.get("mobile")))
            {
                Map<String, String> c = new LinkedHashMap<>();
                c.put("nickname", fan.get("nickname"));
                c.put("mobile", fan.get("mobile"));
                c.put("headimgurl", fan.get("headimgurl"));
                list.add(c);
            }
        }
        Map<String, Object> m = ok("ok");
        m.put("data", list);
        return m;
    }

    private Map<String, Object> getTemplate(Map<String, String> p)
    {
        String type = trim(p.get("type"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] t : templates.values())
        {
            if (t[1].equals(type))
            {
                list.add(template(t[0]));
            }
        }
        Map<String, Object> m = ok("ok");
        m.put("data", list);
        return m;
    }

    private Map<String, Object> getActivityInfo(Map<String, String> p)
    {
        Act a = activities.get(p.get("activity_id"));
        if (a == null)
        {
            return fail("活动不存在");
        }
        Map<String, Object> m = ok("ok");
        m.put("data", activity(a));
        return m;
    }

    /**
     * Either an activity's full fields (a new one, or an update when activity_id is given), or
     * shop_id, activity_id and status to publish. An activity goes from pending ("2") to doing
     * ("1") only when status "1" is asked and it may be published: the shop is authorised and the
     * fee of its template, if any, is paid; otherwise it is kept (or stays) pending.
     */
    private Map<String, Object> releaseActivity(Map<String, String> p)
    {
        Shop shop = shops.get(p.get("shop_id"));
        if (shop == null)
        {
            return fail("商家不存在");
        }
        String id = trim(p.get("activity_id"));
        Act a = null;
        if (!id.isEmpty())
        {
            a = activities.get(id);
            if (a == null || !shop.id.equals(a.shopId))
            {
                return fail("活动不存在");
            }
        }
        if (p.containsKey("title"))
        {
            if (trim(p.get("title")).isEmpty())
            {
                return fail("请填写活动标题");
            }
            String templateId = trim(p.get("template_id"));
            if (!templateId.isEmpty() && !templates.containsKey(templateId))
            {
                return fail("模板不存在");
            }
            if (a == null)
            {
                a = new Act();
                a.id = String.valueOf(nextActivityId++);
                a.shopId = shop.id;
                a.fields.put("create_time", now());
                activities.put(a.id, a);
            }
            if (!templateId.equals(trim(a.fields.get("template_id"))))
            {
                a.templatePaid = false;
            }
            for (String key : ACTIVITY_KEYS)
            {
                if (p.containsKey(key))
                {
                    a.fields.put(key, p.get(key));
                }
            }
            a.type = toInt(p.get("type"), a.type);
            if (p.containsKey("img"))
            {
                a.imgs = imgUrls(p.get("img"));
            }
        }
        else if (a == null)
        {
            return fail("活动不存在");
        }
        boolean authorised = shop.status == 1;
        boolean templateDue = templateFeeDue(a);
        if ("1".equals(p.get("status")) && "2".equals(a.status) && authorised && !templateDue)
        {
            a.status = "1";
            endPastActivities();
        }
        Map<String, Object> m = ok("活动已保存");
        m.put("data", activity(a));
        m.put("is_author", authorised ? "1" : "2");
        m.put("template_num", templateDue ? "0" : "1");
        return m;
    }

    private Map<String, Object> getActivityList(Map<String, String> p)
    {
        Shop shop = shops.get(p.get("shop_id"));
        if (shop == null)
        {
            return fail("商家不存在");
        }
        String status = trim(p.get("status"));
        List<Map<String, Object>> rows = new ArrayList<>();
        int players = 0;
        int over = 0;
        for (Act a : activities.values())
        {
            if (shop.id.equals(a.shopId) && (status.isEmpty() || status.equals(a.status)))
            {
                rows.add(activity(a));
                players += playersNum(a);
                over += playersOverNum(a);
            }
        }
        Collections.reverse(rows); // newest first
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows);
        data.put("players_num", String.valueOf(players));
        data.put("players_over_num", String.valueOf(over));
        Map<String, Object> m = ok("ok");
        m.put("data", data);
        return m;
    }

    private Map<String, Object> delActivity(Map<String, String> p)
    {
        if (activities.remove(trim(p.get("activity_id"))) == null)
        {
            return fail("活动不存在");
        }
        return ok("活动已删除");
    }

    private Map<String, Object> getOrderList(Map<String, String> p)
    {
        Shop shop = shops.get(p.get("shop_id"));
        if (shop == null)
        {
            return fail("商家不存在");
        }
        String payType = trim(p.get("pay_type"));
        String state = trim(p.get("order_state"));
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> o : playerOrders)
        {
            if (shop.id.equals(o.get("shop_id"))
                    && (payType.isEmpty() || payType.equals(o.get("pay_type")))
                    && (state.isEmpty() || state.equals(o.get("order_state"))))
            {
                list.add(o);
            }
        }
        Collections.reverse(list); // newest first
        Map<String, Object> m = ok("ok");
        m.put("data", list);
        return m;
    }

    /** The shop's own order (authorisation fee, goods_type 3, or a template's fee, goods_type 2); unpaid. */
    private Map<String, Object> addOrder(Map<String, String> p)
    {
        Shop shop = shops.get(p.get("buyer_id"));
        if (shop == null)
        {
            return fail("商家不存在");
        }
        if (money(p.get("order_amount")) == null)
        {
            return fail("订单金额有误");
        }
        Map<String, String> o = new LinkedHashMap<>();
        o.put("order_sn", newOrderSn());
        o.put("buyer_id", shop.id);
        o.put("buyer_name", p.get("buyer_name"));
        o.put("goods_name", p.get("goods_name"));
        o.put("goods_id", p.get("goods_id"));
        o.put("goods_type", p.get("goods_type"));
        o.put("activity_id", p.get("activity_id"));
        o.put("order_amount", p.get("order_amount"));
        o.put("pay_type", p.get("pay_type"));
        o.put("order_state", "0"); // unpaid
        o.put("create_time", now());
        shopOrders.put(o.get("order_sn"), o);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order", o);
        Map<String, Object> m = ok("下单成功");
        m.put("data", data);
        return m;
    }

    /**
     * Alipay's notice that an order of add_order was paid (out_trade_no, trade_status): the
     * authorisation fee authorises the shop; a template's fee is marked paid and, the shop being
     * authorised, its pending activity is published.
     */
    private String alipayNotify(Map<String, String> p)
    {
        Map<String, String> o = shopOrders.get(trim(p.get("out_trade_no")));
        if (o == null)
        {
            return "fail";
        }
        String state = trim(p.get("trade_status"));
        if (("TRADE_SUCCESS".equals(state) || "TRADE_FINISHED".equals(state)) && "0".equals(o.get("order_state")))
        {
            o.put("order_state", "1");
            Shop shop = shops.get(o.get("buyer_id"));
            if ("3".equals(o.get("goods_type")) && shop != null)
            {
                shop.status = 1;
                shop.authorizationTime = now();
            }
            Act a = activities.get(o.get("activity_id"));
            if ("2".equals(o.get("goods_type")) && a != null)
            {
                a.templatePaid = true;
                if (shop != null && shop.status == 1 && "2".equals(a.status))
                {
                    a.status = "1";
                    endPastActivities();
                }
            }
        }
        return "success";
    }

    private Map<String, Object> getAuthorPrice()
    {
        Map<String, Object> m = ok("ok");
        m.put("price", authorPrice);
        return m;
    }

    /** An upload token in Qiniu's form (access key:sign:policy), which the SDK parses before uploading. */
    private Map<String, Object> getUpToken()
    {
        String policy = "{\"scope\":\"stub-bucket\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        // In Qiniu's tokens the middle part is a URL-safe Base64 HMAC-SHA1 of the encoded policy
        // under the secret key. Here it is random bytes, so Qiniu's own service would refuse such
        // a token.
        byte[] sign = new byte[15];
        random.nextBytes(sign);
        String token = "stub-ak:" + Base64.getUrlEncoder().encodeToString(sign) + ":"
                + Base64.getUrlEncoder().encodeToString(bytes(policy));
        tokens.add(token);
        Map<String, Object> m = ok("ok");
        m.put("token", token);
        m.put("domain", IMG_DOMAIN);
        return m;
    }

    private Map<String, Object> shopWithdraw(Map<String, String> p)
    {
        Shop shop = shops.get(p.get("shop_id"));
        if (shop == null)
        {
            return fail("商家不存在");
        }
        BigDecimal money = money(p.get("money"));
        if (money == null || money.signum() <= 0)
        {
            return fail("请输入提现金额");
        }
        if (money.compareTo(shop.balance) > 0)
        {
            return fail("提现金额不能大于余额");
        }
        shop.balance = shop.balance.subtract(money);
        Map<String, Object> m = ok("提现申请已提交");
        m.put("data", account(shop));
        return m;
    }

    /** A player opens an activity's share page and joins it: one more view, and a fan if new. */
    private Map<String, Object> joinActivity(Map<String, String> p)
    {
        Act a = activities.get(p.get("activity_id"));
        if (a == null)
        {
            return fail("活动不存在");
        }
        String mobile = trim(p.get("mobile"));
        if (mobile.isEmpty())
        {
            return fail("请输入手机号码");
        }
        a.exposure++;
        addFan(a, mobile, p.get("nickname"), p.get("headimgurl"));
        return ok("参加成功");
    }

    /** A player buys at the bargained price: an order to redeem ("10") or, with order_state 50, one redeemed; paid into the shop's balance. */
    private Map<String, Object> placeOrder(Map<String, String> p)
    {
        Act a = activities.get(p.get("activity_id"));
        if (a == null)
        {
            return fail("活动不存在");
        }
        String mobile = trim(p.get("mobile"));
        BigDecimal amount = money(p.get("order_amount"));
        if (mobile.isEmpty())
        {
            return fail("请输入手机号码");
        }
        if (amount == null || amount.signum() < 0)
        {
            return fail("订单金额有误");
        }
        String state = trim(p.get("order_state")).isEmpty() ? "10" : trim(p.get("order_state"));
        if (!state.equals("10") && !state.equals("50"))
        {
            return fail("订单状态有误");
        }
        addFan(a, mobile, p.get("nickname"), null);
        Map<String, String> o = new LinkedHashMap<>();
        o.put("order_sn", newOrderSn());
        o.put("shop_id", a.shopId);
        o.put("activity_id", a.id);
        o.put("goods_name", a.fields.get("title"));
        o.put("goods_original_price", a.fields.get("original_price"));
        o.put("goods_base_price", a.fields.get("base_price"));
        o.put("order_amount", p.get("order_amount"));
        o.put("buyer_name", p.get("nickname"));
        o.put("buyer_email", mobile);
        o.put("cover_img", a.imgs.isEmpty() ? null : a.imgs.get(0));
        o.put("pay_type", "1");
        o.put("order_state", state);
        o.put("create_time", now());
        playerOrders.add(o);
        Shop shop = shops.get(a.shopId);
        if (shop != null)
        {
            shop.balance = shop.balance.add(amount);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order", o);
        Map<String, Object> m = ok("下单成功");
        m.put("data", data);
        return m;
    }

    // ---- Qiniu ----

    private void upload(HttpExchange ex) throws IOException
    {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = boundary(type);
        if (boundary == null)
        {
            sendQiniu(ex, 400, "{\"error\":\"multipart/form-data expected\"}");
            return;
        }
        Map<String, Part> parts = multipart(readAll(ex.getRequestBody()), boundary);
        String token = parts.containsKey("token") ? new String(parts.get("token").data, StandardCharsets.UTF_8) : "";
        Part file = parts.get("file");
        int status;
        String answer;
        synchronized (lock)
        {
            // Qiniu checks the token's signature, scope and deadline. Here the token only has to
            // equal one that get_upToken returned in this run; a token kept from an earlier run,
            // or made up by hand, gets 401.
            if (!tokens.contains(token))
            {
                status = 401;
                answer = "{\"error\":\"bad token\"}";
            }
            else if (file == null || file.filename == null)
            {
                status = 400;
                answer = "{\"error\":\"file is empty\"}";
            }
            else
            {
                String hash = sha1Hex(file.data);
                String key = parts.containsKey("key") ? new String(parts.get("key").data, StandardCharsets.UTF_8) : hash;
                StoredFile f = new StoredFile();
                f.data = file.data;
                f.contentType = file.contentType;
                // An upload under a key that is already stored replaces the old file here without
                // complaint. With a scope that names only the bucket, Qiniu refuses to overwrite
                // an existing key with different content.
                files.put(key, f);
                System.out.println("[stub] stored upload " + key + " (" + f.data.length + " bytes)");
                Map<String, String> m = new LinkedHashMap<>();
                m.put("key", key);
                m.put("hash", hash);
                status = 200;
                answer = GSON.toJson(m);
            }
        }
        sendQiniu(ex, status, answer);
    }

    private void serveFile(HttpExchange ex, String rawKey) throws IOException
    {
        String key = URLDecoder.decode(rawKey, "UTF-8");
        StoredFile f;
        synchronized (lock)
        {
            f = files.get(key);
        }
        if (f == null)
        {
            send(ex, 404, "text/plain; charset=utf-8", bytes("not found"));
            return;
        }
        String type = key.endsWith(".png") ? "image/png"
                : key.endsWith(".jpg") || key.endsWith(".jpeg") ? "image/jpeg"
                : f.contentType != null ? f.contentType : "application/octet-stream";
        send(ex, 200, type, f.data);
    }

    private void sendQiniu(HttpExchange ex, int status, String json) throws IOException
    {
        ex.getResponseHeaders().set("X-Reqid", "stub" + Long.toHexString(random.nextLong()));
        send(ex, status, "application/json", bytes(json));
    }

    private static String boundary(String contentType)
    {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data"))
        {
            return null;
        }
        for (String param : contentType.split(";"))
        {
            param = param.trim();
            if (param.toLowerCase().startsWith("boundary="))
            {
                String b = param.substring("boundary=".length());
                if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\""))
                {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        return null;
    }

    private static Map<String, Part> multipart(byte[] body, String boundary)
    {
        Map<String, Part> parts = new HashMap<>();
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, first, 0);
        if (pos < 0)
        {
            return parts;
        }
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-'))
        {
            int headStart = pos + 2; // after the CRLF that ends the boundary line
            int headStop = indexOf(body, headEnd, headStart);
            if (headStop < 0)
            {
                break;
            }
            int dataStop = indexOf(body, next, headStop + 4);
            if (dataStop < 0)
            {
                break;
            }
            Part part = new Part();
            String name = null;
            for (String line : new String(body, headStart, headStop - headStart, StandardCharsets.UTF_8).split("\r\n"))
            {
                int colon = line.indexOf(':');
                if (colon < 0)
                {
                    continue;
                }
                String header = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if ("Content-Disposition".equalsIgnoreCase(header))
                {
                    Matcher m = PART_NAME.matcher(value);
                    name = m.find() ? m.group(1) : null;
                    Matcher f = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(value);
                    part.filename = f.find() ? f.group(1) : null;
                }
                else if ("Content-Type".equalsIgnoreCase(header))
                {
                    part.contentType = value;
                }
            }
            part.data = Arrays.copyOfRange(body, headStop + 4, dataStop);
            if (name != null)
            {
                parts.put(name, part);
            }
            pos = dataStop + next.length;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from)
    {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++)
        {
            for (int j = 0; j < pattern.length; j++)
            {
                if (data[i + j] != pattern[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- JSON views ----

    private Map<String, Object> account(Shop s)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("mobile", s.mobile);
        m.put("status", s.status);
        for (String key : SHOP_KEYS)
        {
            m.put(key, s.info.get(key));
        }
        m.put("musernameoney", s.balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        m.put("create_time", s.createTime);
        m.put("authorization_time", s.authorizationTime);
        int doing = 0;
        int pending = 0;
        int done = 0;
        int all = 0;
        int exposure = 0;
        for (Act a : activities.values())
        {
            if (s.id.equals(a.shopId))
            {
                all++;
                exposure += a.exposure;
                if ("1".equals(a.status))
                {
                    doing++;
                }
                else if ("2".equals(a.status))
                {
                    pending++;
                }
                else if ("3".equals(a.status))
                {
                    done++;
                }
            }
        }
        m.put("ongoing_num", doing);
        m.put("unpublished_num", pending);
        m.put("complete_num", done);
        m.put("activity_num", String.valueOf(all));
        m.put("shop_exposure_num", String.valueOf(exposure));
        m.put("agent", agent(s.info.get("agent_code")));
        return m;
    }

    private Map<String, Object> agent(String code)
    {
        String[] a = code == null ? null : agents.get(code);
        if (a == null)
        {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("agent_name", a[0]);
        m.put("mobile", a[1]);
        return m;
    }

    private Map<String, Object> template(String id)
    {
        String[] t = templates.get(id);
        if (t == null)
        {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t[0]);
        m.put("type", t[1]);
        m.put("name", t[2]);
        m.put("price", t[3]);
        m.put("desc", t[4]);
        m.put("share_desc", t[5]);
        m.put("thumb", IMG_DOMAIN + "tpl_" + t[0] + ".png");
        m.put("share_img", IMG_DOMAIN + "tpl_" + t[0] + ".png");
        return m;
    }

    private Map<String, Object> activity(Act a)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("shop_id", a.shopId);
        m.put("status", a.status);
        m.put("type", a.type);
        for (Map.Entry<String, String> e : a.fields.entrySet())
        {
            m.put(e.getKey(), e.getValue());
        }
        List<Map<String, String>> imgs = new ArrayList<>();
        for (String url : a.imgs)
        {
            Map<String, String> img = new LinkedHashMap<>();
            img.put("img_url", url);
            imgs.add(img);
        }
        m.put("img", imgs);
        String first = a.imgs.isEmpty() ? null : a.imgs.get(0);
        m.put("cover_img", first);
        m.put("thumb", first);
        m.put("share_img", first);
        m.put("share_desc", a.fields.get("desc"));
        m.put("share_url", SHARE_URL + a.id);
        m.put("players_num", String.valueOf(playersNum(a)));
        m.put("players_over_num", String.valueOf(playersOverNum(a)));
        m.put("exposure_num", String.valueOf(a.exposure));
        int vol = 0;
        BigDecimal sale = BigDecimal.ZERO;
        for (Map<String, String> o : playerOrders)
        {
            if (a.id.equals(o.get("activity_id")))
            {
                vol++;
                BigDecimal amount = money(o.get("order_amount"));
                sale = amount == null ? sale : sale.add(amount);
            }
        }
        m.put("order_vol", String.valueOf(vol));
        m.put("order_sale", sale.toPlainString());
        Map<String, Object> t = template(trim(a.fields.get("template_id")));
        if (t != null)
        {
            m.put("template", t);
            m.put("share_img", t.get("share_img"));
            m.put("share_desc", t.get("share_desc"));
        }
        return m;
    }

    // ---- state helpers ----

    private Shop shopByMobile(String mobile)
    {
        for (Shop s : shops.values())
        {
            if (mobile.equals(s.mobile))
            {
                return s;
            }
        }
        return null;
    }

    private boolean templateFeeDue(Act a)
    {
        String[] t = templates.get(trim(a.fields.get("template_id")));
        BigDecimal price = t == null ? null : money(t[3]);
        return price != null && price.signum() > 0 && !a.templatePaid;
    }

    private int playersNum(Act a)
    {
        int n = 0;
        for (Map<String, String> fan : fans)
        {
            if (a.id.equals(fan.get("activity_id")))
            {
                n++;
            }
        }
        return n;
    }

    /** Players who bargained it down and bought: distinct buyers among its orders. */
    private int playersOverNum(Act a)
    {
        Set<String> buyers = new HashSet<>();
        for (Map<String, String> o : playerOrders)
        {
            if (a.id.equals(o.get("activity_id")))
            {
                buyers.add(o.get("buyer_email"));
            }
        }
        return buyers.size();
    }

    private void addFan(Act a, String mobile, String nickname, String headimgurl)
    {
        for (Map<String, String> fan : fans)
        {
            if (a.id.equals(fan.get("activity_id")) && mobile.equals(fan.get("mobile")))
            {
                return;
            }
        }
        Map<String, String> fan = new HashMap<>();
        fan.put("activity_id", a.id);
        fan.put("shop_id", a.shopId);
        fan.put("nickname", nickname);
        fan.put("mobile", mobile);
        fan.put("headimgurl", headimgurl);
        fans.add(fan);
    }

    /** A running activity is done ("3") once the day of its end time (yyyy-MM-dd ...) has passed. */
    private void endPastActivities()
    {
        LocalDate today = LocalDate.now();
        for (Act a : activities.values())
        {
            String end = trim(a.fields.get("activity_end_time"));
            if ("1".equals(a.status) && end.length() >= 10)
            {
                try
                {
                    if (LocalDate.parse(end.substring(0, 10)).isBefore(today))
                    {
                        a.status = "3";
                    }
                }
                catch (RuntimeException e)
                {
                    // not a date: the activity keeps running
                }
            }
        }
    }

    private String newOrderSn()
    {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
    }

    /** img as ShopActivityBean.getPostParameter sends it: a JSON list of URLs ({img_url} objects are taken too). */
    private static List<String> imgUrls(String img)
    {
        List<String> urls = new ArrayList<>();
        String text = trim(img);
        if (text.isEmpty() || "null".equals(text))
        {
            return urls;
        }
        try
        {
            JsonArray array = JsonParser.parseString(text).getAsJsonArray();
            for (JsonElement e : array)
            {
                if (e.isJsonPrimitive())
                {
                    urls.add(e.getAsString());
                }
                else if (e.isJsonObject() && e.getAsJsonObject().has("img_url"))
                {
                    urls.add(e.getAsJsonObject().get("img_url").getAsString());
                }
            }
        }
        catch (RuntimeException e)
        {
            urls.add(text); // a single plain URL
        }
        return urls;
    }

    // ---- seed ----

    private void readSeed() throws IOException
    {
        InputStream in;
        String property = System.getProperty("stub.seed");
        File local = new File("stubs/server/seed.txt");
        if (property != null)
        {
            in = new FileInputStream(property);
        }
        else if (local.isFile())
        {
            in = new FileInputStream(local);
        }
        else
        {
            in = BackendStub.class.getResourceAsStream("/seed.txt");
            if (in == null)
            {
                throw new IOException("seed.txt not found (stubs/server/seed.txt, -Dstub.seed or the classpath)");
            }
        }
        String text;
        try
        {
            text = new String(readAll(in), StandardCharsets.UTF_8);
        }
        finally
        {
            in.close();
        }
        for (String line : text.split("\r?\n"))
        {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
            {
                continue;
            }
            if (line.startsWith("agent,"))
            {
                String[] f = line.split(",", 4);
                agents.put(f[3].trim(), new String[]{f[1].trim(), f[2].trim()});
            }
            else if (line.startsWith("template,"))
            {
                String[] f = line.split(",", 7);
                templates.put(f[1].trim(), new String[]{f[1].trim(), f[2].trim(), f[3], f[4].trim(), f[5], f[6]});
            }
            else if (line.startsWith("author_price,"))
            {
                authorPrice = line.substring("author_price,".length()).trim();
            }
        }
    }

    /** A plain square PNG of one colour, the stand-in for a template's pictures. */
    private static byte[] placeholderPng(String id) throws IOException
    {
        int rgb = 0x404040 | (id.hashCode() * 0x3A7F1D & 0xBFBFBF);
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 120; y++)
        {
            for (int x = 0; x < 120; x++)
            {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- small helpers ----

    private static Map<String, String> formParams(HttpExchange ex) throws IOException
    {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException
    {
        if (text == null || text.isEmpty())
        {
            return;
        }
        for (String pair : text.split("&"))
        {
            if (pair.isEmpty())
            {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
        {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException
    {
        send(ex, status, "application/json; charset=utf-8", bytes(GSON.toJson(body)));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
        {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static Map<String, Object> ok(String msg)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 1);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> fail(String msg)
    {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("msg", msg);
        return m;
    }

    private static BigDecimal money(String text)
    {
        try
        {
            return new BigDecimal(trim(text));
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    private static int toInt(String text, int otherwise)
    {
        try
        {
            return Integer.parseInt(trim(text));
        }
        catch (NumberFormatException e)
        {
            return otherwise;
        }
    }

    private static String trim(String s)
    {
        return s == null ? "" : s.trim();
    }

    private static byte[] bytes(String s)
    {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String sha1Hex(byte[] data)
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data))
            {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
