/*
 * Parses the name-detail response into a single NameDetailEntity and passes it to the wrapped
 * callback. onSuccess walks fixed sections of the "data" object in order: the name, the order's
 * birth chart, character meanings, the three talents (sanCai), the five grids (wuGe) with their
 * numbers, elements and explanations, and the zodiac text. Each section is read with getJSONObject
 * or getJSONArray, so a missing section throws JSONException and the whole parse fails with one
 * error message. onFailure forwards the network error unchanged.
 */
package app.net.response;

import com.daldenia.takename.entity.NameDetailEntity;
import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.entity.NamingEntity;
import com.daldenia.takename.entity.SanCaiEntity;
import com.daldenia.takename.entity.WuGeEntity;
import com.daldenia.takename.entity.ZiYiEntity;

import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.BaseCallback;
import app.net.callback.StringCallback;

public final class NameDetailParser extends StringCallback {

    public final BaseCallback callback;

    public NameDetailParser(BaseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");

            NameDetailEntity detail = new NameDetailEntity();

            // 名字
            NameEntity nameEntity = new NameEntity();
            JSONObject name = data.getJSONObject("name");
            // The response key "jiMing" holds the name text, while pinyin and the element use keys
            // named like the fields.
            nameEntity.name = ApkChannelUtils.getJsonString(name, "jiMing");
            nameEntity.pingYin = ApkChannelUtils.getJsonString(name, "pinYin");
            nameEntity.wuXing = ApkChannelUtils.getJsonString(name, "wuXing");
            detail.nameEntity = nameEntity;

            // 命盘
            NamingEntity namingEntity = new NamingEntity();
            JSONObject orderInfo = data.getJSONObject("orderInfo");
            // Only the string "1" maps to male. Any other value, including an absent one, maps to
            // female.
            namingEntity.sex = "1".equals(ApkChannelUtils.getJsonString(orderInfo, "sex")) ? "男" : "女";
            namingEntity.chineseZodiac = ApkChannelUtils.getJsonString(orderInfo, "shengXiao");
            namingEntity.gongLi = ApkChannelUtils.getJsonString(orderInfo, "gl");
            namingEntity.nongLi = ApkChannelUtils.getJsonString(orderInfo, "yl");
            namingEntity.xiShen = ApkChannelUtils.getJsonString(orderInfo, "xiYongShen");
            namingEntity.jiShen = ApkChannelUtils.getJsonString(orderInfo, "jiYongShen");
            detail.namingEntity = namingEntity;

            // 字义
            JSONArray ziYiArray = data.getJSONArray("ziyi");
            for (int i = 0; i < ziYiArray.length(); i++) {
                JSONObject object = ziYiArray.getJSONObject(i);
                ZiYiEntity ziYiEntity = new ZiYiEntity();
                ziYiEntity.title = ApkChannelUtils.getJsonString(object, "title");
                ziYiEntity.content = ApkChannelUtils.getJsonString(object, "content");
                detail.ziYiEntities.add(ziYiEntity);
            }

            // 三才
            JSONObject sanCai = data.getJSONObject("sanCai");
            // The three summary values come from "sanCai", while the explanation list comes from
            // the separate "scwgxj" object's "content" array.
            detail.scTianGe = ApkChannelUtils.getJsonString(sanCai, "TianGe");
            detail.scDiGe = ApkChannelUtils.getJsonString(sanCai, "DiGe");
            detail.scRenGe = ApkChannelUtils.getJsonString(sanCai, "RenGe");
            detail.scJiXiong = ApkChannelUtils.getJsonString(sanCai, "JiXiong");
            JSONArray sanCaiArray = data.getJSONObject("scwgxj").getJSONArray("content");
            for (int i = 0; i < sanCaiArray.length(); i++) {
                JSONObject object = sanCaiArray.getJSONObject(i);
                SanCaiEntity sanCaiEntity = new SanCaiEntity();
                sanCaiEntity.detail = ApkChannelUtils.getJsonString(object, "detail");
                sanCaiEntity.title = ApkChannelUtils.getJsonString(object, "title");
                detail.sanCaiEntities.add(sanCaiEntity);
            }

            // 五格
            JSONObject wugeObject = data.getJSONObject("xmwg");
            // The numbers and the elements of the five grids are read from two sibling objects
            // inside "xmwg". Each grid is read with its own key, so a gap in one does not shift
            // the others.
            JSONObject wuGeNum = wugeObject.getJSONObject("wuGeNum");
            detail.tianNum = ApkChannelUtils.getJsonString(wuGeNum, "tianNum");
            detail.renNum = ApkChannelUtils.getJsonString(wuGeNum, "renNum");
            detail.diNum = ApkChannelUtils.getJsonString(wuGeNum, "diNum");
            detail.zongNum = ApkChannelUtils.getJsonString(wuGeNum, "zongNum");
            detail.waiNum = ApkChannelUtils.getJsonString(wuGeNum, "waiNum");
            JSONObject wuGeWuXing = wugeObject.getJSONObject("wuGeWx");
            detail.tianWx = ApkChannelUtils.getJsonString(wuGeWuXing, "tianWx");
            detail.renWx = ApkChannelUtils.getJsonString(wuGeWuXing, "renWx");
            detail.diWx = ApkChannelUtils.getJsonString(wuGeWuXing, "diWx");
            detail.zongWx = ApkChannelUtils.getJsonString(wuGeWuXing, "zongWx");
            detail.waiWx = ApkChannelUtils.getJsonString(wuGeWuXing, "waiWx");

            // 五格详解
            JSONObject wuGeDetail = data.getJSONObject("wgxj");
            // The keys are not read in a fixed order, so each grid is placed in a fixed slot by
            // its key. The slot order is heaven, earth, person, outer and total: for example, a
            // "zong" entry goes to index 4 even if it is read first.
            Iterator<String> it = wuGeDetail.keys();
            // The array has exactly five slots. A grid missing from the response leaves a null in
            // its slot, and an unknown key builds an entity that is then thrown away.
            WuGeEntity[] wuGeEntities = new WuGeEntity[5];
            while (it.hasNext()) {
                final String key = it.next();
                final JSONObject object = wuGeDetail.getJSONObject(key);
                final WuGeEntity entity = new WuGeEntity();
                entity.biHua = ApkChannelUtils.getJsonString(object, "biHua");
                entity.jiXiong = ApkChannelUtils.getJsonString(object, "jiXiong");
                entity.content = ApkChannelUtils.getJsonString(object, "content");
                if ("tian".equals(key)) {
                    entity.name = "天格";
                    // The biHuaDesc labels are fixed texts chosen by key and do not come from the
                    // response.
                    entity.biHuaDesc = "祖传";
                    wuGeEntities[0] = entity;
                } else if ("di".equals(key)) {
                    entity.name = "地格";
                    entity.biHuaDesc = "早年";
                    wuGeEntities[1] = entity;
                } else if ("ren".equals(key)) {
                    entity.name = "人格";
                    entity.biHuaDesc = "主体";
                    wuGeEntities[2] = entity;
                } else if ("wai".equals(key)) {
                    entity.name = "外格";
                    entity.biHuaDesc = "晚年";
                    wuGeEntities[3] = entity;
                } else if ("zong".equals(key)) {
                    entity.name = "总格";
                    entity.biHuaDesc = "中年";
                    wuGeEntities[4] = entity;
                }
            }
            // Arrays.asList returns a fixed-size list backed by this array, so adding to or
            // removing from detail.wuGeEntities would throw.
            detail.wuGeEntities = Arrays.asList(wuGeEntities);

            // 生肖详解
            JSONObject shengXiao = data.getJSONObject("zodiac");
            detail.shengXiaoDescXiYong = ApkChannelUtils.getJsonString(shengXiao, "xiYong");
            detail.shengXiaoDescJiYong = ApkChannelUtils.getJsonString(shengXiao, "jiYong");

            if (callback != null) {
                callback.onSuccess(detail);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("", "解析名字详情数据错误");
            }
        }
    }

    @Override
    public void onFailure(String code, String errorMsg) {
        if (callback != null) {
            callback.onError(code, errorMsg);
        }
    }
}
