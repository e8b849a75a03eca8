package com.daldenia.takename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.net.callback.LegalLinks;
import app.ui.fragment.MineFragment;
import app.util.UserPrefs;

import com.daldenia.qiming.R;
import com.daldenia.takename.scheme.DispatcherActivity;
import com.daldenia.takename.ui.LoginActivity;
import com.daldenia.takename.ui.MainActivity;
import com.daldenia.takename.ui.WebActivity;

import common.app.util.AppUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Legal pages in WebActivity, and the app's own links through one dispatcher. */
public class WebLinkTest extends AppTest {

    /** Opens the WebActivity an intent names; returns "title url" as it shows and loads them. */
    static String open(Intent intent) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // getLastLoadedUrl gives the URL WebActivity asked its WebView to load, so the URL must
        // come from the intent.
        return web.titleView.getText() + " " + shadowOf(web.webView).getLastLoadedUrl();
    }

    @Test
    public void legalPagesOpenFromMineAndFromTheLoginScreen() {
        // Both URLs are emptied so that the wait below only ends once MainActivity has fetched
        // them again from get-agreement.
        LegalLinks.userAgreementUrl = LegalLinks.privacyPolicyUrl = "";
        UserPrefs.editor.putString("privacy", "true").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> !LegalLinks.privacyPolicyUrl.isEmpty());
        main.findViewById(R.id.ll_my).performClick();
        // Index 2 of main.fragments is the Mine fragment, as the cast requires.
        MineFragment mine = (MineFragment) main.fragments.get(2);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        // The stub builds agreement URLs from the request's Host header, so they start with the
        // server's base URL.
        String base = server.baseUrl();

        mine.rootView.findViewById(R.id.fl_myXy).performClick();
        assertEquals("用户协议 " + base + "/agreement/user", open(shadowOf(main).getNextStartedActivity()));
        mine.rootView.findViewById(R.id.fl_myZc).performClick();
        assertEquals("隐私政策 " + base + "/agreement/privacy", open(shadowOf(main).getNextStartedActivity()));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spanned text = (Spanned) login.agreeView.getText();
        // The text each span covers decides which page it must open: 用户协议 the user agreement, any
        // other text the privacy policy.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            String words = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(login.agreeView);
            assertEquals(words + " " + base + (words.equals("用户协议") ? "/agreement/user" : "/agreement/privacy"),
                    open(shadowOf(login).getNextStartedActivity()));
        }
        // Exactly two spans, so the loop above checked both pages.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
    }

    @Test
    public void appLinksOpenInWebActivityThroughTheDispatcher() throws Exception {
        // The page carries its own query; opening it unchanged shows the dispatcher keeps the
        // decoded url parameter whole.
        String page = server.baseUrl() + "/agreement/privacy?from=link&x=1";
        // Encoding keeps the inner URL's ? and & from splitting the outer link's query, and the
        // #top fragment stays on the outer link only.
        String link = "qiming://web?name=" + URLEncoder.encode("隐私政策", StandardCharsets.UTF_8) + "&url="
                + URLEncoder.encode(page, StandardCharsets.UTF_8) + "#top";
        DispatcherActivity dispatcher = Robolectric.buildActivity(DispatcherActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The dispatcher finishes itself once it has started WebActivity.
        assertTrue(dispatcher.isFinishing());
        assertEquals("隐私政策 " + page, open(shadowOf(dispatcher).getNextStartedActivity()));

        // links met inside a page go to the same dispatcher
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        // Without a name extra, the title falls back to 返回, which also becomes the title of pages
        // opened from inside.
        assertEquals("返回", web.titleView.getText().toString());
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        WebView view = web.webView;
        // true means the WebView does not load the link itself; the app link starts a new
        // WebActivity instead.
        assertTrue(client.shouldOverrideUrlLoading(view, "qiming://web?url=" + URLEncoder.encode(page, StandardCharsets.UTF_8)));
        assertEquals("返回 " + page, open(shadowOf(web).getNextStartedActivity()));
        // An http URL of the server loads in the same WebView and starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(view, server.baseUrl() + "/agreement/user"));
        assertEquals(server.baseUrl() + "/agreement/user", shadowOf(view).getLastLoadedUrl());
        assertNull(shadowOf(web).getNextStartedActivity());
        // Other schemes are handed to the system as an ACTION_VIEW intent with the link as data.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " tel:10086", outside.getAction() + " " + outside.getData());

        // a link of another scheme, or of ours without a url, is not the dispatcher's
        assertFalse(AppUtils.dispatchLink(web, Uri.parse("https://example.com/?url=x")));
        assertFalse(AppUtils.dispatchLink(web, Uri.parse("qiming://web?name=x")));
    }
}
