package io.gitee.coolfiv.nsqclient.callbacks;

/**
 * Stand-in: the NSQ client's message callback, over the brainlag client.
 */
public interface NSQMessageCallback extends com.github.brainlag.nsq.callbacks.NSQMessageCallback {
}
