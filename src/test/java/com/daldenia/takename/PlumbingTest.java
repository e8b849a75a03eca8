/*
 * Checks the shared HTTP layer, HttpClientWrapper with its JsonCallback and StringCallback,
 * against local HttpServer instances and AppTest's server. The qiming.server system property
 * decides where requests go. Tests point it at a local echo server or a failing server, and switch
 * it back to server.baseUrl() whenever a real login is needed. Heard records whichever callback
 * fires, and each test polls with waitFor until a code appears because replies arrive
 * asynchronously. The file also covers the APK channel id, the 401 logout path, and the network
 * events that NetWorkStateReceiver posts on EventBus.
 */
package com.daldenia.takename;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.apk.channel.ApkChannelUtils;
import app.net.callback.HttpClientWrapper;
import app.net.callback.JsonCallback;
import app.net.callback.StringCallback;
import app.util.UserPrefs;

import com.daldenia.takename.entity.User;
import com.daldenia.takename.entity.WifiEntity;
import com.daldenia.takename.service.NetWorkStateReceiver;
import com.daldenia.takename.ui.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** The request plumbing every job rests on. */
public class PlumbingTest extends AppTest {

    /** What a callback heard: "ok" or the failure code, then the message or data. */
    static final class Heard {
        /**
         * The fields are volatile because callbacks write them while the test thread reads them
         * inside waitFor.
         */
        volatile String code, text;

        /**
         * Both builders write the same two fields. A success always sets code to "ok", so a
         * failure code can't be mistaken for success.
         */
        JsonCallback<String> json() {
            return new JsonCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    code = "ok";
                    text = data;
                }

                @Override
                public void onFailure(String c, String msg) {
                    code = c;
                    text = msg;
                }
            };
        }

        StringCallback string() {
            return new StringCallback() {
                @Override
                public void onSuccess(String body) {
                    code = "ok";
                    text = body;
                }

                @Override
                public void onFailure(String c, String msg) {
                    code = c;
                    text = msg;
                }
            };
        }
    }

    /**
     * An empty form is enough, because these tests check only headers, status handling and
     * callbacks, not what is posted.
     */
    static FormBody form() {
        return new FormBody.Builder().build();
    }

    @Test
    public void authHeaderNamesAppChannelAndLoggedInUser() throws Exception {
        List<String> headers = new ArrayList<>();
        // Port 0 lets the OS choose a free port, and base() reads that port back.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", ex -> {
            // Headers are recorded in arrival order, so get(0) belongs to the anonymous request
            // and get(1) to the logged-in one.
            headers.add(ex.getRequestHeaders().getFirst("authentication"));
            byte[] body = "{\"code\":\"200\",\"message\":\"\",\"data\":\"\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        echo.start();
        try {
            // The request URL names another host, but the property sends the call to the echo
            // server.
            System.setProperty("qiming.server", base(echo));
            Heard heard = new Heard();
            HttpClientWrapper.getInstance().postString("https://app.service.example/api/v1/user-info", form(), heard.string());
            waitFor(() -> heard.code != null);
            // no signing block in the installed APK: channel "0"
            assertEquals("10001-0-qm-secret", decode(headers.get(0)));

            // Logging in must reach the real test server, so the property is switched there for
            // the login and then back to the echo server.
            System.setProperty("qiming.server", server.baseUrl());
            String userId = login("13900000001");
            System.setProperty("qiming.server", base(echo));
            // code is reset so that waitFor waits for the second reply instead of seeing the
            // first.
            heard.code = null;
            HttpClientWrapper.getInstance().postJson("https://app.service.example/api/v1/user-info", form(), heard.json());
            waitFor(() -> heard.code != null);
            // Once logged in, the header appends the user id and the saved token to the anonymous
            // value, each joined by a hyphen.
            assertEquals("10001-0-qm-secret-" + userId + "-" + UserPrefs.getToken(), decode(headers.get(1)));
        } finally {
            echo.stop(0);
        }
    }

    static String base(HttpServer s) {
        return "http://" + s.getAddress().getHostString() + ":" + s.getAddress().getPort();
    }

    static String decode(String header) {
        // The header must be "user " followed by Base64 with no line break, so an encoder that
        // wraps lines would fail here. substring(5) skips the prefix.
        assertTrue(header, header.startsWith("user ") && !header.contains("\n"));
        return new String(Base64.getDecoder().decode(header.substring(5)), StandardCharsets.UTF_8);
    }

    @Test
    public void channelIsZeroWhenTheApkHasNoSigningBlock() throws Exception {
        // Builds a zip with only a manifest entry and no signing block. Pointing sourceDir at it
        // makes getChannelId read this file.
        File apk = File.createTempFile("plain", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[64]);
        }
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("0", ApkChannelUtils.getChannelId(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void unauthorizedReplyClearsUserAndOpensLogin() {
        Heard[] heard = {new Heard(), new Heard()};
        // The same check runs once for each callback type: pass 0 uses JSON and pass 1 uses
        // string. Each pass saves the expired token and user again because the previous pass
        // cleared them.
        for (int i = 0; i < 2; i++) {
            UserPrefs.saveToken("expired-token");
            User stale = new User();
            stale.id = "1";
            stale.name = "旧用户";
            UserPrefs.saveUser(stale);
            if (i == 0) {
                HttpClientWrapper.getInstance().postJson("https://app.service.example/api/v1/user-info", form(), heard[0].json());
            } else {
                HttpClientWrapper.getInstance().postString("https://app.service.example/api/v1/user-info", form(), heard[1].string());
            }
            Heard h = heard[i];
            waitFor(() -> h.code != null);
            // A 401 must show the login toast, empty the token, clear the saved user and start
            // LoginActivity.
            assertEquals("401", h.code);
            assertEquals("未登录，请先登录", lastToast());
            assertEquals("", UserPrefs.getToken());
            assertNull(UserPrefs.getUser().name);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            // NEW_TASK is required because the start comes from the application context rather
            // than from an activity.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }

        // After a fresh login the same request succeeds, and the reply carries the phone number
        // with its middle digits masked.
        login("13900000002");
        Heard after = new Heard();
        HttpClientWrapper.getInstance().postString("https://app.service.example/api/v1/user-info", form(), after.string());
        waitFor(() -> after.code != null);
        assertEquals("ok", after.code);
        assertTrue(after.text.contains("139****0002"));
    }

    @Test
    public void httpErrorOrNoConnectionReachesTheFailureCallback() throws Exception {
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        broken.createContext("/", ex -> {
            // The server answers 500 with no body, since a length of -1 means no response body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        broken.start();
        System.setProperty("qiming.server", base(broken));
        Heard json = new Heard(), string = new Heard();
        HttpClientWrapper.getInstance().postJson("https://api.example/api/v1/get-config", form(), json.json());
        HttpClientWrapper.getInstance().postString("https://api.example/api/v1/get-config", form(), string.string());
        waitFor(() -> json.code != null && string.code != null);
        // For the same HTTP error the JSON callback reports code 2 and the string callback code 3.
        // Both give the same message, which is also shown as a toast.
        assertEquals("2 服务器繁忙", json.code + " " + json.text);
        assertEquals("3 服务器繁忙", string.code + " " + string.text);
        assertEquals("服务器繁忙", lastToast());

        // The property still points at the stopped server, so the next connection is refused. This
        // is reported as code 2 with the network message.
        broken.stop(0);
        Heard refused = new Heard();
        HttpClientWrapper.getInstance().postJson("https://api.example/api/v1/get-config", form(), refused.json());
        waitFor(() -> refused.code != null);
        assertEquals("2 请求连接失败，请检查网络", refused.code + " " + refused.text);
    }

    /** Collects the network events the receiver posts. */
    public static final class Events {
        /**
         * Flags are kept in the order they are posted, one for each onReceive call.
         */
        final List<String> flags = new ArrayList<>();

        @Subscribe
        public void on(WifiEntity entity) {
            flags.add(entity.flag);
        }
    }

    @Test
    public void networkReceiverPrefersWifiThenDataElseNone() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            // Each pair is {wifi connected, mobile connected}, and the expected flags follow in
            // order: {F,T} gives data_ok, {T,T} and {T,F} give wifi_ok, and {F,F} gives http_no.
            boolean[][] wifiData = {{false, true}, {true, true}, {true, false}, {false, false}};
            for (boolean[] c : wifiData) {
                // Networks are cleared each round so that only this round's pair is seen.
                shadowOf(cm).clearAllNetworks();
                shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), info(ConnectivityManager.TYPE_WIFI, "WIFI", c[0]));
                shadowOf(cm).addNetwork(ShadowNetwork.newInstance(2), info(ConnectivityManager.TYPE_MOBILE, "MOBILE", c[1]));
                shadowOf(cm).addNetwork(ShadowNetwork.newInstance(3), null); // gone since the listing: no info
                new NetWorkStateReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        } finally {
            // Unregistering in finally keeps this subscriber off the shared default bus even if a
            // receive call throws.
            EventBus.getDefault().unregister(events);
        }
        assertEquals(List.of(WifiEntity.data_ok, WifiEntity.wifi_ok, WifiEntity.wifi_ok, WifiEntity.http_no), events.flags);
    }

    /**
     * Builds an available NetworkInfo of the given type whose state is CONNECTED or DISCONNECTED.
     * The factory takes no type name, so the name is written straight into the field.
     */
    static NetworkInfo info(int type, String name, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", name); // as Android names it
        return info;
    }
}
