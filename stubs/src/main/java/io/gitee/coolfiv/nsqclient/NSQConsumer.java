package io.gitee.coolfiv.nsqclient;

import io.gitee.coolfiv.nsqclient.callbacks.NSQMessageCallback;
import io.gitee.coolfiv.nsqclient.lookup.NSQLookup;

/**
 * Stand-in: the NSQ client's consumer, over the brainlag client.
 */
public class NSQConsumer extends com.github.brainlag.nsq.NSQConsumer {
    public NSQConsumer(NSQLookup lookup, String topic, String channel, NSQMessageCallback callback) {
        super(lookup, topic, channel, callback);
    }
}
