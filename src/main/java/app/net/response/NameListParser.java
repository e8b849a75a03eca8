/*
 * Parses the recommended-names response into a NamingEntity, which holds the birth chart, a notice
 * and a list of candidate NameEntity objects. It then makes sure the candidates get marked against
 * the user's collected names. If the shared collected list has not been loaded and a token exists,
 * it first loads that list through ListAddCallback and then NameListSaveCallback. If the list is
 * already loaded and not empty, it marks the candidates at once. Finally it passes the
 * NamingEntity to the wrapped callback.
 */
package app.net.response;

import com.daldenia.takename.entity.BaZiEntity;
import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.entity.NamingEntity;
import com.daldenia.takename.entity.UserName;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.app.util.AppUtils;
import app.apk.channel.ApkChannelUtils;
import app.net.callback.BaseCallback;
import app.net.callback.StringCallback;
import app.util.UserPrefs;

public final class NameListParser extends StringCallback {

    public final UserName user;
    public final BaseCallback callback;

    public NameListParser(UserName user, BaseCallback callback) {
        this.user = user;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            // "tjm" is read before anything else, so a response without it fails before the chart
            // is built.
            JSONArray tuiJianArray = data.getJSONArray("tjm");
            JSONObject apiInfo = data.getJSONObject("info");
            NamingEntity naming = new NamingEntity();
            naming.chineseZodiac = ApkChannelUtils.getJsonString(apiInfo, "shengXiao");
            // As in the detail parser, only "1" means male.
            naming.sex = "1".equals(ApkChannelUtils.getJsonString(apiInfo, "sex")) ? "男" : "女";
            naming.gongLi = ApkChannelUtils.getJsonString(apiInfo, "gl");
            naming.nongLi = ApkChannelUtils.getJsonString(apiInfo, "yl");
            naming.xiShen = ApkChannelUtils.getJsonString(apiInfo, "xiYongShen");
            naming.jiShen = ApkChannelUtils.getJsonString(apiInfo, "jiYongShen");
            final JSONObject baZiObj = apiInfo.getJSONObject("jianPi");
            naming.baZiType = ApkChannelUtils.getJsonString(baZiObj, "tag");
            naming.baZiDesc = ApkChannelUtils.getJsonString(baZiObj, "content");
            // A header row with the pillar titles goes first, so baZiEntities always has one more
            // row than "mingPan".
            final BaZiEntity baZiTitle = new BaZiEntity();
            baZiTitle.name = "";
            baZiTitle.year = "年柱";
            baZiTitle.month = "月柱";
            baZiTitle.day = "日柱";
            baZiTitle.time = "时柱";
            naming.baZiEntities.add(baZiTitle);
            final JSONArray baZiArray = apiInfo.getJSONArray("mingPan");
            for (int i = 0; i < baZiArray.length(); i++) {
                final JSONObject baZi = baZiArray.getJSONObject(i);
                final BaZiEntity bazi = new BaZiEntity();
                // Row labels depend on position. Rows 2 and 4 get an empty label, and rows past
                // index 6 keep whatever name BaZiEntity starts with. For example, seven rows give
                // the labels 天干, 地支, blank, 藏干, blank, 纳音 and 星运.
                if (i == 2 || i == 4) {
                    bazi.name = "";
                } else if (i == 0) {
                    bazi.name = "天干";
                } else if (i == 1) {
                    bazi.name = "地支";
                } else if (i == 3) {
                    bazi.name = "藏干";
                } else if (i == 5) {
                    bazi.name = "纳音";
                } else if (i == 6) {
                    bazi.name = "星运";
                }
                bazi.year = ApkChannelUtils.getJsonString(baZi, "nianZhu");
                bazi.month = ApkChannelUtils.getJsonString(baZi, "yueZhu");
                bazi.day = ApkChannelUtils.getJsonString(baZi, "riZhu");
                bazi.time = ApkChannelUtils.getJsonString(baZi, "shiZhu");
                naming.baZiEntities.add(bazi);
            }
            final JSONObject notice = apiInfo.getJSONObject("notice");
            naming.title = ApkChannelUtils.getJsonString(notice, "title");
            naming.desc = ApkChannelUtils.getJsonString(notice, "content");
            for (int i = 0; i < tuiJianArray.length(); i++) {
                final JSONObject object = tuiJianArray.getJSONObject(i);
                final NameEntity entity = new NameEntity();
                entity.name = ApkChannelUtils.getJsonString(object, "jiMing");
                entity.wuXing = ApkChannelUtils.getJsonString(object, "wuXing");
                entity.pingYin = ApkChannelUtils.getJsonString(object, "pinYin");
                // Every candidate takes the same bazi_id, read from "info" and not from the
                // candidate's own object.
                entity.bazi_id = ApkChannelUtils.getJsonString(apiInfo, "bazi_id");
                // The surname is taken from the request's user and not from the response.
                entity.firstName = user.xing;
                naming.nameEntities.add(entity);
            }

            final List<NameEntity> list = naming.nameEntities;
            final List<NameEntity> myNames = AppUtils.collectedNames;
            // A null list means collected names were never loaded. Without a token nothing is
            // loaded and no candidate is marked.
            if (myNames == null) {
                NameListSaveCallback saveCallback = new NameListSaveCallback(list);
                if (!ApkChannelUtils.isBlank(UserPrefs.getToken())) {
                    // The save callback marks the list only after ListAddCallback has stored the
                    // loaded collection in AppUtils.collectedNames. The false argument is passed
                    // through to loadNameList unchanged.
                    AppUtils.loadNameList(new ListAddCallback(saveCallback), false);
                }
            } else if (myNames.size() > 0) {
                AppUtils.setNameList(list);
            }

            // This callback runs after the load is started, not after it has ended, so the
            // candidates may be marked only later if loadNameList answers asynchronously.
            if (callback != null) {
                callback.onSuccess(naming);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError("", "解析名字数据错误");
            }
        }
    }

    @Override
    public void onFailure(String code, String errorMsg) {
        if (callback != null) {
            callback.onError("", errorMsg);
        }
    }
}
