// Stand-in for the paysdk payment server (https://pay.appstore.example/paysdk/): creates and looks up orders.
// Billing stand-in: no payment is ever taken, every order stays unpaid (orderstates 2).
package stubserver;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class PayApi {
    static final int UNPAID = 2;
    static final long EXPIRY = 30 * 60_000L;

    private final Map<String, Catalogue.PayCompany> companies = new HashMap<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<String, String> orderCompany = new HashMap<>();
    private long seq;

    PayApi(Catalogue cat) {
        for (Catalogue.PayCompany c : cat.d.payCompanies) companies.put(c.companyNo, c);
    }

    private static Map<String, Object> reply(String code, Object msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("resultCode", code);
        r.put("msg", msg);
        return r;
    }

    private static boolean signed(Map<String, String> f, Catalogue.PayCompany c) throws Exception {
        return c != null && StoreServer.sign(f, c.cpKey).equals(f.get("sign"));
    }

    synchronized Map<String, Object> handle(String path, Map<String, String> f) throws Exception {
        StoreServer.log("  pay form " + StoreServer.GSON.toJson(f));
        if (path.equals("/paysdk/createOrder")) {
            Catalogue.PayCompany c = companies.get(f.get("companyNo"));
            if (!signed(f, c)) return reply("000003", null);
            double amount;
            int count;
            try {
                amount = Double.parseDouble(f.get("amount"));
                count = Integer.parseInt(f.get("buycount"));
            } catch (Exception e) {
                return reply("000004", null);
            }
            if (count <= 0 || amount < 0 || !("alipay".equals(f.get("payMethod")) || "wechat".equals(f.get("payMethod")))) {
                return reply("000004", null);
            }
            long now = System.currentTimeMillis(), id = ++seq;
            String orderno = String.format("P%tY%<tm%<td%<tH%<tM%<tS%04d", now, id);
            String point = f.getOrDefault("chargingpoint", "");
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", id);
            o.put("orderno", orderno);
            o.put("cporderno", f.getOrDefault("cporderno", ""));
            o.put("chargingpoint", point);
            o.put("paytime", 0L);
            o.put("createTime", now);
            o.put("orderstates", UNPAID);
            o.put("refundState", 0);
            o.put("cpAccount", c.cpAccount);
            o.put("amount", amount);
            o.put("buycount", count);
            o.put("chargingPoinAmount", amount / count);
            o.put("chargingPointName", c.points.getOrDefault(point, point));
            o.put("companyName", c.companyName);
            o.put("payMethod", f.get("payMethod"));
            o.put("payUrl", "https://pay.appstore.example/paysdk/pay/" + orderno);
            o.put("orderExpier", now + EXPIRY);
            orders.put(orderno, o);
            orderCompany.put(orderno, c.companyNo);
            StoreServer.log("  order " + orderno + " created, unpaid");
            return reply("000001", o);
        }
        if (path.equals("/paysdk/queryOrder")) {
            Map<String, Object> o = orders.get(f.get("orderno"));
            if (o == null) return reply("000005", null);
            if (!signed(f, companies.get(orderCompany.get(f.get("orderno"))))) return reply("000003", null);
            return reply("000001", o);
        }
        return null;
    }

    synchronized String payPage(String orderno) {
        Map<String, Object> o = orders.get(orderno);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body><h1>订单 " + orderno + "</h1><p>"
                + (o == null ? "订单不存在" : o.get("chargingPointName") + " ¥" + o.get("amount") + ": 待支付 (此服务不收款)")
                + "</p></body></html>\n";
    }
}
