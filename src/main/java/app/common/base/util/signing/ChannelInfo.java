/*
 * Holds a channel string and a map of the remaining key-value entries; the constructor keeps the
 * map reference it is given.
 */
package app.common.base.util.signing;

import java.util.Map;

/**
 * 渠道信息：渠道号及签名块中的其余键值
 */
public final class ChannelInfo {
    public final String channel;
    public final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }
}
