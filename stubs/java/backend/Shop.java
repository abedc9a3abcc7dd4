// Stand-in for the shop server's answers, pages and pictures and for WeChat's and QQ's sign-in answers,
// kept in memory; ShopServer puts it on the network.
package backend;

import static backend.Catalogue.HOST;
import static backend.Catalogue.m;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

class Shop {
    static final String[][] ORDER_STATES = {{"0", "全部订单"}, {"1", "待付款"}, {"2", "待发货"}, {"3", "待评价"},
            {"6", "退款"}, {"7", "已完成"}, {"8", "待收货"}};
    private static final String PAY_KEY = "stand-in-pay-key";
    private static final String PARTNER_ID = "1900000109";

    static class Resp {
        final int code;
        final String type;
        final byte[] body;

        Resp(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    static class User {
        String id, name, mobile, password, avatar = "", school = "0", openid;

        Map<String, Object> json() {
            return m("id", id, "user_name", name, "mobile", mobile, "avatar", avatar, "guanlianxuexiaoid", school);
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> carts = new HashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final Map<String, List<Map<String, Object>>> books = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> wxTokens = new HashMap<>();
    private int seq;

    synchronized void reset() {
        users.clear();
        codes.clear();
        carts.clear();
        orders.clear();
        books.clear();
        uploads.clear();
        wxTokens.clear();
        seq = 0;
    }

    synchronized String issuedCode(String mobile) {
        return codes.get(mobile);
    }

    synchronized List<Map<String, Object>> orders(String uid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : orders) {
            if (o.get("uid").equals(uid)) {
                list.add(new LinkedHashMap<>(o));
            }
        }
        return list;
    }

    synchronized String call(String action, Map<String, String> p) {
        return gson.toJson(act(action, p, new HashMap<String, byte[]>()));
    }

    synchronized Resp handle(String path, Map<String, String> p, Map<String, byte[]> files) {
        if (path.startsWith("/tools/app.ashx")) {
            String action = g(p, "action").isEmpty() ? path.substring(path.lastIndexOf('/') + 1) : g(p, "action");
            return json(act(action, p, files));
        } else if (path.equals("/sns/oauth2/access_token")) {
            return json(wxToken(p));
        } else if (path.equals("/sns/userinfo")) {
            // WeChat's userinfo also returns fields such as province, city, country and privilege.
            // This stub gives only openid, nickname, sex and headimgurl, and it makes the nickname
            // and picture from the openid.
            String openid = wxTokens.get(g(p, "access_token"));
            return json(openid == null || !openid.equals(g(p, "openid")) ? m("errcode", 40001, "errmsg", "invalid credential")
                    : m("openid", openid, "nickname", "微信用户" + openid.substring(openid.length() - 4), "sex", 1,
                    "headimgurl", HOST + "/images/" + openid + ".png"));
        } else if (path.equals("/user/get_user_info")) {
            // QQ Connect's get_user_info also needs oauth_consumer_key and checks the token
            // against the openid. This stub accepts any non-empty access_token and never validates
            // the openid. It also returns only figureurl_qq_1 and figureurl_qq_2, while QQ also
            // sends figureurl, figureurl_1, figureurl_2 and fields such as province and city.
            String openid = g(p, "openid");
            return json(g(p, "access_token").isEmpty() ? m("ret", -1, "msg", "access_token is missing")
                    : m("ret", 0, "msg", "", "nickname", "QQ用户" + openid.substring(Math.max(0, openid.length() - 4)),
                    "gender", "男", "figureurl_qq_1", HOST + "/images/qq_" + openid + "_40.png",
                    "figureurl_qq_2", HOST + "/images/qq_" + openid + "_100.png"));
        } else if (path.startsWith("/page/")) {
            return page(path.substring(6), p);
        } else if (uploads.containsKey(path)) {
            return new Resp(200, path.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(path));
        } else if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
            return new Resp(200, "image/png", png(path));
        }
        return new Resp(404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    /** A refusal: answered as {"status":0,"msg":...}. */
    static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }

    private static void check(boolean ok, String msg) {
        if (!ok) {
            throw new Refused(msg);
        }
    }

    private Object act(String action, Map<String, String> p, Map<String, byte[]> files) {
        try {
            return answer(action, p, files);
        } catch (Refused e) {
            return m("status", action.equals("GetArticleGoodsInfo") ? "0" : 0, "msg", e.getMessage());
        }
    }

    private Object answer(String action, Map<String, String> p, Map<String, byte[]> files) {
        String uid = g(p, "uid"), mobile = g(p, "mobile"), openid = g(p, "oauth_openid"), password = g(p, "password");
        User u = users.get(g(p, "id").isEmpty() ? uid : g(p, "id"));
        switch (action) {
            case "mobile_message_yz":
            case "mobile_message_yz_wjmm": {
                check(!mobile.isEmpty(), "手机号不能为空");
                check(action.equals("mobile_message_yz") || byMobile(mobile) != null, "该手机号未注册");
                codes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
                return m("status", 1, "msg", "验证码已发送", "yzm", codes.get(mobile));
            }
            case "user_register":
            case "user_oauth_register": {
                boolean oauth = action.equals("user_oauth_register");
                String name = oauth || g(p, "username").isEmpty() ? mobile : g(p, "username");
                check(!mobile.isEmpty() && !password.isEmpty(), "手机号和密码不能为空");
                check(byMobile(mobile) == null && byMobile(name) == null, "该手机号已注册");
                check(!oauth || !openid.isEmpty(), "缺少微信授权");
                check(!oauth || byOpenid(openid) == null, "该微信已绑定其他账号");
                u = new User();
                u.id = String.valueOf(++seq);
                u.name = name;
                u.mobile = mobile;
                u.password = password;
                u.openid = oauth ? openid : null;
                users.put(u.id, u);
                return ok("注册成功", u.json());
            }
            case "login": {
                u = byMobile(g(p, "username"));
                for (User x : users.values()) {
                    u = u == null && x.name.equals(g(p, "username")) ? x : u;
                }
                check(u != null && u.password.equals(password), "用户名或密码错误");
                return ok("登录成功", u.json());
            }
            case "weixinlogin":
                check(byOpenid(openid) != null, "未绑定");
                return ok("登录成功", byOpenid(openid).json());
            case "user_oauth_bind":
                check(u != null, "用户不存在");
                check(!openid.isEmpty(), "缺少微信授权");
                check(byOpenid(openid) == null || byOpenid(openid) == u, "该微信已绑定其他账号");
                u.openid = openid;
                return ok("绑定成功", u.json());
            case "user_wjmm":
                check(byMobile(mobile) != null, "该手机号未注册");
                check(g(p, "yzm").equals(codes.get(mobile)), "验证码不正确");
                check(!password.isEmpty(), "密码不能为空");
                byMobile(mobile).password = password;
                return ok("密码修改成功", null);
            case "user_edit":
                check(u != null, "用户不存在");
                check(mobile.isEmpty() || byMobile(mobile) == null || byMobile(mobile) == u, "该手机号已被使用");
                if (!mobile.isEmpty()) {
                    u.name = u.name.equals(u.mobile) ? mobile : u.name;
                    u.mobile = mobile;
                }
                u.password = password.isEmpty() ? u.password : password;
                u.avatar = p.containsKey("avatar") ? g(p, "avatar") : u.avatar;
                return ok("修改成功", u.json());
            case "user_edit_school":
                check(u != null, "用户不存在");
                check(Catalogue.school(g(p, "schoolid")) != null, "学校不存在");
                u.school = g(p, "schoolid");
                return ok("学校设置成功", u.json());
            case "GetSchool":
            case "GetSchoolKey": {
                String key = g(p, "address").isEmpty() ? g(p, "key") : g(p, "address");
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] s : Catalogue.SCHOOLS) {
                    if ((s[2] + s[3] + s[1]).contains(key)) {
                        list.add(m("id", s[0], "real_name", s[1], "address", s[3]));
                    }
                }
                return ok("获取成功", list);
            }
            case "GetNj":
                return ok("获取成功", Catalogue.grades(g(p, "xxid")));
            case "GetBj":
                return ok("获取成功", Catalogue.classes(g(p, "njid")));
            case "GetChangJia": {
                String[] s = Catalogue.school(g(p, "schoolid"));
                check(s != null, "暂无厂家信息");
                String[] f = Catalogue.factory(s[4]);
                return ok("获取成功", m("id", f[0], "img_url", "/images/banner_" + f[0] + ".png", "real_name", f[1]));
            }
            case "cjjcxx": {
                String[] f = Catalogue.factory(g(p, "qyid"));
                check(f != null, "厂家不存在");
                return ok("获取成功", m("id", f[0], "real_name", f[1], "telephone", f[2], "mobile", f[3], "address", f[4]));
            }
            case "GetGongGao": {
                String[] s = Catalogue.school(g(p, "schoolid"));
                boolean shown = s != null && (g(p, "cjid").isEmpty() || g(p, "cjid").equals(s[4]));
                return ok("获取成功", shown ? Collections.singletonList(Catalogue.notice(s)) : new ArrayList<>());
            }
            case "GetTongGouFromGongGaoId": {
                String[] s = Catalogue.school(g(p, "ggid"));
                return ok("获取成功", Catalogue.goods(s == null ? "" : s[4], "T"));
            }
            case "GetLinShou": {
                String[] s = Catalogue.school(g(p, "schoolid"));
                return ok("获取成功", Catalogue.goods(g(p, "cjid").isEmpty() && s != null ? s[4] : g(p, "cjid"), "L"));
            }
            case "GetCpModel": {
                String[] a = Catalogue.article(g(p, "cpid"));
                check(a != null, "商品不存在");
                return ok("获取成功", m("id", a[0], "title", a[3], "img_url", Catalogue.img(a), "channel_id",
                        Catalogue.channel(a), "fields", m("chimabiao", "/images/chimabiao_" + a[0] + ".png"),
                        "goods", Catalogue.sizes(a)));
            }
            case "GetArticleGoodsInfo": {
                Map<String, Object> size = Catalogue.size(g(p, "cpid"), "spec_ids", g(p, "ids"));
                check(size != null, "该规格不存在");
                Map<String, Object> r = m("status", "1", "msg", "获取成功");
                r.putAll(size);
                return r;
            }
            case "GetPaymentList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String[] pay : Catalogue.PAYMENTS) {
                    list.add(m("id", pay[0], "title", pay[1]));
                }
                return ok("获取成功", list);
            }
            case "CartGoodsAdd":
            case "cart_goods_add": {
                check(users.containsKey(uid), "请先登录");
                check(Catalogue.size(g(p, "cpid"), "goods_id", g(p, "goods_id")) != null, "商品不存在");
                check(number(g(p, "quantity")) > 0, "请添加数量");
                Map<String, Object> line = line(uid, g(p, "cpid"), g(p, "goods_id"));
                if (line == null) {
                    cart(uid).add(m("article_id", g(p, "cpid"), "goods_id", g(p, "goods_id"), "quantity", 0));
                    line = line(uid, g(p, "cpid"), g(p, "goods_id"));
                }
                line.put("quantity", (Integer) line.get("quantity") + number(g(p, "quantity")));
                return ok("已加入购物车", null);
            }
            case "CartGoodsUpdate":
            case "cart_goods_update":
            case "CartGoodsDelete":
            case "cart_goods_delete": {
                Map<String, Object> line = line(uid, g(p, "article_id"), g(p, "goods_id"));
                check(line != null, "购物车中没有该商品");
                if (action.toLowerCase().contains("delete")) {
                    cart(uid).remove(line);
                    return ok("删除成功", null);
                }
                check(number(g(p, "quantity")) > 0, "数量不能小于1");
                line.put("quantity", number(g(p, "quantity")));
                return ok("修改成功", null);
            }
            case "CartGoodsAllDelete":
                for (JsonElement e : array(g(p, "jsondata"))) {
                    JsonObject o = e.getAsJsonObject();
                    cart(uid).remove(line(uid, o.get("article_id").getAsString(), o.get("goods_id").getAsString()));
                }
                return ok("删除成功", null);
            case "CartGoodsClean":
                carts.remove(uid);
                return ok("购物车已清空", null);
            case "GetCarGoodList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> line : cart(uid)) {
                    String[] a = Catalogue.article((String) line.get("article_id"));
                    Map<String, Object> size = Catalogue.size(a[0], "goods_id", (String) line.get("goods_id"));
                    list.add(m("article_id", a[0], "goods_id", line.get("goods_id"), "channel_id", Catalogue.channel(a),
                            "title", a[3], "img_url", Catalogue.img(a), "spec_text", size.get("spec_text"),
                            "sell_price", size.get("sell_price"), "quantity", line.get("quantity")));
                }
                return ok("获取成功", list);
            }
            case "OrderSave":
                return saveOrder(uid, p);
            case "WxPay":
                return wxPay(g(p, "OutTradeNo"), g(p, "TotalAmount"));
            case "GetUserAddrBookList":
                return ok("获取成功", book(uid));
            case "user_address_delete":
            case "user_address_default": {
                Map<String, Object> address = null;
                for (Map<String, Object> a : book(uid)) {
                    address = a.get("id").equals(g(p, "shdzid")) ? a : address;
                }
                check(address != null, "地址不存在");
                if (action.equals("user_address_delete")) {
                    book(uid).remove(address);
                    if ("1".equals(address.get("is_default")) && !book(uid).isEmpty()) {
                        book(uid).get(0).put("is_default", "1");
                    }
                    return ok("删除成功", null);
                }
                for (Map<String, Object> a : book(uid)) {
                    a.put("is_default", a == address ? "1" : "0");
                }
                return ok("设置成功", null);
            }
            case "UpLoadFile": {
                check(!files.isEmpty(), "请选择文件");
                String name = files.containsKey("fileValue") ? "fileValue" : files.keySet().iterator().next();
                String path = "/upload/" + (++seq) + (g(p, name).toLowerCase().matches(".*\\.jpe?g") ? ".jpg" : ".png");
                uploads.put(path, files.get(name));
                return m("status", 1, "msg", "上传成功", "path", HOST + path);
            }
            case "Getcpxxurl":
                check(Catalogue.article(g(p, "cpid")) != null, "商品不存在");
                return url("goods?cpid=" + g(p, "cpid"));
            case "Getgonggaourl":
                check(Catalogue.school(g(p, "ggid")) != null, "公告不存在");
                return url("notice?ggid=" + g(p, "ggid"));
            case "Getqiyeurl":
                check(Catalogue.factory(g(p, "qyid")) != null, "厂家不存在");
                return url("factory?qyid=" + g(p, "qyid"));
            case "GetCaoZuoShuoMing":
                return url("help");
            case "GetPingTaiXingXi":
                return url("platform");
            case "GetPingTaiShengJi":
                return url("upgrade");
            case "GetDingDanUrl":
                check(users.containsKey(uid), "请先登录");
                return url("orders?uid=" + uid + "&status=" + g(p, "status"));
            default:
                return fail("未知操作");
        }
    }

    private Object saveOrder(String uid, Map<String, String> p) {
        JsonArray array = array(g(p, "jsondata"));
        String payment = g(p, "payment_id");
        check(users.containsKey(uid), "请先登录");
        check(array.size() > 0, "请选择商品");
        check(!g(p, "tongyipeisongdizhi").isEmpty(), "下单地址不能为空");
        check(payment.equals("6") || payment.equals("2"), "请选择支付方式");
        List<Map<String, Object>> items = new ArrayList<>();
        double amount = 0;
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            String articleId = o.get("article_id").getAsString();
            Map<String, Object> size = Catalogue.size(articleId, "goods_id", o.get("goods_id").getAsString());
            int quantity = number(o.get("quantity").getAsString());
            check(size != null && quantity > 0, "商品信息有误");
            amount += (Double) size.get("sell_price") * quantity;
            items.add(m("title", Catalogue.article(articleId)[3], "spec_text", size.get("spec_text"),
                    "sell_price", size.get("sell_price"), "quantity", quantity));
        }
        String mobile = g(p, "mobile").isEmpty() ? g(p, "telphone") : g(p, "mobile");
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
        orders.add(m("order_no", orderNo, "uid", uid, "status", 1, "amount", Math.round(amount * 100) / 100.0,
                "payment_id", payment, "zhifufangshi", g(p, "zhifufangshi"), "accept_name", g(p, "accept_name"),
                "mobile", mobile, "tongyipeisongdizhi", g(p, "tongyipeisongdizhi"), "xxid", g(p, "xxid"),
                "cjid", g(p, "cjid"), "nianjiid", g(p, "nianjiid"), "nianjimc", g(p, "nianjimc"),
                "banjiid", g(p, "banjiid"), "banjimc", g(p, "banjimc"), "items", items));
        Map<String, Object> address = m("accept_name", g(p, "accept_name"), "mobile", mobile,
                "address", g(p, "tongyipeisongdizhi"));
        boolean known = false;
        for (Map<String, Object> a : book(uid)) {
            known |= a.entrySet().containsAll(address.entrySet());
        }
        if (!known) {
            address.put("id", String.valueOf(++seq));
            address.put("is_default", book(uid).isEmpty() ? "1" : "0");
            book(uid).add(address);
        }
        Map<String, Object> r = m("status", 1, "msg", "订单提交成功", "order_no", orderNo, "payment_id", payment);
        if (!payment.equals("6")) {
            r.put("url", HOST + "/page/pay?order_no=" + orderNo);
        }
        return r;
    }

    private Object wxPay(String orderNo, String totalFee) {
        check(order(orderNo) != null, "订单不存在");
        order(orderNo).put("total_fee", totalFee);
        Map<String, String> params = new TreeMap<>();
        params.put("appid", com.pay.Constant.APP_WEI_XIN_ID);
        params.put("partnerid", PARTNER_ID);
        params.put("prepayid", "wx" + hash("MD5", orderNo + System.nanoTime()).substring(0, 28));
        params.put("noncestr", hash("MD5", String.valueOf(random.nextLong())));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("package", "Sign=WXPay");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>(params);
        r.put("sign", hash("MD5", sb + "key=" + PAY_KEY).toUpperCase());
        r.put("status", 1);
        r.put("msg", "获取成功");
        return r;
    }

    /**
     * WeChat's oauth2/access_token checks appid, secret and grant_type, and accepts each code only
     * once and only for a short time. This stub reads only code: any non-empty code works, and
     * reusing a code gives the same openid and token, since both are hashes of it.
     */
    private Object wxToken(Map<String, String> p) {
        if (g(p, "code").isEmpty()) {
            return m("errcode", 40029, "errmsg", "invalid code");
        }
        String openid = "wx_" + hash("SHA-1", g(p, "code")).substring(0, 24);
        String token = "at_" + hash("SHA-1", "token:" + g(p, "code"));
        // The token is kept here with no expiry, even though the answer states expires_in 7200.
        // WeChat stops accepting such a token once that time has passed.
        wxTokens.put(token, openid);
        return m("access_token", token, "expires_in", 7200, "refresh_token", "rt_" + hash("MD5", token),
                "openid", openid, "scope", "snsapi_userinfo");
    }

    private Resp page(String name, Map<String, String> p) {
        StringBuilder body = new StringBuilder();
        String title = null;
        if (name.equals("goods") && Catalogue.article(g(p, "cpid")) != null) {
            String[] a = Catalogue.article(g(p, "cpid"));
            title = a[3];
            body.append("<img src=\"").append(Catalogue.img(a)).append("\" width=\"100%\">");
            for (Map<String, Object> size : Catalogue.sizes(a)) {
                body.append("<p>").append(size.get("spec_text")).append(" ￥").append(size.get("sell_price")).append("</p>");
            }
        } else if (name.equals("notice") && Catalogue.school(g(p, "ggid")) != null) {
            Map<String, Object> notice = Catalogue.notice(Catalogue.school(g(p, "ggid")));
            title = (String) notice.get("gonggaobiaoti");
            body.append("<p>").append(notice.get("gonggaoneirong")).append("</p><p>统一配送地址：")
                    .append(notice.get("tongyipeisongdizhi")).append("</p>");
        } else if (name.equals("factory") && Catalogue.factory(g(p, "qyid")) != null) {
            String[] f = Catalogue.factory(g(p, "qyid"));
            title = f[1];
            body.append("<p>电话：").append(f[2]).append("</p><p>手机：").append(f[3]).append("</p><p>地址：")
                    .append(f[4]).append("</p>");
        } else if (name.equals("help")) {
            title = "客户功能";
            body.append("<ol><li>绑定学校</li><li>统购或零售选购校服</li><li>填写学生年级、班级并下单</li>"
                    + "<li>微信或支付宝支付</li><li>在个人中心查看订单</li></ol>");
        } else if (name.equals("platform")) {
            title = "平台信息";
            body.append("<p>校服商城：学校校服统购与零售平台。</p>");
        } else if (name.equals("upgrade")) {
            title = "平台升级";
            body.append("<p>当前已是最新版本。</p>");
        } else if (name.equals("orders") && users.containsKey(g(p, "uid"))) {
            String status = g(p, "status").isEmpty() ? "0" : g(p, "status");
            title = "我的订单";
            for (String[] state : ORDER_STATES) {
                title = state[0].equals(status) ? state[1] : title;
            }
            body.append("<script>function wx(no,amount){AndroidWeiXinPayModel.weiXinPay('\"body\":{\"Body\":\"校服\","
                    + "\"OutTradeNo\":\"'+no+'\",\"Subject\":\"校服\",\"TotalAmount\":'+amount+',\"action\":\"WxPay\"}');}"
                    + "</script>");
            for (Map<String, Object> o : orders(g(p, "uid"))) {
                if (status.equals("0") || status.equals(String.valueOf(o.get("status")))) {
                    body.append(orderHtml(o, true));
                }
            }
            body.append(body.indexOf("<div") < 0 ? "<p>暂无订单</p>" : "");
        } else if (name.equals("pay") && order(g(p, "order_no")) != null) {
            title = "订单支付";
            body.append(orderHtml(order(g(p, "order_no")), false)).append(alipay(order(g(p, "order_no"))));
        }
        if (title == null) {
            return new Resp(404, "text/html; charset=utf-8", html("页面不存在", "").getBytes(StandardCharsets.UTF_8));
        }
        return new Resp(200, "text/html; charset=utf-8", html(title, body.toString()).getBytes(StandardCharsets.UTF_8));
    }

    private String orderHtml(Map<String, Object> o, boolean payLinks) {
        StringBuilder sb = new StringBuilder("<div class=\"order\"><p>订单号：").append(o.get("order_no")).append(" ");
        for (String[] state : ORDER_STATES) {
            sb.append(state[0].equals(String.valueOf(o.get("status"))) ? state[1] : "");
        }
        sb.append("</p><p>学生：").append(esc(o.get("accept_name"))).append(" ").append(esc(o.get("nianjimc")))
                .append(esc(o.get("banjimc"))).append(" ").append(esc(o.get("mobile"))).append("</p>");
        for (Object item : (List<?>) o.get("items")) {
            Map<?, ?> i = (Map<?, ?>) item;
            sb.append("<p>").append(i.get("title")).append(" ").append(i.get("spec_text")).append(" ￥")
                    .append(i.get("sell_price")).append(" x").append(i.get("quantity")).append("</p>");
        }
        sb.append("<p>合计：￥").append(o.get("amount")).append("</p>");
        if (payLinks && Integer.valueOf(1).equals(o.get("status"))) {
            sb.append("6".equals(o.get("payment_id")) ? "<button onclick=\"wx('" + o.get("order_no") + "','"
                    + o.get("amount") + "')\">微信支付</button>" : alipay(o));
        }
        return sb.append("</div>").toString();
    }

    private static String alipay(Map<String, Object> o) {
        return "<a href=\"https://mapi.alipay.com/gateway.do?service=alipay.wap.create.direct.pay.by.user&out_trade_no="
                + o.get("order_no") + "&total_fee=" + o.get("amount") + "\">支付宝支付</a>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private static String esc(Object s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Map<String, Object> order(String orderNo) {
        for (Map<String, Object> o : orders) {
            if (o.get("order_no").equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private User byOpenid(String openid) {
        for (User u : users.values()) {
            if (!openid.isEmpty() && openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    private List<Map<String, Object>> cart(String uid) {
        if (!carts.containsKey(uid)) {
            carts.put(uid, new ArrayList<Map<String, Object>>());
        }
        return carts.get(uid);
    }

    private Map<String, Object> line(String uid, String articleId, String goodsId) {
        for (Map<String, Object> line : cart(uid)) {
            if (line.get("article_id").equals(articleId) && line.get("goods_id").equals(goodsId)) {
                return line;
            }
        }
        return null;
    }

    private List<Map<String, Object>> book(String uid) {
        if (!books.containsKey(uid)) {
            books.put(uid, new ArrayList<Map<String, Object>>());
        }
        return books.get(uid);
    }

    private static JsonArray array(String json) {
        try {
            return JsonParser.parseString(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refused("参数错误");
        }
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String g(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return m("status", 1, "msg", msg, "data", data);
    }

    private static Map<String, Object> fail(String msg) {
        return m("status", 0, "msg", msg);
    }

    private static Object url(String page) {
        return m("status", 1, "msg", "获取成功", "url", HOST + "/page/" + page);
    }

    private Resp json(Object o) {
        return new Resp(200, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static String hash(String algorithm, String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small picture for any catalogue image path, coloured after the path. */
    private static byte[] png(String path) {
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D gr = img.createGraphics();
        gr.setColor(new Color(0x305070 + (path.hashCode() & 0x3f3f3f)));
        gr.fillRect(0, 0, 160, 160);
        gr.setColor(Color.WHITE);
        gr.fillOval(40, 40, 80, 80);
        gr.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
