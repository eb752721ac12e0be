/*
 * Builder for initial property values: getInstance starts from a mutable HashMap, put adds an
 * entry and returns this for chaining, and getProperties returns that same map, which
 * RescopeConfiguration passes to DefaultScopeProperties.
 */
package io.gitee.coolfiv.rescope;

import java.util.HashMap;
import java.util.Map;

/**
 * 缺省启动配置
 * 当不能从系统配置中获取到指定的配置信息时使用系统缺省配置，实现可以单独配置部分属性
 */
public class InitScopeProperties {
    private final Map<String, Object> properties;

    InitScopeProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public static InitScopeProperties getInstance() {
        return new InitScopeProperties(new HashMap<>());
    }

    public InitScopeProperties put(String key, Object value) {
        properties.put(key, value);
        return this;
    }

    Map<String, Object> getProperties() {
        return properties;
    }
}
