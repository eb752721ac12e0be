/*
 * Keeps refresh-scope configuration values in one static synchronized map that every instance
 * shares. Each write, and the constructor that takes initial values, then hands the whole map to
 * RefreshConfigUtil, which installs it as a property source and calls BeanRefreshScope.clean().
 */
package io.gitee.coolfiv.rescope;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 缺省属性管理类
 * 所有需要管理的配置存储在属性中,配置发生变化时更新属性并刷新环境变量达到refresh scope更新目的
 *
 */

public class DefaultScopeProperties {

    private final RefreshConfigUtil refreshConfigUtil;

    DefaultScopeProperties(RefreshConfigUtil refreshConfigUtil) {
        this.refreshConfigUtil = refreshConfigUtil;
    }

    DefaultScopeProperties(RefreshConfigUtil refreshConfigUtil, Map<String, Object> initProperties) {
        this.refreshConfigUtil = refreshConfigUtil;
        properties.putAll(initProperties);
        updateEnvironment();
    }

    /**
     * Static, so a second instance adds to the same entries instead of starting empty; writes made
     * directly through getProperties skip updateEnvironment.
     */
    private static final Map<String, Object> properties = Collections.synchronizedMap(new HashMap<>());

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * 给缺省属性设置新的配置属性
     *
     * @param key   配置key
     * @param value 配置值
     */
    public void setProperties(String key, Object value) {
        properties.put(key, value);
        updateEnvironment();
    }

    /**
     * 给缺省属性设置整个配置属性
     *
     * @param data 配置属性映射
     */
    public void setAllProperties(Map<String, Object> data) {
        properties.putAll(data);
        updateEnvironment();
    }

    /**
     * 刷新环境变量和refreshscope
     */
    void updateEnvironment() {
        refreshConfigUtil.updateDbConfigInfo(properties);

    }

}
