/*
 * Holds the settings bound under the nsq prefix: a lookup address and a produce address, each a
 * host and port, plus a topic and a channel name. The getters and setters only store and return
 * the fields, with no checks, so any setting left unset stays null, or 0 for a port.
 */
package io.gitee.coolfiv.nsq.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * NsqConfig: Nsq的配置，绑定nsq.*
 */
@ConfigurationProperties(prefix = "nsq")
public class NsqConfig {
    /**
     * The test binds lookup to the HTTP port of the lookup service and produce to the TCP port of
     * the broker.
     */
    private Address lookup;
    private Address produce;
    private String topic;
    private String channel1;

    public Address getLookup() {
        return lookup;
    }

    public void setLookup(Address lookup) {
        this.lookup = lookup;
    }

    public Address getProduce() {
        return produce;
    }

    public void setProduce(Address produce) {
        this.produce = produce;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getChannel1() {
        return channel1;
    }

    public void setChannel1(String channel1) {
        this.channel1 = channel1;
    }

    /**
     * 服务地址：host和port
     */
    public static class Address {
        private String host;
        private int port;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }
    }
}
