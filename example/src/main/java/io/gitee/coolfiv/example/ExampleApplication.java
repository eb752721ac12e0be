/*
 * Runs a Spring Boot app with the refresh scope enabled. After startup, its ApplicationRunner
 * publishes each non-option command-line argument as bytes through the NSQProducer bean to the
 * topic set in nsq.topic.
 */
package io.gitee.coolfiv.example;

import io.gitee.coolfiv.nsqclient.NSQProducer;
import io.gitee.coolfiv.rescope.EnableRescope;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 示例应用：发布每个非选项参数到nsq.topic，由NsqAutoConfiguration的consumer打印
 */
@SpringBootApplication
@EnableRescope
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    public ApplicationRunner publishArgs(NSQProducer producer, @Value("${nsq.topic}") String topic) {
        return args -> {
            // Options such as --nsq.topic=t are skipped, so a run with only options publishes
            // nothing.
            for (String message : args.getNonOptionArgs()) {
                producer.produce(topic, message.getBytes());
            }
        };
    }
}
