package io.gitee.coolfiv.nsqclient.lookup;

/**
 * Stand-in: the NSQ client's HTTP lookup, over the brainlag client.
 */
public class DefaultNSQLookup extends com.github.brainlag.nsq.lookup.DefaultNSQLookup implements NSQLookup {
}
