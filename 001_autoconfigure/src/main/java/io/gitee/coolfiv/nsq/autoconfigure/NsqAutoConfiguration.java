/*
 * Registers an NSQ lookup, producer, message handler and consumer as Spring beans only when
 * nsq.enable is "true", taking addresses and names from the bound NsqConfig. The consumer is built
 * from the lookup and handler beans and started later by an ApplicationRunner.
 */
package io.gitee.coolfiv.nsq.autoconfigure;

import io.gitee.coolfiv.nsq.config.NsqConfig;
import io.gitee.coolfiv.nsqclient.NSQConsumer;
import io.gitee.coolfiv.nsqclient.NSQProducer;
import io.gitee.coolfiv.nsqclient.callbacks.NSQMessageCallback;
import io.gitee.coolfiv.nsqclient.lookup.DefaultNSQLookup;
import io.gitee.coolfiv.nsqclient.lookup.NSQLookup;

import jakarta.annotation.Resource;

import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * NsqAutoConfiguration: Nsq的自动配置类
 */
@Configuration
@EnableConfigurationProperties({NsqConfig.class})
@ConditionalOnProperty(prefix = "nsq", name = "enable", havingValue = "true")
public class NsqAutoConfiguration {
    @Resource
    private NsqConfig nsqConfig;

    @Bean
    public NSQLookup getNSQLookup() {
        NSQLookup nsqLookup = new DefaultNSQLookup();
        nsqLookup.addLookupAddress(nsqConfig.getLookup().getHost(), nsqConfig.getLookup().getPort());
        return nsqLookup;
    }

    @Bean
    public NSQProducer getNSQProducer() {
        NSQProducer producer = new NSQProducer();
        // The producer starts during bean creation, unlike the consumer.
        producer.addAddress(nsqConfig.getProduce().getHost(), nsqConfig.getProduce().getPort()).start();
        return producer;
    }

    @Bean
    public NSQMessageCallback getNsqMsgDeal() {
        return (msg) -> {
            // Decodes with the platform default charset, then calls finished after printing.
            String message = new String(msg.getMessage());
            System.out.println(message);
            msg.finished();
        };
    }

    @Bean
    public NSQConsumer getConsume(NSQLookup nsqLookup, NSQMessageCallback nsqMsgDeal) {
        // Subscribes to the configured topic on channel1, finding nodes through the lookup bean.
        return new NSQConsumer(nsqLookup, nsqConfig.getTopic(), nsqConfig.getChannel1(), nsqMsgDeal);
    }

    @Bean
    public ApplicationRunner nsqRunner(NSQConsumer nsqConsumer) {
        return args -> {
            // Running here delays consumption until the application context has refreshed.
            nsqConsumer.start();
        };
    }
}
