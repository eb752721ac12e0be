package io.gitee.coolfiv.nsqclient;

/**
 * Stand-in: the NSQ client's producer, over the brainlag client.
 */
public class NSQProducer extends com.github.brainlag.nsq.NSQProducer {
}
