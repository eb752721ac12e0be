/*
 * Tests the NSQ auto-configuration against an in-process NsqServer on free ports. With
 * nsq.enable=true, it takes the NSQProducer bean, publishes two messages to topic t, and checks in
 * the captured standard output that each appears exactly once as a whole line. Without the flag,
 * it checks that no producer bean exists.
 */
package io.gitee.coolfiv.nsq.autoconfigure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.gitee.coolfiv.nsqclient.NSQProducer;
import io.gitee.coolfiv.nsqclient.NsqServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;

@ExtendWith(OutputCaptureExtension.class)
class NsqAutoConfigurationTest {

    @EnableAutoConfiguration
    static class App {
    }

    @Test
    void consumerPrintsEachPublishedMessageOnce(CapturedOutput output) throws Exception {
        // Port 0 makes the server take free ports, which are read back below as the lookup HTTP
        // port and the producer TCP port.
        NsqServer server = new NsqServer(0, 0);
        try (ConfigurableApplicationContext context = SpringApplication.run(App.class, "--nsq.enable=true",
                "--nsq.lookup.host=localhost", "--nsq.lookup.port=" + server.http.getAddress().getPort(),
                "--nsq.produce.host=localhost", "--nsq.produce.port=" + server.tcp.getLocalPort(),
                "--nsq.topic=t", "--nsq.channel1=c")) {
            NSQProducer producer = context.getBean(NSQProducer.class);
            producer.produce("t", "first order".getBytes());
            producer.produce("t", "second order".getBytes());
            // Polls up to 100 times at 100 ms, so about 10 seconds, and stops early once the two
            // counts add up to 2. A sum of 2 could also be one message printed twice, which the
            // two separate asserts below catch.
            for (int i = 0; i < 100 && printed(output, "first order") + printed(output, "second order") < 2; i++) {
                Thread.sleep(100);
            }
            assertEquals(1, printed(output, "first order"));
            assertEquals(1, printed(output, "second order"));
        }
    }

    @Test
    void nothingWithoutEnable() {
        try (ConfigurableApplicationContext context = SpringApplication.run(App.class)) {
            assertTrue(context.getBeansOfType(NSQProducer.class).isEmpty());
        }
    }

    private static long printed(CapturedOutput output, String message) {
        return output.getOut().lines().filter(message::equals).count();
    }
}
