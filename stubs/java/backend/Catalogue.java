// Stand-in for the shop server's catalogue: the seeded schools, grades, classes, factories, notices,
// goods with sizes and prices, and payment types that the backend stand-in answers from.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalogue {
    static final String HOST = "http://www.uniform-shop.example";

    // id, name, area as the app's area picker joins 省市区, address, factory id
    static final String[][] SCHOOLS = {
            {"1", "天河实验小学", "广东省广州市天河区", "广东省广州市天河区天河路100号", "1"},
            {"2", "越秀第一中学", "广东省广州市越秀区", "广东省广州市越秀区中山四路8号", "1"},
            {"3", "海淀实验学校", "北京市北京市海淀区", "北京市海淀区中关村大街1号", "2"},
    };
    static final String[] GRADES = {"一年级", "二年级", "三年级"};
    static final String[] CLASSES = {"1班", "2班", "3班"};
    // id, name, telephone, mobile, address
    static final String[][] FACTORIES = {
            {"1", "广州校服制衣厂", "020-12345678", "13800138000", "广东省广州市天河区工业路9号"},
            {"2", "北京校服服饰厂", "010-87654321", "13900139000", "北京市海淀区上地五街6号"},
    };
    // article id, factory id, kind (T 统购, L 零售), title, sizes as size:price
    static final String[][] GOODS = {
            {"101", "1", "T", "夏季校服短袖套装", "120:89,130:89,140:99"},
            {"102", "1", "T", "冬季校服冲锋衣", "120:159,140:169,160:179"},
            {"103", "1", "L", "运动校服长裤", "120:59,140:65,160:69"},
            {"104", "1", "L", "校服白衬衫", "130:49,150:55"},
            {"201", "2", "T", "春秋校服运动套装", "130:128,150:138,170:148"},
            {"202", "2", "L", "校服针织马甲", "130:79,150:85"},
    };
    static final String[][] PAYMENTS = {{"6", "微信支付"}, {"2", "支付宝"}};

    private Catalogue() {
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static String[] find(String[][] rows, String id) {
        for (String[] row : rows) {
            if (row[0].equals(id)) {
                return row;
            }
        }
        return null;
    }

    static String[] school(String id) {
        return find(SCHOOLS, id);
    }

    static String[] factory(String id) {
        return find(FACTORIES, id);
    }

    static String[] article(String id) {
        return find(GOODS, id);
    }

    static List<Map<String, Object>> grades(String schoolId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; school(schoolId) != null && i < GRADES.length; i++) {
            list.add(m("id", schoolId + (i + 1), "nianjimingcheng", GRADES[i]));
        }
        return list;
    }

    static List<Map<String, Object>> classes(String gradeId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> grade : gradeId.length() < 2 ? new ArrayList<Map<String, Object>>()
                : grades(gradeId.substring(0, gradeId.length() - 1))) {
            for (int i = 0; grade.get("id").equals(gradeId) && i < CLASSES.length; i++) {
                list.add(m("id", gradeId + (i + 1), "banjimingcheng", CLASSES[i]));
            }
        }
        return list;
    }

    static Map<String, Object> notice(String[] s) {
        return m("id", s[0], "gonggaobiaoti", s[1] + "校服统购公告",
                "gonggaoneirong", "本学期校服统一订购，请家长于开学前下单，校服统一配送到学校。",
                "tongyipeisongdizhi", s[3]);
    }

    static String img(String[] a) {
        return "/images/goods_" + a[0] + ".png";
    }

    /** The sizes of an article as the app's GoodsBean reads them. */
    static List<Map<String, Object>> sizes(String[] a) {
        List<Map<String, Object>> list = new ArrayList<>();
        String[] sizes = a[4].split(",");
        for (int i = 0; i < sizes.length; i++) {
            String[] sp = sizes[i].split(":");
            list.add(m("goods_id", a[0] + (i + 1), "article_id", a[0], "spec_ids", sp[0],
                    "spec_text", "尺码:" + sp[0], "sell_price", Double.parseDouble(sp[1])));
        }
        return list;
    }

    static Map<String, Object> size(String articleId, String key, String value) {
        String[] a = article(articleId);
        for (Map<String, Object> size : a == null ? new ArrayList<Map<String, Object>>() : sizes(a)) {
            if (size.get(key).equals(value)) {
                return size;
            }
        }
        return null;
    }

    static String channel(String[] a) {
        return "T".equals(a[2]) ? "1" : "2";
    }

    /** Goods of one factory and kind as the app's PurchaseEntity reads them (sell_price a String). */
    static List<Map<String, Object>> goods(String factoryId, String kind) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] a : GOODS) {
            if (a[1].equals(factoryId) && a[2].equals(kind)) {
                list.add(m("id", a[0], "title", a[3], "img_url", img(a), "channel_id", channel(a),
                        "sell_price", String.format(Locale.ROOT, "%.2f", (Double) sizes(a).get(0).get("sell_price"))));
            }
        }
        return list;
    }
}
