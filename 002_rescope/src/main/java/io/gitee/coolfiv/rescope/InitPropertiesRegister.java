/*
 * Import registrar that registers an EmptyInitScopeProperties definition named
 * emptyScopeProperties only when the registry has no definition named initScopeProperties. The
 * check is by bean name, so an InitScopeProperties bean registered under another name does not
 * stop it.
 */
package io.gitee.coolfiv.rescope;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.ImportBeanDefinitionRegistrar;
import org.springframework.core.type.AnnotationMetadata;

/**
 * @deprecated 此类不用，
 * 没有initScopeProperties定义时注册空的缺省启动配置
 */
@Deprecated
public class InitPropertiesRegister implements ImportBeanDefinitionRegistrar {

    @Override
    public void registerBeanDefinitions(AnnotationMetadata importingClassMetadata, BeanDefinitionRegistry registry) {
        if (!registry.containsBeanDefinition("initScopeProperties")) {
            RootBeanDefinition emptyScopeProperties = new RootBeanDefinition(EmptyInitScopeProperties.class);
            registry.registerBeanDefinition("emptyScopeProperties", emptyScopeProperties);
        }
    }

}
