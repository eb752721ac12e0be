package io.gitee.coolfiv.nsqclient.lookup;

/**
 * Stand-in: the NSQ client's lookup type, over the brainlag client.
 */
public interface NSQLookup extends com.github.brainlag.nsq.lookup.NSQLookup {
}
