/*
 * Click listener for a name's collect button that toggles the collection on the server. A
 * collected name is removed by its collectId; an uncollected one is added with its name parts,
 * bazi_id, pinyin and wuXing as form fields. Replies go to UncollectCallback or CollectCallback
 * along with the clicked view.
 */
package app.ui.list;

import android.view.View;

import common.app.util.AppUtils;

import app.common.util.text.StringBuilderUtils;
import app.net.callback.HttpClientWrapper;
import app.net.response.CollectCallback;
import app.net.response.CollectParser;
import app.net.response.ResultCallback;
import app.net.response.UncollectCallback;

import okhttp3.FormBody;

import com.daldenia.takename.entity.NameEntity;

/**
 * 姓名列表中的收藏按钮单击监听器
 */
public class CollectClickListener implements View.OnClickListener {

    public CollectClickListener(NameListAdapter adapter, NameEntity name) {
        this.nameEntity = name;
    }

    public final NameEntity nameEntity;

    @Override
    public void onClick(View v) {
        // isCollect alone chooses between removing and adding, so the entity's flag must match the
        // server state when the button is clicked.
        if (this.nameEntity.isCollect) {
            final String collectId = this.nameEntity.collectId;
            // 已收藏时取消收藏
            final UncollectCallback resultCallback = new UncollectCallback(this.nameEntity, v);
            final FormBody.Builder formBuilder = AppUtils.newFormBuilder();
            // Concatenating with an empty string sends the text "null" when collectId is null.
            formBuilder.add("id", "" + collectId);
            HttpClientWrapper.getInstance().postString("https://app.service.example/api/qm/collection-del", formBuilder.build(), new ResultCallback(resultCallback));
        } else {
            final CollectCallback resultCallback = new CollectCallback(this.nameEntity, v);
            final FormBody.Builder formBuilder = AppUtils.newFormBuilder();
            final StringBuilder builder = StringBuilderUtils.appendAndAdd(new StringBuilder(), this.nameEntity.firstName, "", formBuilder, "first_name");
            final String name = this.nameEntity.name;
            // 名字中姓氏之后的部分作为 last_name
            formBuilder.add("last_name", builder.append(name.substring(name.indexOf(this.nameEntity.firstName) + this.nameEntity.firstName.length())).append("").toString());
            formBuilder.add("elements", StringBuilderUtils.appendAndAdd(StringBuilderUtils.appendAndAdd(new StringBuilder(), this.nameEntity.bazi_id, "", formBuilder, "bazi_id"), this.nameEntity.pingYin, "", formBuilder, "pinyin").append(this.nameEntity.wuXing).append("").toString());
            HttpClientWrapper.getInstance().postString("https://app.service.example/api/qm/collection", formBuilder.build(), new CollectParser(resultCallback));
        }
    }
}
