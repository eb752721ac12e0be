/*
 * Wires the refresh scope. A bean factory post-processor registers the scope and makes every
 * refresh-scoped bean depend on defaultScopePropertiesWithInit. That bean is built from the
 * InitScopeProperties bean, or an empty one if none is defined, and pushes those values into the
 * environment when it is constructed. After startup, an ApplicationRunner registers the scope
 * again and pushes the current values once more.
 */
package io.gitee.coolfiv.rescope;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.util.StringUtils;

/**
 * {@link Scope} refresh实现,可重新绑定实现
 * 在{@link io.gitee.coolfiv.rescope.EnableRescope}注解之后生效
 *
 */
@Configuration
public class RescopeConfiguration {

    /**
     * 启动前注册refresh scope，refresh bean依赖缺省属性管理器，在初始属性推入环境之后创建
     *
     * @return refresh scope注册器
     */
    @Bean
    public static BeanFactoryPostProcessor refreshScopeRegister() {
        // The bean method is static so Spring can create this post-processor without instantiating
        // the configuration class early.
        return beanFactory -> {
            beanFactory.registerScope("refresh", BeanRefreshScope.getInstance());
            for (String name : beanFactory.getBeanDefinitionNames()) {
                BeanDefinition definition = beanFactory.getBeanDefinition(name);
                if ("refresh".equals(definition.getScope())) {
                    // Appending this dependency keeps any existing ones and forces the initial
                    // values into the environment before any refresh-scoped bean is created.
                    definition.setDependsOn(StringUtils.addStringToArray(definition.getDependsOn(),
                            "defaultScopePropertiesWithInit"));
                }
            }
        };
    }

    /**
     * 缺省初始化启动配置
     *
     * @return 缺省启动配置
     */

    @Bean
    @ConditionalOnMissingBean(InitScopeProperties.class)
    public InitScopeProperties initScopeProperties() {
        return new EmptyInitScopeProperties();
    }

    /**
     * refresh scope缺省属性管理器
     *
     * @param environment 环境变量
     * @param initScopeProperties 缺省启动配置
     * @return refresh scope缺省属性管理器
     */

    @Bean
    public DefaultScopeProperties defaultScopePropertiesWithInit(ConfigurableEnvironment environment,
                                                                 InitScopeProperties initScopeProperties) {

        // Its constructor copies the initial values into the shared map and publishes them at
        // once.
        return new DefaultScopeProperties(new RefreshConfigUtil(environment), initScopeProperties.getProperties());
    }

    /**
     * 配置加载和刷新服务
     *
     * @param beanFactory 类工厂
     * @param defaultScopeProperties 缺省属性管理器
     * @return 配置加载和刷新服务
     */

    @Bean
    public ApplicationRunner configLoad(ConfigurableListableBeanFactory beanFactory, DefaultScopeProperties defaultScopeProperties) {
        return args -> {
            // Pushes the properties again once the context has started.
            beanFactory.registerScope("refresh", BeanRefreshScope.getInstance());
            // Runs after the context has refreshed and republishes the shared map, including any
            // values set since startup.
            defaultScopeProperties.updateEnvironment();
        };
    }


}
