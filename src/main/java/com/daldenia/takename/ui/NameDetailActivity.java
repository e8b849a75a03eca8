/*
 * Shows the full analysis of one name and lets the user share the whole scrolling page as an
 * image. setContentLayout reads the name, the request type and an optional ready detail from the
 * intent. With a detail it binds at once; otherwise it posts a request handled by NameDetailParser
 * and a NameDetailCallback that receives this activity. bindDetail builds the text for the birth
 * data, the character meanings, the sancai and wuge sections and the zodiac notes, adding colour
 * and bold through SpanUtil.
 */
package com.daldenia.takename.ui;

import common.app.util.AppUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.HttpClientWrapper;
import app.net.response.NameDetailParser;
import app.ui.callback.NameDetailCallback;
import app.util.ShareUtil;
import app.util.SpanUtil;

import okhttp3.FormBody;

import com.daldenia.qiming.R;
import com.daldenia.takename.base.BaseActivity;
import com.daldenia.takename.entity.NameDetailEntity;
import com.daldenia.takename.entity.NameEntity;
import com.daldenia.takename.entity.SanCaiEntity;
import com.daldenia.takename.entity.ZiYiEntity;
import com.daldenia.takename.widget.MediumTextView;
import com.daldenia.takename.widget.NameView;
import com.daldenia.takename.widget.WuGeView;

import java.util.ArrayList;
import java.util.List;

public class NameDetailActivity extends BaseActivity {

    public TextView nameTypeView, //类型
            birthdayDescView, //生日
            ziXingDescView, //字形
            sanCaiTypeView, sanCaiDescView,// 三才类型 三才描述
            wuGeTianView, wuGeDiView, wuGeRenView, wuGeWaiView, wuGeZongView,//五格
            zodiacDescView; //生肖

    public MediumTextView sanCaiTian, sanCaiDi, sanCaiRen,
            wuGeTian, wuGeDi, wuGeRen, wuGeWai, wuGeZong,
            zodiacText; //生肖

    /**
     * Name from the intent extra "name"; it is needed to build a request when no detail was passed
     * in.
     */
    public NameEntity nameEntity;
    /**
     * Ready detail from the intent, or null, in which case bindDetail returns early.
     */
    public NameDetailEntity detailEntity;
    public int type; //请求类型：1 按 bazi_id 获取详情，其它按性别和生日获取
    public NameView nameView;

    public View sanCaiLayout;
    public View wuGeLayout;
    public ScrollView scrollView; //滚动布局
    public WuGeView wuGeView; //自定义wuGeView

    @Override
    public void initData() {
        if (titleView != null) titleView.setText("详情");
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_name_detail);

        Intent intent = getIntent();
        // Each extra is read in its own try, so a failed read leaves only that field at its Java
        // default without stopping the others.
        try {
            nameEntity = (NameEntity) intent.getSerializableExtra("name");
        } catch (Exception e) {
        }
        try {
            // Defaults to 1 when the extra is missing, which picks the bazi_id request below; type
            // stays 0 only if this read throws.
            type = intent.getIntExtra("type", 1);
        } catch (Exception e) {
        }
        try {
            detailEntity = (NameDetailEntity) intent.getSerializableExtra("NameDetailEntity");
        } catch (Exception e) {
        }

        sanCaiLayout = findViewById(R.id.ll_sanCai_layout);
        wuGeLayout = findViewById(R.id.ll_name_detail_wuGe);
        scrollView = findViewById(R.id.sl_name_detail);
        // backImage is reused for the right title icon, which on this screen works as the share
        // button.
        backImage = findViewById(R.id.iv_title_right);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //把整个滚动布局绘制成图片
                // Adds up the children's full heights instead of using the visible height, so the
                // image covers all the scroll content.
                int height = 0;
                for (int i = 0; i < scrollView.getChildCount(); i++) {
                    height += scrollView.getChildAt(i).getHeight();
                }

                // The bitmap is the scroll view's width by the summed height at 2 bytes per pixel
                // in RGB_565, so 1080 x 3000 takes about 6.5 MB. A width or height of zero makes
                // createBitmap throw.
                Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
                final Canvas canvas = new Canvas(bitmap);
                scrollView.draw(canvas);
                ShareUtil.shareImageToWeChat(NameDetailActivity.this, bitmap);
            }
        });
        nameView = findViewById(R.id.name_detail_name);
        sanCaiTian = findViewById(R.id.mtv_detail_name_sanCaiTian);
        sanCaiDi = findViewById(R.id.mtv_detail_name_sanCaiDi);
        sanCaiRen = findViewById(R.id.mtv_detail_name_sanCaiRen);

        wuGeTian = findViewById(R.id.mtv_detail_name_wuGeNumberTian);
        wuGeDi = findViewById(R.id.mtv_detail_name_wuGeNumberDi);
        wuGeRen = findViewById(R.id.mtv_detail_name_wuGeNumberRen);
        wuGeWai = findViewById(R.id.mtv_detail_name_wuGeNumberWai);
        wuGeZong = findViewById(R.id.mtv_detail_name_wuGeNumberZong);
        zodiacText = findViewById(R.id.mtv_name_detail_chineseZodiac);


        nameTypeView = findViewById(R.id.tv_detail_nameType);
        birthdayDescView = findViewById(R.id.tv_name_detail_birthdayDesc);
        ziXingDescView = findViewById(R.id.tv_name_detail_ziXingDesc);
        sanCaiTypeView = findViewById(R.id.mtv_name_detail_sanCaiType);
        sanCaiDescView = findViewById(R.id.tv_name_detail_sanCaiDesc);
        wuGeTianView = findViewById(R.id.tv_detail_name_wuGeTian);
        wuGeDiView = findViewById(R.id.tv_detail_name_wuGeDi);
        wuGeRenView = findViewById(R.id.tv_detail_name_wuGeRen);
        wuGeWaiView = findViewById(R.id.tv_detail_name_wuGeWai);
        wuGeZongView = findViewById(R.id.tv_detail_name_wuGeZong);
        zodiacDescView = findViewById(R.id.tv_name_detail_chineseZodiacDesc);

        wuGeView = findViewById(R.id.wv_name_detail_wuGeDesc);

        // The sancai and wuge sections are hidden together whenever the ApkChannelUtils period
        // check returns true.
        boolean show = !ApkChannelUtils.isHuaweiWithinPeriod();
        sanCaiLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        wuGeLayout.setVisibility(show ? View.VISIBLE : View.GONE);

        //请求，获取数据并显示
        if (detailEntity == null) {
            // With neither a detail nor a name there is nothing to request, and the views stay
            // empty.
            if (nameEntity != null) {
                showLoading();

                NameDetailCallback nameDetailCallback = new NameDetailCallback(this);
                String url;

                FormBody.Builder builder = AppUtils.newFormBuilder();
                // Appending an empty string makes a null field post as the text "null" instead of
                // failing.
                builder.add("first_name", nameEntity.firstName + "");

                // last_name is whatever follows the first match of firstName in the full name.
                // Example: name "ABC" with firstName "A" gives index 0 and last_name "BC". If
                // firstName is absent, indexOf returns -1, so for a one-character firstName the
                // whole name is sent.
                String name = nameEntity.name;
                int index = name.indexOf(nameEntity.firstName);

                builder.add("last_name", name.substring(index + nameEntity.firstName.length()) + "");
                // type 1 sends bazi_id; any other value sends sex and the time field as birthday
                // to a different endpoint.
                if (type == 1) {
                    builder.add("bazi_id", nameEntity.bazi_id + "");
                    url = "https://backend.example/api/qm/detail";
                } else {
                    builder.add("sex", nameEntity.sex + "");
                    builder.add("birthday", nameEntity.time + "");
                    url = "https://backend.example/api/qm/solution-detail";
                }
                //获取详情
                HttpClientWrapper.getInstance().postString(
                        url,
                        builder.build(),
                        new NameDetailParser(nameDetailCallback)
                );
            }
        } else {
            //直接显示数据
            bindDetail();
        }
    }

    public void bindDetail() {
        // Guard for a call made before any detail exists.
        if (detailEntity == null) return;
        nameView.bindName(detailEntity.nameEntity, true);
        wuGeView.setData(detailEntity);

        String evaluation = "综合评价：" + detailEntity.scJiXiong;
        SpanUtil spanUtil = new SpanUtil(evaluation);
        // Each section's setText reads the static SpanUtil.spannable right after that section's
        // span calls, so the calls for one section must finish before the next section's SpanUtil
        // is created.
        SpanUtil.createColoredSpan(detailEntity.scJiXiong, evaluation, getResources().getColor(R.color.main_color));
        spanUtil.applyBold(detailEntity.scJiXiong, evaluation, 1);
        nameTypeView.setText(SpanUtil.spannable);

        String birthdayDesc = "性别：" + detailEntity.namingEntity.sex + "      生肖：" +
                detailEntity.namingEntity.chineseZodiac + "\n" + "公历生日：" +
                detailEntity.namingEntity.gongLi + "\n" + "农历生日：" +
                detailEntity.namingEntity.nongLi + "\n" + "喜用神：" +
                detailEntity.namingEntity.xiShen + "\n" + "忌用神：" +
                detailEntity.namingEntity.jiShen;
        birthdayDescView.setText(birthdayDesc);
        List<String> list = new ArrayList<>();
        String value = "";
        // Joins each entry's title and content with a newline, with newlines between entries but
        // none after the last; two entries give title1, content1, title2, content2 on four lines.
        for (int i = 0; i < detailEntity.ziYiEntities.size(); i++) {
            ZiYiEntity ziYiEntity = detailEntity.ziYiEntities.get(i);
            value += ziYiEntity.title + "\n" + ziYiEntity.content;
            if (i < detailEntity.ziYiEntities.size() - 1) value += "\n";
            // Titles are collected so that each can be made bold inside the joined text
            // afterwards.
            list.add(ziYiEntity.title);
        }
        SpanUtil ziYiSpan = new SpanUtil(value);
        for (int j = 0; j < list.size(); j++) {
            ziYiSpan.applyBold(list.get(j), value, 1);
        }
        ziXingDescView.setText(SpanUtil.spannable);

        sanCaiTypeView.setText(detailEntity.scJiXiong);

        sanCaiTian.setText(detailEntity.scTianGe);
        sanCaiDi.setText(detailEntity.scDiGe);
        sanCaiRen.setText(detailEntity.scRenGe);

        // The same list is reused for the sancai titles, so it is cleared first; otherwise the
        // ziyi titles would be made bold again.
        list.clear();
        String sanCaiDes = "";
        for (int i = 0; i < detailEntity.sanCaiEntities.size(); i++) {
            SanCaiEntity sanCaiEntity = detailEntity.sanCaiEntities.get(i);
            sanCaiDes += sanCaiEntity.title + "：" + sanCaiEntity.detail;
            if (i < detailEntity.sanCaiEntities.size() - 1) sanCaiDes += "\n";
            // The bold keys include the full-width colon, so they match the labels exactly as they
            // were joined above.
            list.add(sanCaiEntity.title + "：");
        }

        SpanUtil sanCaiSpan = new SpanUtil(sanCaiDes);
        for (int j = 0; j < list.size(); j++) {
            sanCaiSpan.applyBold(list.get(j), sanCaiDes, 1);
        }
        sanCaiDescView.setText(SpanUtil.spannable);

        //五格数字
        wuGeTian.setText(detailEntity.tianNum);
        wuGeDi.setText(detailEntity.diNum);
        wuGeRen.setText(detailEntity.renNum);
        wuGeWai.setText(detailEntity.waiNum);
        wuGeZong.setText(detailEntity.zongNum);

        //五格天地人外总
        wuGeTianView.setText(detailEntity.tianWx);
        wuGeDiView.setText(detailEntity.diWx);
        wuGeRenView.setText(detailEntity.renWx);
        wuGeWaiView.setText(detailEntity.waiWx);
        wuGeZongView.setText(detailEntity.zongWx);


        zodiacText.setText(detailEntity.namingEntity.chineseZodiac);
        // Puts the 喜： and 忌： headers each on their own line above their descriptions.
        String zodiacDes = "喜：\n" + detailEntity.shengXiaoDescXiYong + "\n" + "忌：\n" + detailEntity.shengXiaoDescJiYong;
        SpanUtil zodiacSpan = new SpanUtil(zodiacDes);
        // Both headers get the main colour and bold through the same SpanUtil instance before the
        // static spannable is read.
        zodiacSpan.applyColor("喜：", zodiacDes, getResources().getColor(R.color.main_color));
        zodiacSpan.applyBold("喜：", zodiacDes, 1);
        zodiacSpan.applyColor("忌：", zodiacDes, getResources().getColor(R.color.main_color));
        zodiacSpan.applyBold("忌：", zodiacDes, 1);
        zodiacDescView.setText(SpanUtil.spannable);
    }
}
