/*
 * Drives the name-list and name-detail parsers with hand-built JSON replies and checks what they
 * return through a BaseCallback. feed clears the last outcome, passes the reply to the parser's
 * handleResponse, and stores either the success object in result or "code|msg" in error, and every
 * assertion reads those two fields. names builds a list reply with a seven-row chart and a chosen
 * number of names, so a test can vary the count or rename a key to break the reply.
 * AppUtils.collectedNames is shared static state that the list parser consults to mark collected
 * names, so each test sets it before feeding.
 */
package com.daldenia.takename;

import static org.junit.Assert.*;

import app.net.callback.BaseCallback;
import app.net.callback.StringCallback;
import app.net.response.NameDetailParser;
import app.net.response.NameListParser;
import common.app.util.AppUtils;

import com.daldenia.takename.entity.BaZiEntity;
import com.daldenia.takename.entity.NameDetailEntity;
import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.entity.NamingEntity;
import com.daldenia.takename.entity.UserName;
import com.daldenia.takename.entity.WuGeEntity;
import com.daldenia.takename.ui.NameListActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.function.Function;

import org.junit.Test;

/** The naming and reading parsers on good and broken replies, and the VIP gate over their names. */
public class ParserTest extends AppTest {
    /**
     * feed clears both fields before each reply, so a value left by an earlier reply can't satisfy
     * a later assertion.
     */
    Object result;
    String error;

    /**
     * Every mingPan row carries the same four pillar values, so any differences in the output come
     * from the parser's own row labels. Each given name takes its character from a ten-character
     * string: count 4 yields 林一 to 林四, and a count above 10 would throw in charAt. Single quotes
     * become double quotes only at the end, which keeps the Java literals readable.
     */
    static String names(int count) {
        StringBuilder s = new StringBuilder("{'code':'200','data':{'info':{'sex':'2','jianPi':{'tag':'缺土'},'notice':{},'bazi_id':'42','mingPan':[");
        for (int i = 0; i < 7; i++) s.append(i > 0 ? "," : "").append("{'nianZhu':'Y','yueZhu':'M','riZhu':'D','shiZhu':'T'}");
        s.append("]},'tjm':[");
        for (int i = 0; i < count; i++) s.append(i > 0 ? "," : "").append("{'jiMing':'林" + "一二三四五六七八九十".charAt(i) + "','pinYin':'lín y','wuXing':'木水'}");
        return s.append("]}}").toString().replace('\'', '"');
    }

    /**
     * An empty code before the bar, as in "|解析名字数据错误", means the parser reported the failure
     * without a code.
     */
    void feed(Function<BaseCallback, StringCallback> parser, String reply) {
        result = error = null;
        parser.apply(new BaseCallback() {
            public void onSuccess(Object o) {
                result = o;
            }

            public void onError(String code, String msg) {
                error = code + "|" + msg;
            }
        }).handleResponse(reply, false);
    }

    @Test
    public void nameListParserReadsChartAndNamesAndReportsBrokenReplies() {
        UserName user = new UserName();
        user.xing = "林";
        // kept matches the third generated name and its bazi_id, so the parser should mark that
        // entry collected and copy its collectId onto it.
        NameEntity kept = new NameEntity();
        kept.name = "林三";
        kept.bazi_id = "42";
        kept.collectId = "c";
        AppUtils.collectedNames = new ArrayList<>();
        AppUtils.collectedNames.add(kept);
        feed(cb -> new NameListParser(user, cb), names(4));
        NamingEntity naming = (NamingEntity) result;
        // sex '2' comes back as 女 and the jianPi tag as baZiType. The first row is a header row
        // with a blank name, followed by one labelled row for each of the seven chart rows, some
        // of them also blank.
        StringBuilder rows = new StringBuilder(naming.sex + naming.baZiType);
        for (BaZiEntity r : naming.baZiEntities) rows.append(',').append(String.join(" ", r.name, r.year, r.month, r.day, r.time));
        assertEquals("女缺土, 年柱 月柱 日柱 时柱,天干 Y M D T,地支 Y M D T, Y M D T,藏干 Y M D T, Y M D T,纳音 Y M D T,星运 Y M D T", rows.toString());
        NameEntity third = naming.nameEntities.get(2);
        assertEquals("林三 lín y 林 42 true c", String.join(" ", third.name, third.pingYin, third.firstName, third.bazi_id,
                "" + third.isCollect, third.collectId));
        // 林二 has no match in collectedNames, so it stays unmarked.
        assertFalse(naming.nameEntities.get(1).isCollect);

        AppUtils.collectedNames = null; // not loaded and nobody logged in: nothing is loaded or marked
        feed(cb -> new NameListParser(user, cb), names(4));
        assertFalse(((NamingEntity) result).nameEntities.get(2).isCollect);
        assertNull(AppUtils.collectedNames);
        // Renaming tjm removes the key that the names are read from, and the parser reports this
        // without a code.
        feed(cb -> new NameListParser(user, cb), names(3).replace("tjm", "names"));
        assertEquals("|解析名字数据错误", error);
        // A non-200 code passes on the server's message, but this parser still gives an empty
        // code.
        feed(cb -> new NameListParser(user, cb), "{\"code\":\"400\",\"message\":\"请填写姓氏\"}");
        assertEquals("|请填写姓氏", error);
    }

    /**
     * A minimal detail reply that holds every section the parser requires, left empty wherever the
     * test doesn't care. wgxj lists 总格 first, adds an unknown extra key and leaves out 地格.
     */
    static final String DETAIL = ("{'code':'200','data':{'name':{},'orderInfo':{},'ziyi':[],'sanCai':{},'scwgxj':{'content':[]},"
            + "'xmwg':{'wuGeNum':{},'wuGeWx':{}},'zodiac':{},'wgxj':{'zong':{'biHua':'13','jiXiong':'吉','content':'Z'},"
            + "'tian':{'biHua':'5'},'ren':{'biHua':'12','jiXiong':'凶'},'extra':{},'wai':{'biHua':'2'}}}}").replace('\'', '"');

    @Test
    public void nameDetailParserKeepsWuGeSlotsAndReportsBrokenReplies() {
        feed(NameDetailParser::new, DETAIL);
        StringBuilder wuGe = new StringBuilder(); // fixed slots whatever the reply's order; 地格 is missing here
        // The slots come out in the order 天 地 人 外 总 whatever the reply's key order. The parser
        // adds each biHuaDesc label, missing fields print as empty, and extra is ignored.
        for (WuGeEntity e : ((NameDetailEntity) result).wuGeEntities) wuGe.append(e == null ? "-" : e.name + e.biHuaDesc + e.biHua + e.jiXiong + e.content).append(' ');
        assertEquals("天格祖传5 - 人格主体12凶 外格晚年2 总格中年13吉Z ", wuGe.toString());

        // Dropping the zodiac section is enough to make the whole detail parse fail.
        feed(NameDetailParser::new, DETAIL.replace("zodiac", "animal"));
        assertEquals("|解析名字详情数据错误", error);
        // Unlike the list parser, the detail parser passes the server's code, 404, through to
        // onError.
        feed(NameDetailParser::new, "{\"code\":\"404\",\"message\":\"命盘不存在\"}");
        assertEquals("404|命盘不存在", error);
        feed(NameDetailParser::new, "<html>502 Bad Gateway</html>"); // not JSON: still reported
        assertEquals("|数据有误，解析失败", error);
    }

    @Test
    public void vipGateWithFewerNamesThanAPage() {
        UserName user = new UserName();
        AppUtils.collectedNames = new ArrayList<>();
        feed(cb -> new NameListParser(user, cb), names(7));
        // Without VIP, all seven names are listed.
        assertEquals(7, NameListTest.open((NamingEntity) result).jmFragment.nameList.size());
        login("13800000011");
        becomeVip();
        NameListActivity vip = NameListTest.open((NamingEntity) result);
        // For a VIP with fewer names than a page, tapping next must still show seven distinct
        // names, with no repeats.
        vip.jmFragment.nextButton.performClick();
        assertEquals(7, new HashSet<>(vip.jmFragment.nameList).size());
    }
}
