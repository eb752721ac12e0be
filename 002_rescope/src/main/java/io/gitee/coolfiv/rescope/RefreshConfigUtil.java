/*
 * Publishes a properties map into the Spring environment as a property source named mail_config
 * and then calls BeanRefreshScope.clean(); DefaultScopeProperties.updateEnvironment calls it.
 */
package io.gitee.coolfiv.rescope;

import java.util.Map;

import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.core.env.MutablePropertySources;

/**
 * 配置刷新工具类
 *
 */
class RefreshConfigUtil {

    private final ConfigurableEnvironment environment;
    private static final String MAIL_CONFIG_NAME = "mail_config";

    RefreshConfigUtil(ConfigurableEnvironment environment) {
        this.environment = environment;
    }
    /**
     * 刷新邮件服务器配置
     */

    synchronized void updateDbConfigInfo(Map<String, Object> properties) {
        // Synchronized, so updates through one instance install the source and clean the scope one
        // at a time, always in that order.
        refreshMailPropertySource(properties);
        BeanRefreshScope.clean();
    }

    /**
     * 刷新邮件propertysource
     */
    void refreshMailPropertySource(Map<String, Object> newProperties) {
        MutablePropertySources propertySources = environment.getPropertySources();
        MapPropertySource mailPropertySource = new MapPropertySource(MAIL_CONFIG_NAME, newProperties);
        // addLast first removes any source with the same name, so repeated calls replace the
        // earlier mail_config source and put it at lowest precedence.
        propertySources.addLast(mailPropertySource);
    }
}
