package stub;

import com.nlf.calendar.EightChar;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in's naming and name readings: a plain computation from the input, no canned answers.
 * cn.6tail lunar gives the 八字 pillars, 生肖, 纳音 and the lunar date; names are composed from a small
 * table of characters (pinyin, 康熙 strokes, 五行); 五格 and 三才 follow the usual stroke arithmetic.
 */
final class Naming {

    static final String WX = "木火土金水"; // each element feeds the next one, and checks the one after
    static final String ZODIAC = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    // 81 数理 numbers counted lucky; every other number counts as 凶
    static final List<Integer> LUCKY = Arrays.asList(1, 3, 5, 6, 7, 8, 11, 13, 15, 16, 17, 18, 21, 23, 24,
            25, 29, 31, 32, 33, 35, 37, 39, 41, 45, 47, 48, 52, 57, 61, 63, 65, 67, 68, 81);
    static final String[] PILLARS = {"Year", "Month", "Day", "Time"};
    static final String[] PILLAR_KEYS = {"nianZhu", "yueZhu", "riZhu", "shiZhu"};
    // mingPan rows in the order NameListParser labels them: 天干, 地支, (五行), 藏干, (十神), 纳音, 星运
    static final String[] ROWS = {"Gan", "Zhi", "WuXing", "HideGan", "ShiShenGan", "NaYin", "DiShi"};

    /** 字 拼音 笔画 五行 性别(m 男, f 女, n 皆可) 字义 */
    static final String[] GIVEN = {
            "林lín8木n树木成林，寓意兴旺", "楠nán13木m楠木坚实，喻栋梁之材", "森sēn12木m林木繁茂", "柏bǎi9木m柏树常青，喻坚贞",
            "桐tóng10木n梧桐，喻高洁", "梓zǐ11木n梓树，喻故乡与良材", "芷zhǐ10木f白芷香草，喻品行高洁", "若ruò11木f杜若香草，温婉",
            "芸yún10木f芸香，喻芬芳有才", "嘉jiā14木n美好，值得赞许", "彦yàn9木m有才学的人", "可kě5木f称心可爱",
            "明míng8火n光明，聪慧明理", "昊hào8火m广大的天空", "晨chén11火n清晨，朝气蓬勃", "煜yù13火m照耀，光明",
            "晴qíng12火f天气晴朗，心境开朗", "丹dān4火f赤诚之心", "彤tóng7火f红色，喻红火", "灵líng24火f聪慧灵秀",
            "晖huī13火n阳光，光辉", "哲zhé10火m聪明，有智慧", "知zhī8火n知识，明白事理", "烨yè16火m火光盛大，光彩",
            "安ān6土n平安，安定", "宇yǔ6土m屋宇，天地四方", "坤kūn8土m大地，厚德载物", "远yuǎn17土m志向远大",
            "峰fēng10土m山峰，出类拔萃", "怡yí9土f和悦愉快", "媛yuán12土f美好的女子", "嫣yān14土f容貌美好，笑容",
            "岚lán12土f山间雾气，清雅", "均jūn7土n均衡公平", "辰chén7土n星辰，时光", "培péi11土n培育栽培",
            "锦jǐn16金n锦绣，美好", "铭míng14金m铭记在心", "钰yù13金f珍宝，坚金", "瑞ruì14金n吉祥，好兆头",
            "诚chéng14金m真诚守信", "思sī9金f思考，思念", "新xīn13金n日新月异", "睿ruì14金m通达睿智",
            "书shū10金n书卷，博学", "珊shān10金f珊瑚，珍贵", "舒shū12金f舒展从容", "钧jūn12金m分量厚重，喻担当",
            "泽zé17水m恩泽，润泽", "涵hán12水n包容，涵养", "浩hào11水m浩大宽广", "清qīng12水n清澈纯洁",
            "雨yǔ8水f雨水滋润万物", "雯wén12水f有花纹的云彩", "沐mù8水n沐浴，受润泽", "汐xī7水f晚潮",
            "航háng10水m航行，远航", "润rùn16水n滋润，温和", "霖lín16水m甘霖，及时的好雨", "淑shū12水f温和善良",
    };
    /** 常见姓（含复姓用字）: 字 拼音 笔画 五行 */
    static final String SURNAMES = "王wáng4土 李lǐ7木 张zhāng11火 刘liú15火 陈chén16火 杨yáng13木 黄huáng12土 赵zhào14火 "
            + "吴wú7木 周zhōu8金 徐xú10金 孙sūn10金 马mǎ10水 朱zhū6木 胡hú11土 郭guō15木 何hé7水 高gāo10木 罗luó20火 "
            + "郑zhèng19火 梁liáng11木 谢xiè17金 宋sòng7金 唐táng10火 许xǔ11木 韩hán17水 冯féng12水 邓dèng19火 曹cáo11金 "
            + "彭péng12火 曾zēng12金 肖xiāo9金 田tián5火 董dǒng15木 袁yuán10土 潘pān16水 于yú3土 蒋jiǎng17木 蔡cài17木 "
            + "余yú7土 杜dù7木 叶yè15土 程chéng12火 苏sū22木 魏wèi18木 吕lǚ7火 丁dīng2火 任rén6金 沈shěn8水 姚yáo9土 "
            + "卢lú16火 姜jiāng9木 崔cuī11土 钟zhōng17金 谭tán19金 陆lù16火 汪wāng8水 范fàn11水 金jīn8金 石shí5金 "
            + "欧ōu15土 阳yáng17土 司sī5金 上shàng3金 官guān8木 诸zhū16金 葛gé15木";

    static final Pattern ENTRY = Pattern.compile("(.)([^0-9]+)(\\d+)(.)([mfn]?)(.*)");
    static final Map<String, Ch> TABLE = new HashMap<>();
    static final List<Ch> GIVEN_CHARS = new ArrayList<>();

    static final class Ch {
        String c, py, wx, sex, meaning;
        int strokes;
    }

    static {
        List<String> all = new ArrayList<>(Arrays.asList(SURNAMES.split(" ")));
        all.addAll(Arrays.asList(GIVEN));
        for (String s : all) {
            Matcher m = ENTRY.matcher(s);
            if (!m.matches()) throw new IllegalStateException(s);
            Ch ch = new Ch();
            ch.c = m.group(1); ch.py = m.group(2); ch.strokes = Integer.parseInt(m.group(3));
            ch.wx = m.group(4); ch.sex = m.group(5); ch.meaning = m.group(6);
            TABLE.put(ch.c, ch);
            if (!ch.sex.isEmpty()) GIVEN_CHARS.add(ch);
        }
    }

    /** A character from the table; one it lacks gets strokes from its code point and 五行 by that number. */
    static Ch ch(String c) {
        Ch ch = TABLE.get(c);
        if (ch != null) return ch;
        ch = new Ch();
        ch.c = c; ch.py = "?"; ch.sex = "n"; ch.meaning = "";
        // Characters outside the table get strokes from their code point (2 to 21) instead of a 康熙
        // stroke count, so the 五格 of such names do not match a stroke dictionary's.
        ch.strokes = 2 + c.codePointAt(0) % 20;
        ch.wx = numberWx(ch.strokes);
        return ch;
    }

    static List<Ch> chars(String s) {
        List<Ch> list = new ArrayList<>();
        s.codePoints().forEach(cp -> list.add(ch(new String(Character.toChars(cp)))));
        return list;
    }

    /** "yyyy-MM-dd HH:mm:ss" (also unpadded, hour optional) to {y, m, d, h}; null when not a date. */
    static int[] parseBirth(String s) {
        Matcher m = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})(?:\\D+(\\d{1,2}))?.*").matcher(s == null ? "" : s.trim());
        if (!m.matches()) return null;
        int[] b = {Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                m.group(4) == null ? 0 : Integer.parseInt(m.group(4))};
        try {
            LocalDate.of(b[0], b[1], b[2]); // refuses impossible dates such as 2月30日
            return b[3] <= 23 ? b : null;
        } catch (DateTimeException e) {
            return null;
        }
    }

    // ---------- 八字 ----------

    static final class Chart {
        Lunar lunar;
        EightChar ec;
        int[] count = new int[5];
        String xi, ji, sex, gl, yl;
    }

    static Chart chart(int[] b, String sex) {
        Chart c = new Chart();
        c.sex = sex;
        c.lunar = Solar.fromYmdHms(b[0], b[1], b[2], b[3], 0, 0).getLunar();
        c.ec = c.lunar.getEightChar();
        for (String p : PILLARS) for (char w : pillar(c.ec, p, "WuXing").toCharArray()) c.count[WX.indexOf(w)]++;
        int min = 0, max = 0;
        for (int i = 1; i < 5; i++) {
            if (c.count[i] < c.count[min]) min = i;
            if (c.count[i] > c.count[max]) max = i;
        }
        c.xi = WX.substring(min, min + 1); // 喜用神: the weakest element
        c.ji = WX.substring(max, max + 1); // 忌用神: the strongest one
        c.gl = b[0] + "年" + b[1] + "月" + b[2] + "日 " + b[3] + "时";
        c.yl = c.lunar.getYearInGanZhi() + "年" + c.lunar.getMonthInChinese() + "月" + c.lunar.getDayInChinese()
                + " " + c.lunar.getTimeZhi() + "时";
        return c;
    }

    /** EightChar's getYearGan(), getDayNaYin() and so on, by pillar and part; lists are joined. */
    @SuppressWarnings("unchecked")
    static String pillar(EightChar ec, String pillar, String part) {
        try {
            Object v = EightChar.class.getMethod("get" + pillar + part).invoke(ec);
            return v instanceof List ? String.join("", (List<String>) v) : String.valueOf(v);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> orderInfo(Chart c) {
        return StubServer.map("sex", c.sex, "shengXiao", c.lunar.getYearShengXiao(), "gl", c.gl, "yl", c.yl,
                "xiYongShen", c.xi, "jiYongShen", c.ji);
    }

    // ---------- 起名 (get-name) ----------

    @SuppressWarnings("unchecked")
    static Map<String, Object> nameList(String surname, String sex, String nameType, int[] birth, String baziId) {
        Chart c = chart(birth, sex);
        Map<String, Object> info = orderInfo(c);
        StringBuilder bazi = new StringBuilder(), counts = new StringBuilder(), missing = new StringBuilder();
        for (String p : PILLARS) bazi.append(pillar(c.ec, p, "")).append(' ');
        for (int i = 0; i < 5; i++) {
            counts.append(WX.charAt(i)).append(c.count[i]).append(' ');
            if (c.count[i] == 0) missing.append(WX.charAt(i));
        }
        String dayGan = c.ec.getDayGan();
        info.put("jianPi", StubServer.map("tag", missing.length() == 0 ? "五行齐全" : "五行缺" + missing,
                "content", "八字：" + bazi.toString().trim() + "；五行个数：" + counts.toString().trim()
                        + "；日主" + dayGan + "，属" + pillar(c.ec, "Day", "WuXing").charAt(0) + "。"));
        List<Map<String, Object>> mingPan = new ArrayList<>();
        for (String row : ROWS) {
            Map<String, Object> r = new LinkedHashMap<>();
            for (int i = 0; i < 4; i++) r.put(PILLAR_KEYS[i], pillar(c.ec, PILLARS[i], row));
            mingPan.add(r);
        }
        info.put("mingPan", mingPan);
        info.put("notice", StubServer.map("title", "起名建议",
                "content", "八字五行中" + c.xi + "最弱、" + c.ji + "最旺，取名宜用五行属" + c.xi + "的字，少用属" + c.ji + "的字。"));
        info.put("bazi_id", baziId);

        Random rnd = new Random((surname + "|" + sex + "|" + nameType + "|" + Arrays.toString(birth)).hashCode());
        List<Ch> pool = new ArrayList<>();
        for (Ch ch : GIVEN_CHARS) {
            if (("1".equals(sex) ? !"f".equals(ch.sex) : !"m".equals(ch.sex)) && !surname.contains(ch.c)) pool.add(ch);
        }
        List<Ch> sur = chars(surname);
        List<Object[]> scored = new ArrayList<>(); // {given chars, score}
        for (Ch a : pool) {
            if (!"2".equals(nameType)) {
                scored.add(new Object[]{List.of(a), pref(a, c) + rnd.nextDouble()});
                continue;
            }
            for (Ch b : pool) {
                if (a == b) continue;
                int[] g = wuGe(sur, List.of(a, b));
                // one character of the 喜用 element is enough; none of the 忌 one; 总格 and 三才 lucky
                double s = Math.max(pref(a, c), pref(b, c)) + (Math.min(pref(a, c), pref(b, c)) < 0 ? -2 : 0)
                        + (lucky(g[4]) ? 1 : 0) + (sanCaiScore(g) > 0 ? 1 : 0);
                scored.add(new Object[]{List.of(a, b), s + 2 * rnd.nextDouble()});
            }
        }
        scored.sort(Comparator.comparingDouble(o -> -(double) o[1]));
        List<Map<String, Object>> tjm = new ArrayList<>();
        for (Object[] o : scored.subList(0, Math.min(60, scored.size()))) {
            List<Ch> full = new ArrayList<>(sur);
            full.addAll((List<Ch>) o[0]);
            tjm.add(nameOf(full));
        }
        return StubServer.map("info", info, "tjm", tjm);
    }

    /** How well a character suits the chart: its element is the 喜用神 (+2), feeds it (+1), or is the 忌 (-2). */
    static int pref(Ch ch, Chart c) {
        int w = WX.indexOf(ch.wx), xi = WX.indexOf(c.xi);
        return ch.wx.equals(c.xi) ? 2 : ch.wx.equals(c.ji) ? -2 : (w + 1) % 5 == xi ? 1 : 0;
    }

    /** jiMing (full name), pinYin (one space-separated part a character), wuXing (one element a character). */
    static Map<String, Object> nameOf(List<Ch> full) {
        StringBuilder name = new StringBuilder(), wx = new StringBuilder();
        List<String> py = new ArrayList<>();
        for (Ch ch : full) {
            name.append(ch.c);
            py.add(ch.py);
            wx.append(ch.wx);
        }
        return StubServer.map("jiMing", name.toString(), "pinYin", String.join(" ", py), "wuXing", wx.toString());
    }

    // ---------- 五格 / 三才 ----------

    /** {天格, 人格, 地格, 外格, 总格} from the strokes. */
    static int[] wuGe(List<Ch> sur, List<Ch> given) {
        int s = 0, g = 0;
        for (Ch ch : sur) s += ch.strokes;
        for (Ch ch : given) g += ch.strokes;
        int tian = sur.size() == 1 ? s + 1 : s;
        int ren = sur.get(sur.size() - 1).strokes + given.get(0).strokes;
        int di = given.size() == 1 ? g + 1 : g;
        int zong = s + g;
        int wai = zong - ren + (sur.size() == 1 ? 1 : 0) + (given.size() == 1 ? 1 : 0);
        return new int[]{tian, ren, di, wai, zong};
    }

    /** 数理五行 by the last digit: 1 2 木, 3 4 火, 5 6 土, 7 8 金, 9 0 水. */
    static String numberWx(int n) {
        return String.valueOf("水木木火火土土金金水".charAt(n % 10));
    }

    static boolean lucky(int n) {
        return LUCKY.contains(n > 81 ? (n - 1) % 80 + 1 : n);
    }

    /** a to b: 比和, a 生 b, b 生 a, a 克 b or b 克 a. */
    static String relation(String a, String b) {
        int i = WX.indexOf(a), j = WX.indexOf(b);
        if (i == j) return "比和";
        if ((i + 1) % 5 == j) return a + "生" + b;
        if ((j + 1) % 5 == i) return b + "生" + a;
        return (i + 2) % 5 == j ? a + "克" + b : b + "克" + a;
    }

    static int relationScore(String a, String b) {
        String r = relation(a, b);
        return r.equals("比和") ? 1 : r.contains("生") ? 2 : -2;
    }

    static int sanCaiScore(int[] g) {
        return relationScore(numberWx(g[0]), numberWx(g[1])) + relationScore(numberWx(g[1]), numberWx(g[2]));
    }

    static String luck(String a, String b) {
        String r = relation(a, b);
        return r + (r.equals("比和") ? "，平稳少波折。" : r.contains("克") ? "，多阻碍，需用心经营。" : "，相生顺遂，易得助力。");
    }

    // ---------- 名字详解 (detail / solution-detail) ----------

    static Map<String, Object> detail(String surname, String given, String sex, int[] birth) {
        Chart c = chart(birth, sex);
        List<Ch> sur = chars(surname), giv = chars(given), full = new ArrayList<>(sur);
        full.addAll(giv);
        int[] g = wuGe(sur, giv);
        String[] wx = new String[5];
        for (int i = 0; i < 5; i++) wx[i] = numberWx(g[i]);
        int sc = sanCaiScore(g);
        String jiXiong = sc >= 3 ? "大吉" : sc >= 1 ? "吉" : sc == 0 ? "平" : "凶";

        List<Map<String, Object>> ziyi = new ArrayList<>();
        for (Ch ch : giv) {
            ziyi.add(StubServer.map("title", ch.c + "（" + ch.py + "）", "content", "五行属" + ch.wx + "，" + ch.strokes
                    + "画。" + (ch.meaning.isEmpty() ? "字库未收录此字，五行按笔画数推算。" : "字义：" + ch.meaning + "。")));
        }
        List<Map<String, Object>> scwgxj = List.of(
                StubServer.map("title", "三才配置", "detail", wx[0] + wx[1] + wx[2] + "，" + jiXiong + "。"),
                StubServer.map("title", "成功运", "detail", "人格" + wx[1] + "与天格" + wx[0] + "：" + luck(wx[1], wx[0])),
                StubServer.map("title", "基础运", "detail", "人格" + wx[1] + "与地格" + wx[2] + "：" + luck(wx[1], wx[2])),
                StubServer.map("title", "社交运", "detail", "人格" + wx[1] + "与外格" + wx[3] + "：" + luck(wx[1], wx[3])));
        String[] keys = {"tian", "ren", "di", "wai", "zong"}, names = {"天格", "人格", "地格", "外格", "总格"};
        String[] roles = {"祖上传下的数，对本人影响较小", "主运，影响一生的性格与命运", "前运，影响少年时期",
                "副运，影响人际与外缘", "后运，影响中年以后"};
        Map<String, Object> wgxj = new LinkedHashMap<>();
        for (int i = 0; i < 5; i++) {
            String jx = lucky(g[i]) ? "吉" : "凶";
            wgxj.put(keys[i], StubServer.map("biHua", String.valueOf(g[i]), "jiXiong", jx, "content",
                    names[i] + "数理" + g[i] + "，五行属" + wx[i] + "，为" + jx + "数。" + names[i] + "为" + roles[i] + "。"));
        }
        int z = ZODIAC.indexOf(c.lunar.getYearShengXiao());
        String animal = ZODIAC.substring(z, z + 1);
        String xiYong = "属" + animal + "的人与" + zodiac(z + 4) + "、" + zodiac(z + 8) + "三合，与" + zodiac(13 - z)
                + "六合，名字宜用带有这些生肖字根的字。";
        String jiYong = "属" + animal + "的人与" + zodiac(z + 6) + "相冲，与" + zodiac(19 - z) + "相害，名字忌用带有这些生肖字根的字。";

        return StubServer.map(
                "name", nameOf(full),
                "orderInfo", orderInfo(c),
                "ziyi", ziyi,
                "sanCai", StubServer.map("TianGe", wx[0], "RenGe", wx[1], "DiGe", wx[2], "JiXiong", jiXiong),
                "scwgxj", StubServer.map("content", scwgxj),
                "xmwg", StubServer.map(
                        "wuGeNum", StubServer.map("tianNum", "" + g[0], "renNum", "" + g[1], "diNum", "" + g[2],
                                "waiNum", "" + g[3], "zongNum", "" + g[4]),
                        "wuGeWx", StubServer.map("tianWx", wx[0], "renWx", wx[1], "diWx", wx[2], "waiWx", wx[3],
                                "zongWx", wx[4])),
                "wgxj", wgxj,
                "zodiac", StubServer.map("xiYong", xiYong, "jiYong", jiYong));
    }

    static String zodiac(int i) {
        return String.valueOf(ZODIAC.charAt(((i % 12) + 12) % 12));
    }
}
