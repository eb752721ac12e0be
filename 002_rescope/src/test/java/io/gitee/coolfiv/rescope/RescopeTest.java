/*
 * Tests the refresh scope through small Spring apps. A Mail bean in scope refresh, behind a class
 * proxy, reads mail.host and mail.user. Its starting values come from InitScopeProperties, and
 * DefaultScopeProperties pushes new values at run time. The first test checks that a command-line
 * value outranks pushed ones and that pushed changes reach the proxy on its next read. The second
 * checks that an app with no InitScopeProperties bean gets an EmptyInitScopeProperties.
 */
package io.gitee.coolfiv.rescope;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;

class RescopeTest {

    @Configuration
    @EnableRescope
    static class App {
        @Bean
        InitScopeProperties initScopeProperties() {
            return InitScopeProperties.getInstance().put("mail.host", "a").put("mail.user", "init");
        }

        @Bean
        @Scope(value = "refresh", proxyMode = ScopedProxyMode.TARGET_CLASS)
        Mail mail() {
            return new Mail();
        }

        /**
         * Reads through the proxy while the context starts, which fixes the string seen at
         * startup.
         */
        @Bean
        String startupMail(Mail mail) {
            return mail.read();
        }
    }

    static class Mail {
        @Value("${mail.host},${mail.user}")
        private String value;

        String read() {
            return value;
        }
    }

    @Configuration
    @EnableRescope
    static class EmptyApp {
    }

    @Test
    void refreshBeanReadsPushedPropertiesBelowTheApplicationsOwn() {
        try (ConfigurableApplicationContext context = SpringApplication.run(App.class, "--mail.user=app")) {
            Mail mail = context.getBean(Mail.class);
            DefaultScopeProperties properties = context.getBean(DefaultScopeProperties.class);
            assertEquals("a,app", context.getBean("startupMail"));
            assertEquals("a,app", mail.read());
            properties.setProperties("mail.host", "b");
            properties.setProperties("mail.user", "b");
            // user stays app because the command-line argument ranks above the pushed value; only
            // host changes, from a to b.
            assertEquals("b,app", mail.read());
            properties.setAllProperties(Map.of("mail.host", "c"));
            assertEquals("c,app", mail.read());
        }
    }

    @Test
    void emptyDefaultWithoutInitProperties() {
        try (ConfigurableApplicationContext context = SpringApplication.run(EmptyApp.class)) {
            assertInstanceOf(EmptyInitScopeProperties.class, context.getBean(InitScopeProperties.class));
        }
    }
}
