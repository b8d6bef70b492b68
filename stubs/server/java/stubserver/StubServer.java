// Stand-in for the app's API server (api/ApiService under ApiClient's base URL, and the APK file named by
// VersionInfo.download_url). Answers every endpoint from in-memory state: accounts, tokens, SMS codes, invite
// relations, commission orders, cash flow, withdrawals and the goods catalogue in stubserver/goods.json.
// Images are placeholder PNGs it draws itself. Test code only: not part of the app.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StubServer {
    static final String VERSION = "1.2.0";
    /** The released version and the oldest still supported (older ones must update); tests may set them. */
    public volatile String release = VERSION, minSupported = "1.0.0";
    /** Paths (e.g. "img/poster2.png", "User/sharePoster") that answer 404 as if gone; tests may add them. */
    public final Set<String> missing = Collections.synchronizedSet(new HashSet<String>());
    static final long MIN_WITHDRAW = 1000, DAY = 86400;   // cents, seconds
    static final int SETTLE_DAYS = 10, PAY_DAYS = 3, PAGE = 20;
    static final String[] STATUS = {"已支付", "已成团", "确认收货", "审核成功", "审核失败"};
    static final Map<String, String> SOURCES = new HashMap<>();
    static {
        String[] s = {"self", "自购推广", "son", "邀请奖励", "group_leader", "团长分成", "partner", "合伙人分成",
                "award", "平台奖励", "red_packet", "现金红包", "withdraw", "提现"};
        for (int i = 0; i < s.length; i += 2) SOURCES.put(s[i], s[i + 1]);
    }
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Goods { String id, cate, name; long price, coupon; int sales, rate; }
    static class Account {
        int id, level; long created, codeTime;
        String mobile = "", pw = "", wx, code, nick, gender = "0", bankName = "", bankAcc = "", realName = "", subBank = "";
        Account inviter;
    }
    /** One account's share of an order: self purchase, invite reward, team leader or partner cut. */
    static class Rec { Account acc; String sn, source; Goods g; int qty; long money, comm, add; boolean failed; }
    static class Flow {
        Account acc; String sn, source; boolean dec; long money, time;
        Flow(Account acc, String sn, String source, boolean dec, long money, long time) {
            this.acc = acc; this.sn = sn; this.source = source; this.dec = dec; this.money = money; this.time = time;
        }
    }
    static class Withdrawal { Account acc; String bank; long money, add; }
    static class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    final HttpServer http;
    final ExecutorService pool;
    final String base;
    final List<Goods> goods = new ArrayList<>();
    final List<Map<String, Object>> cates = new ArrayList<>();
    final List<String> hot = new ArrayList<>();
    final List<Account> accounts = new ArrayList<>();
    final Map<String, Account> tokens = new HashMap<>();
    final Map<String, String> sms = new HashMap<>();
    final List<Rec> recs = new ArrayList<>();
    final List<Flow> flows = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Random rnd = new Random();

    public static StubServer start(int port) throws IOException { return new StubServer(port); }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub-server] " + s.baseUrl() + " accounts 13800000001, 13800000002, 13900000000 / 123456");
    }

    StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ImageIO.setUseCache(false);
        loadCatalogue();
        seed();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The last SMS code sent to this mobile (what the user would read on the phone). */
    public synchronized String smsCode(String mobile) { return sms.get(mobile); }

    /** Tests may hold the next answer to a path until its latch opens (a slow network): the path is removed when taken. */
    public final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        CountDownLatch gate = held.remove(path);
        if (gate != null) try { gate.await(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equals(ex.getRequestMethod())) parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        synchronized (this) {
            try {
                if (missing.contains(path)) throw new Fail("404", "接口不存在: " + path);
                if (path.startsWith("img/")) {
                    type = "image/png";
                    body = image(path, p);
                } else if (path.startsWith("h5/") || path.equals("Public/registerAgreement")) {
                    type = "text/html; charset=utf-8";
                    body = page(path, p).getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("s/")) {
                    ex.getResponseHeaders().set("Location", base + "h5/goods.html?goods_id=" + path.substring(2));
                    status = 302;
                    body = new byte[0];
                } else if (path.equals("download/youhui-" + release + ".apk")) {
                    type = "application/vnd.android.package-archive";
                    body = apk();
                } else {
                    body = GSON.toJson(api(path, p)).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Fail f) {
                if (f.code.equals("404")) status = 404;
                body = GSON.toJson(m("code", status == 404 ? "fail" : f.code, "msg", f.getMessage())).getBytes(StandardCharsets.UTF_8);
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                status = 500;
                body = GSON.toJson(m("code", "fail", "msg", "服务器错误")).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    Map<String, Object> api(String path, Map<String, String> p) {
        Account a;
        switch (path) {
            case "Public/appLoadInit": return ok("ok", init());
            case "Public/login": {
                a = login(p);
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, a);
                return ok("登录成功", info(a, token));
            }
            case "Public/sendCode": {
                String mobile = must(p, "mobile");
                if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
                String code = String.format("%06d", rnd.nextInt(1000000));
                sms.put(mobile, code);
                System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
                return ok("验证码已发送", null);
            }
            case "Public/forget": {
                String mobile = must(p, "mobile");
                checkCode(mobile, p.get("code"));
                a = byMobile(mobile);
                if (a == null) a = add(mobile, "用户" + mobile.substring(7), null, 0, now());
                a.pw = must(p, "password").toLowerCase();
                return ok("密码设置成功", null);
            }
            case "Public/checkInviteCode":
                if (byCode(p.get("invite_code")) == null) throw new Fail("invite_code_error", "邀请码不存在");
                return ok("邀请码有效", null);
            case "Public/checkUpdate": {
                boolean older = compare(p.get("ver"), release) < 0;
                return ok("ok", m("version", release, "is_upgrade", older ? "Y" : "N", "is_force", compare(p.get("ver"), minSupported) < 0 ? "Y" : "N",
                        "description", "1. 新增大额券专区\n2. 优化商品搜索\n3. 修复已知问题",
                        "download_url", base + "download/youhui-" + release + ".apk"));
            }
            case "Index/index": {
                List<Map<String, Object>> b1 = new ArrayList<>(), b2 = new ArrayList<>();
                b1.add(advert("banner_activity", "2", base + "h5/activity.html"));
                b1.add(advert("banner_goods", "4", sorted(goods, "6").get(0).id));
                b1.add(advert("banner_view", "3", base + "h5/invite.html"));
                b2.add(advert("banner_notice", "1", ""));
                b2.add(advert("banner_grade", "2", base + "h5/grade.html"));
                return ok("ok", m("banner1_advert_list", b1, "banner2_advert_list", b2, "cate_data", cates,
                        "goods_list", goodsJson(page(sorted(goods, "2"), "1"))));   // top commission: not search page 1, which the feed loads next
            }
            case "Goods/search": return ok("ok", goodsJson(page(search(p), p.get("page"))));
            case "Goods/special": {
                List<Goods> l = new ArrayList<>();
                String type = String.valueOf(p.get("type"));
                for (Goods g : goods)
                    if (type.equals("sale_list") || type.equals("nine_nine") && after(g) <= 990
                            || type.equals("large_coupon") && g.coupon >= 2000) l.add(g);
                if (l.isEmpty()) throw fail("专区不存在");
                l = sorted(l, "6");
                if (type.equals("large_coupon")) l.sort((x, y) -> Long.compare(y.coupon, x.coupon));
                return ok("ok", goodsJson(page(type.equals("sale_list") ? l.subList(0, 100) : l, p.get("page"))));
            }
            case "Goods/detail": {
                Goods g = byId(p.get("goods_id"));
                Map<String, Object> d = goodsJson(g);
                List<String> gallery = new ArrayList<>();
                for (int i = 1; i <= 4; i++) gallery.add(img("goods" + g.id + "_" + i, 750, 750));
                List<Goods> similar = new ArrayList<>();
                for (Goods s : sorted(goods, "0")) if (s.cate.equals(g.cate) && s != g && similar.size() < 10) similar.add(s);
                d.put("goods_gallery_urls", gallery);
                d.put("goods_desc", g.name + "，领券立减" + g.coupon / 100 + "元，券后仅需" + yuan(after(g)) + "元，已售" + g.sales + "件");
                d.put("url", base + "h5/goods.html?goods_id=" + g.id);
                d.put("short_url", base + "s/" + g.id);
                d.put("similar_list", goodsJson(similar));
                return ok("ok", d);
            }
        }
        if (!path.matches("(User|Balance|Order|CashFlow|Withdraw)/\\w+")) throw new Fail("404", "接口不存在: " + path);
        a = tokens.get(p.get("token"));
        if (a == null) throw new Fail("not_login", "请先登录");
        switch (path) {
            case "User/detail": return ok("ok", info(a, p.get("token")));
            case "Balance/index": {
                Map<String, Object> d = m("total_settle_commission", yuan(stat(a, 0, Long.MAX_VALUE)[2]));
                long[] edges = {dayStart(0), now() + 1, dayStart(1), dayStart(0), monthStart(0), now() + 1, monthStart(1), monthStart(0)};
                String[] names = {"today", "yesterday", "current_month", "before_month"};
                for (int i = 0; i < 4; i++) {
                    long[] st = stat(a, edges[2 * i], edges[2 * i + 1]);
                    d.put(names[i] + "_order_num", "" + st[0]);
                    d.put(names[i] + "_paid_commission", yuan(st[1]));
                    d.put(names[i] + "_settle_commission", yuan(st[2]));
                }
                return ok("ok", d);
            }
            case "Order/index": {
                long from = day(p.get("start_day"), 0), to = day(p.get("end_day"), Long.MAX_VALUE - DAY) + DAY;
                String st = p.get("order_status"), src = p.get("source");
                List<Map<String, Object>> list = new ArrayList<>();
                long money = 0, comm = 0;
                for (int i = recs.size() - 1; i >= 0; i--) {
                    Rec r = recs.get(i);
                    int s = status(r);
                    if (r.acc != a || r.add < from || r.add >= to || !all(src) && !src.equals(r.source) || "wait_settle".equals(st) && s > 2
                            || "settle".equals(st) && s != 3 || "fail".equals(st) && s != 4) continue;
                    money += r.money;
                    comm += r.comm;
                    list.add(m("order_sn", r.sn, "goods_name", r.g.name, "goods_thumbnail_url", img("goods" + r.g.id, 400, 400),
                            "total_money", yuan(r.money), "order_amount", yuan(r.money), "commission", yuan(r.comm),
                            "add_time", "" + r.add, "verify_time", "" + (s == 3 ? r.add + SETTLE_DAYS * DAY : 0),
                            "source_view", SOURCES.get(r.source), "order_status_view", STATUS[s], "platform_source", "拼多多"));
                }
                return ok("ok", m("total_num", "" + list.size(), "total_money", yuan(money), "total_commission", yuan(comm),
                        "list", page(list, p.get("page"))));
            }
            case "CashFlow/index": {
                long from = day(p.get("start_day"), 0), to = day(p.get("end_day"), Long.MAX_VALUE - DAY) + DAY, in = 0, out = 0;
                String src = p.get("source");
                List<Map<String, Object>> list = new ArrayList<>();
                for (Flow f : flowsOf(a, now())) {
                    if (f.time < from || f.time >= to || !all(src) && !src.equals(f.source)) continue;
                    if (f.dec) out += f.money; else in += f.money;
                    list.add(m("order_sn", f.sn, "source_view", SOURCES.get(f.source), "direction", f.dec ? "dec" : "inc",
                            "money", yuan(f.money), "add_time", "" + f.time));
                }
                return ok("ok", m("income", yuan(in), "expend", yuan(out), "list", page(list, p.get("page"))));
            }
            case "Withdraw/index": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = withdrawals.size() - 1; i >= 0; i--) {
                    Withdrawal w = withdrawals.get(i);
                    if (w.acc != a) continue;
                    boolean done = now() >= w.add + PAY_DAYS * DAY;
                    list.add(m("money", yuan(w.money), "bank_account", w.bank, "status_view", done ? "已结算" : "审核中",
                            "add_time", "" + w.add, "settle_time", "" + (done ? w.add + PAY_DAYS * DAY : 0),
                            "remark", done ? "已打款至银行卡" : PAY_DAYS + "个工作日内到账"));
                }
                return ok("ok", page(list, p.get("page")));
            }
            case "Withdraw/add": {
                Withdrawal w = withdraw(a, now());
                return ok("提现申请已提交，金额" + yuan(w.money) + "元", null);
            }
            case "Withdraw/setBankAccount": {
                if (a.mobile.isEmpty()) throw fail("请先绑定手机号");
                String name = must(p, "bank_account_real_name"), bank = must(p, "bank_name"), acc = must(p, "bank_account");
                if (!acc.matches("\\d{12,19}")) throw fail("银行卡号不正确");
                checkCode(a.mobile, p.get("sms_code"));
                a.realName = name; a.bankName = bank; a.bankAcc = acc;
                a.subBank = p.containsKey("sub_bank_name") ? p.get("sub_bank_name") : "";
                return ok("提现账户已保存", null);
            }
            case "User/inviteList": {
                boolean son = !"other".equals(p.get("invite_level"));
                String level = p.get("level");
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = accounts.size() - 1; i >= 0; i--) {
                    Account t = accounts.get(i);
                    int depth = depth(t, a);
                    if ((son ? depth != 1 : depth < 2) || !all(level) && !"-1".equals(level) && !level.equals("" + t.level)) continue;
                    list.add(m("avatar", img("avatar" + t.id, 200, 200), "nickname", t.nick,
                            "mobile", t.mobile.isEmpty() ? "" : t.mobile.substring(0, 3) + "****" + t.mobile.substring(7),
                            "level_view", levelName(t.level), "add_time", fmt(t.created, "yyyy-MM-dd")));
                }
                return ok("ok", page(list, p.get("page")));
            }
            case "User/setMobile": {
                String mobile = must(p, "mobile");
                Account other = byMobile(mobile);
                if (other != null && other != a) throw fail("该手机号已被绑定");
                checkCode(mobile, p.get("sms_code"));
                a.mobile = mobile;
                if (p.get("password") != null && !p.get("password").isEmpty()) a.pw = p.get("password").toLowerCase();
                return ok("手机号绑定成功", null);
            }
            case "User/sharePoster": {
                List<String> imgs = new ArrayList<>();
                for (int i = 1; i <= 3; i++) imgs.add(img("poster" + i, 540, 960));
                return ok("ok", m("img_data", imgs, "invite_code", a.code,
                        "code_top", "68", "code_left", "35", "code_width", "30", "code_height", "30",
                        "invite_top", "58", "invite_left", "20", "invite_width", "60", "invite_height", "5",
                        "download_url", base + "h5/invite.html?invite_code=" + a.code,
                        "mini_program_pic", img("mini_program", 500, 400), "mini_program_path", "/pages/index/index?invite_code=" + a.code,
                        "mini_program_title", a.nick + "邀请你一起领券省钱", "mini_program_desc", "领券购物，分享赚佣金"));
            }
            case "User/updatePassword":
                if (!a.pw.equalsIgnoreCase(p.get("old_password"))) throw fail("原密码错误");
                a.pw = must(p, "new_password").toLowerCase();
                return ok("密码修改成功", null);
            case "User/updateInviteCode": {
                String code = must(p, "invite_code").trim();
                if (a.codeTime != 0) throw fail("邀请码只能修改一次");
                if (!code.matches("[A-Za-z0-9]{4,12}")) throw fail("邀请码须为4-12位字母或数字");
                if (byCode(code) != null) throw fail("该邀请码已被使用");
                a.code = code.toUpperCase();
                a.codeTime = now();
                return ok("邀请码修改成功", null);
            }
        }
        throw new Fail("404", "接口不存在: " + path);
    }

    // ---------------------------------------------------------------- rules

    Account login(Map<String, String> p) {
        if ("weixin".equals(p.get("login_mode"))) {
            // stands in for WeChat's account lookup: the login code identifies the WeChat user
            String wx = must(p, "weixin_login_code");
            // WeChat's login code is single-use and is traded with WeChat's servers for the user's
            // openid and profile. Here the code string itself is the identity. Sending the same
            // string again finds the same account, and a new string for the same person makes
            // another one. The nickname is made up rather than taken from WeChat.
            for (Account a : accounts) if (wx.equals(a.wx)) return a;
            Account inviter = byCode(p.get("invite_code"));
            if (inviter == null) throw new Fail("invite_code_error", "邀请码无效");
            Account a = add("", "微信用户" + (accounts.size() + 1), inviter, 0, now());
            a.wx = wx;
            return a;
        }
        String mobile = must(p, "mobile");
        if (!mobile.matches("1\\d{10}")) throw fail("手机号格式不正确");
        Account a = byMobile(mobile);
        if (a == null) throw fail("该手机号未注册");
        if (a.pw.isEmpty() || !a.pw.equalsIgnoreCase(p.get("password"))) throw fail("密码错误");
        return a;
    }

    void checkCode(String mobile, String code) {
        if (code == null || !code.equals(sms.get(mobile))) throw fail("验证码错误");
        sms.remove(mobile);
    }

    /** Takes the whole balance at time t, when it reaches the minimum, and books the expense. */
    Withdrawal withdraw(Account a, long t) {
        if (a.bankAcc.isEmpty()) throw fail("请设置提现账户");
        long balance = balance(a, t);
        if (balance < MIN_WITHDRAW) throw fail("余额不足" + yuan(MIN_WITHDRAW) + "元，暂不能提现");
        Withdrawal w = new Withdrawal();
        w.acc = a; w.money = balance; w.add = t;
        w.bank = a.bankName + " " + a.bankAcc.substring(a.bankAcc.length() - 4);
        withdrawals.add(w);
        flow(a, "TX" + t, "withdraw", true, balance, t);
        return w;
    }

    /** Order status by age: paid, grouped after a day, received after PAY_DAYS, settled after SETTLE_DAYS. */
    int status(Rec r) {
        long age = now() - r.add;
        return r.failed ? 4 : age >= SETTLE_DAYS * DAY ? 3 : age >= PAY_DAYS * DAY ? 2 : age >= DAY ? 1 : 0;
    }

    /** Booked entries plus the income of every order share settled by time t, newest first. */
    List<Flow> flowsOf(Account a, long t) {
        List<Flow> l = new ArrayList<>();
        for (Flow f : flows) if (f.acc == a && f.time <= t) l.add(f);
        for (Rec r : recs) {
            if (r.acc != a || r.failed || r.add + SETTLE_DAYS * DAY > t) continue;
            l.add(new Flow(a, r.sn, r.source, false, r.comm, r.add + SETTLE_DAYS * DAY));
        }
        l.sort((x, y) -> Long.compare(y.time, x.time));
        return l;
    }

    long balance(Account a, long t) {
        long b = 0;
        for (Flow f : flowsOf(a, t)) b += f.dec ? -f.money : f.money;
        return b;
    }

    /** {orders, paid commission} by order time and settled commission by settle time, in [from, to). */
    long[] stat(Account a, long from, long to) {
        long[] s = new long[3];
        for (Rec r : recs) {
            if (r.acc != a) continue;
            if (!r.failed && r.add >= from && r.add < to) { s[0]++; s[1] += r.comm; }
            long v = r.add + SETTLE_DAYS * DAY;
            if (status(r) == 3 && v >= from && v < to) s[2] += r.comm;
        }
        return s;
    }

    /** 1 for a direct invitee of top, 2+ for an indirect one, 0 otherwise. */
    static int depth(Account t, Account top) {
        int d = 1;
        for (Account i = t.inviter; i != null; i = i.inviter, d++) if (i == top) return d;
        return 0;
    }

    static Account ancestor(Account a, int level) {
        for (Account i = a.inviter; i != null; i = i.inviter) if (i.level == level) return i;
        return null;
    }

    List<Goods> search(Map<String, String> p) {
        String cate = p.get("category_id"), kw = p.get("keyword") == null ? "" : p.get("keyword").trim().toLowerCase();
        List<Goods> l = new ArrayList<>();
        outer:
        for (Goods g : goods) {
            if (cate != null && !cate.isEmpty() && !cate.equals(g.cate) || "1".equals(p.get("with_coupon")) && g.coupon == 0) continue;
            for (String w : kw.split("\\s+")) if (!g.name.toLowerCase().contains(w)) continue outer;
            l.add(g);
        }
        return sorted(l, p.get("sort_type"));
    }

    /** Sort types as the screens send them: 1/2 commission up/down, 3/4 price up/down, 6 sales, else default. */
    static List<Goods> sorted(List<Goods> in, String type) {
        List<Goods> l = new ArrayList<>(in);
        Comparator<Goods> c;
        switch (type == null ? "0" : type) {
            case "1": c = Comparator.comparingLong(StubServer::comm); break;
            case "2": c = Comparator.comparingLong(StubServer::comm).reversed(); break;
            case "3": c = Comparator.comparingLong(StubServer::after); break;
            case "4": c = Comparator.comparingLong(StubServer::after).reversed(); break;
            case "6": c = Comparator.comparingInt((Goods g) -> g.sales).reversed(); break;
            default: c = Comparator.comparingLong((Goods g) -> g.sales * comm(g)).reversed();
        }
        l.sort(c.thenComparing(g -> g.id));
        return l;
    }

    static long after(Goods g) { return g.price - g.coupon; }

    /** The promoter's 60% of the commission pool (the pool is the rate on the price after coupon). */
    static long comm(Goods g) { return after(g) * g.rate * 60 / 10000; }

    // ---------------------------------------------------------------- JSON shapes

    Map<String, Object> init() {
        return m("app_init", m("img_url", img("splash", 720, 1280), "jump_type", "2", "content", base + "h5/activity.html"),
                "custom", m("wei_xin", Arrays.asList("youhui_kf01", "youhui_kf02"), "qq", Arrays.asList("800800800"),
                        "tel", Arrays.asList("400-800-8000")),
                "invite_tip", "登录后邀请好友，一起领券赚佣金", "hot_search_keyword", hot,
                "min_withdraw_money", yuan(MIN_WITHDRAW), "settle_account_days", "" + PAY_DAYS,
                "h5_user_grade", base + "h5/grade.html", "search_tips", "搜索商品名称，领券再下单");
    }

    Map<String, Object> info(Account a, String token) {
        long[] today = stat(a, dayStart(0), now() + 1), month = stat(a, monthStart(0), now() + 1);
        int sons = 0, others = 0;
        for (Account t : accounts) { int d = depth(t, a); if (d == 1) sons++; else if (d > 1) others++; }
        return m("token", token, "user_id", "" + a.id, "level", "" + a.level, "level_name", levelName(a.level),
                "invite_code", a.code, "update_invite_time", "" + a.codeTime, "mobile", a.mobile, "nickname", a.nick,
                "avatar", img("avatar" + a.id, 200, 200), "gender", a.gender,
                "bank_name", a.bankName, "bank_account", a.bankAcc, "bank_account_real_name", a.realName, "sub_bank_name", a.subBank,
                "account_balance", yuan(balance(a, now())), "invite_a_num", "" + sons, "invite_b_num", "" + others,
                "invite_tips", "已邀请" + (sons + others) + "位好友，邀请越多佣金越多",
                "invite_more_tips", a.level < 5 ? "再邀请" + Math.max(1, (a.level + 1) * 3 - sons) + "位好友可升级为" + levelName(a.level + 1) : "",
                "today_paid_commission", yuan(today[1]), "today_order_num", "" + today[0], "current_month_paid_commission", yuan(month[1]));
    }

    Map<String, Object> goodsJson(Goods g) {
        return m("goods_id", g.id, "goods_name", g.name, "goods_thumbnail_url", img("goods" + g.id, 400, 400),
                "min_group_price", yuan(g.price), "coupon_discount", "" + g.coupon / 100, "after_coupon_price", yuan(after(g)),
                "sold_quantity", "" + g.sales, "commission", yuan(comm(g)), "group_leader_commission", yuan(after(g) * g.rate * 75 / 10000));
    }

    List<Map<String, Object>> goodsJson(List<Goods> l) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Goods g : l) out.add(goodsJson(g));
        return out;
    }

    Map<String, Object> advert(String name, String jumpType, String content) {
        return m("img_url", img(name, 750, 300), "jump_type", jumpType, "content", content);
    }

    static Map<String, Object> ok(String msg, Object data) { return m("code", "success", "msg", msg, "data", data); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static <T> List<T> page(List<T> l, String page) {
        int n = 1;
        try { n = Math.max(1, Integer.parseInt(page)); } catch (NumberFormatException e) { }
        int from = Math.min(l.size(), (n - 1) * PAGE);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }

    // ---------------------------------------------------------------- state

    void loadCatalogue() throws IOException {
        JsonObject root;
        try (InputStream in = StubServer.class.getResourceAsStream("goods.json")) {
            root = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        for (JsonElement k : root.getAsJsonArray("hot_search_keyword")) hot.add(k.getAsString());
        int n = 0;
        for (JsonElement e : root.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            String id = c.get("cate_id").getAsString();
            cates.add(m("cate_id", id, "cate_name", c.get("cate_name").getAsString(), "cate_icon_id", c.get("cate_icon_id").getAsString()));
            JsonArray list = c.getAsJsonArray("goods");
            for (JsonElement ge : list) {
                String[] f = ge.getAsString().split("\\|");
                Goods g = new Goods();
                g.id = "" + (100001 + n++); g.cate = id; g.name = f[0];
                g.price = Math.round(Double.parseDouble(f[1]) * 100); g.coupon = Long.parseLong(f[2]) * 100;
                g.sales = Integer.parseInt(f[3]); g.rate = Integer.parseInt(f[4]);
                goods.add(g);
            }
        }
    }

    /** Accounts 13900000000 (partner) > 13800000001 (team leader, bank account) > 13800000002 (no bank) > team; 30 days of orders. */
    void seed() {
        long now = now();
        Account partner = add("13900000000", "合伙人老周", null, 10, now - 200 * DAY);
        Account lead = add("13800000001", "优惠达人", partner, 5, now - 120 * DAY);
        lead.code = "YH8888"; lead.gender = "2";
        lead.realName = "张优惠"; lead.bankName = "工商银行"; lead.subBank = "北京朝阳支行"; lead.bankAcc = "6222020200112233445";
        Account b = add("13800000002", "小林", lead, 1, now - 90 * DAY);
        b.code = "YH0002"; b.gender = "1";
        String[] nicks = {"阿杰", "糖糖", "大鹏", "Lily", "王姐", "小米粒", "老陈", "果果", "阿楠", "明明", "七七", "豆豆"};
        for (int i = 0; i < nicks.length; i++) {
            Account inviter = i < 5 ? lead : i < 10 ? b : accounts.get(3);
            Account t = add(String.format("138000000%02d", i + 3), nicks[i], inviter, i % 5, now - (80 - i * 5) * DAY);
            t.gender = "" + (i % 3);
        }
        for (Account a : accounts) a.pw = md5("123456");
        Random r = new Random(7);
        List<Account> buyers = accounts.subList(1, accounts.size());
        int seq = 0;
        for (int d = 29; d >= 0; d--) {
            long start = dayStart(d), span = d == 0 ? now - start : DAY;
            for (int k = 3 + r.nextInt(3); k > 0; k--) {
                Account buyer = buyers.get(r.nextInt(buyers.size()));
                Goods g = goods.get(r.nextInt(goods.size()));
                int qty = 1 + r.nextInt(2);
                long add = start + (long) (r.nextDouble() * span), money = after(g) * qty, pool = money * g.rate / 100;
                String sn = fmt(add, "yyMMdd") + String.format("-%06d", 100000 + seq++ * 37);
                boolean failed = r.nextInt(12) == 0;
                rec(buyer, sn, "self", g, qty, money, pool * 60 / 100, add, failed);
                if (buyer.inviter != null) rec(buyer.inviter, sn, "son", g, qty, money, pool * 10 / 100, add, failed);
                Account l = buyer.level == 5 ? null : ancestor(buyer, 5), p = ancestor(buyer, 10);
                if (l != null) rec(l, sn, "group_leader", g, qty, money, pool * 15 / 100, add, failed);
                if (p != null) rec(p, sn, "partner", g, qty, money, pool * 5 / 100, add, failed);
            }
        }
        recs.sort(Comparator.comparingLong(x -> x.add));
        flow(lead, "JL" + (now - 12 * DAY), "award", false, 888, now - 12 * DAY);
        flow(lead, "HB" + (now - 3 * DAY), "red_packet", false, 500, now - 3 * DAY);
        flow(b, "HB" + (now - 2 * DAY), "red_packet", false, 200, now - 2 * DAY);
        withdraw(lead, now - 6 * DAY);
    }

    Account add(String mobile, String nick, Account inviter, int level, long created) {
        Account a = new Account();
        a.id = accounts.size() + 1; a.mobile = mobile; a.nick = nick; a.inviter = inviter; a.level = level; a.created = created;
        do a.code = "YH" + Integer.toString(1000 + rnd.nextInt(46000), 36).toUpperCase(); while (byCode(a.code) != null);
        accounts.add(a);
        return a;
    }

    void rec(Account a, String sn, String source, Goods g, int qty, long money, long comm, long add, boolean failed) {
        Rec r = new Rec();
        r.acc = a; r.sn = sn; r.source = source; r.g = g; r.qty = qty; r.money = money; r.comm = comm; r.add = add; r.failed = failed;
        recs.add(r);
    }

    void flow(Account a, String sn, String source, boolean dec, long money, long time) { flows.add(new Flow(a, sn, source, dec, money, time)); }

    Account byMobile(String mobile) {
        for (Account a : accounts) if (!a.mobile.isEmpty() && a.mobile.equals(mobile)) return a;
        return null;
    }

    Account byCode(String code) {
        for (Account a : accounts) if (code != null && a.code != null && a.code.equalsIgnoreCase(code.trim())) return a;
        return null;
    }

    Goods byId(String id) {
        for (Goods g : goods) if (g.id.equals(id)) return g;
        throw fail("商品不存在或已下架");
    }

    static String levelName(int level) {
        return level == 10 ? "合伙人" : level == 5 ? "团长" : level == 0 ? "消费者" : "V" + level + "推广员";
    }

    // ---------------------------------------------------------------- helpers

    static Fail fail(String msg) { return new Fail("fail", msg); }

    static String must(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw fail("缺少参数" + key);
        return v.trim();
    }

    static boolean all(String filter) { return filter == null || filter.isEmpty() || "all".equals(filter); }

    static long now() { return System.currentTimeMillis() / 1000; }

    static long dayStart(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, -daysAgo);
        return c.getTimeInMillis() / 1000;
    }

    static long monthStart(int monthsAgo) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(0) * 1000);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -monthsAgo);
        return c.getTimeInMillis() / 1000;
    }

    /** A yyyy-MM-dd day as the app sends it; a missing one means open-ended. */
    static long day(String s, long none) {
        if (s == null || s.isEmpty()) return none;
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime() / 1000;
        } catch (ParseException e) {
            throw fail("日期格式不正确");
        }
    }

    static String fmt(long seconds, String pattern) { return new SimpleDateFormat(pattern).format(new Date(seconds * 1000)); }

    static String yuan(long cents) { return String.format(Locale.ROOT, "%s%d.%02d", cents < 0 ? "-" : "", Math.abs(cents) / 100, Math.abs(cents) % 100); }

    static int compare(String v1, String v2) {
        String[] a = (v1 == null ? "0" : v1).split("\\."), b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? num(a[i]) : 0, y = i < b.length ? num(b[i]) : 0;
            if (x != y) return Integer.compare(x, y);
        }
        return 0;
    }

    static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        try {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    String img(String name, int w, int h) { return base + "img/" + name + ".png?w=" + w + "&h=" + h; }

    /** A solid-colour PNG; the colour follows the image name, the size the w/h parameters. */
    byte[] image(String path, Map<String, String> p) throws IOException {
        int w = Math.min(2000, Math.max(1, num(p.containsKey("w") ? p.get("w") : "400")));
        int h = Math.min(2000, Math.max(1, num(p.containsKey("h") ? p.get("h") : "400")));
        String key = path + w + "x" + h;
        if (!images.containsKey(key)) {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), 0xA0A0A0 | path.hashCode() & 0x3F3F3F);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(key, out.toByteArray());
        }
        return images.get(key);
    }

    /** From now on serves this image as a camera photo (a colour gradient with grain), which compresses as photos do. */
    public synchronized void photo(String name, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random r = new Random(name.hashCode());
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int n = r.nextInt(33) - 16;
                img.setRGB(x, y, Math.max(0, Math.min(255, x * 255 / w + n)) << 16 | Math.max(0, Math.min(255, y * 255 / h + n)) << 8 | 128 + n);
            }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put("img/" + name + ".png" + w + "x" + h, out.toByteArray());
    }

    /** The web pages that adverts, goods links, the grade link and the share QR code point at. */
    String page(String path, Map<String, String> p) {
        String title = path.contains("Agreement") ? "用户注册协议" : path.contains("goods") ? byId(p.get("goods_id")).name + " 券后价￥" + yuan(after(byId(p.get("goods_id"))))
                : path.contains("grade") ? "会员等级：消费者、V1-V4推广员、团长、合伙人" : path.contains("invite") ? "邀请码 " + p.get("invite_code") : "优惠活动";
        return "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>";
    }

    /** The update package: an archive carrying the version it stands for. */
    static byte[] apk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An installable Android package must be a signed archive holding AndroidManifest.xml
            // and code. This one holds only a text manifest naming the version, so it serves
            // download and version checks, but the package installer would refuse it.
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                ZipEntry entry = new ZipEntry("META-INF/MANIFEST.MF");
                entry.setTime(0);   // the same bytes at every download
                z.putNextEntry(entry);
                z.write(("Manifest-Version: 1.0\nPackage: com.velverel.youhui\nVersion: " + VERSION + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
