/*
 * Implements a Spring Scope that caches one bean per name in a single shared instance. get builds
 * a bean through its ObjectFactory only when none is cached. clean drops every cached bean and
 * runs the registered destruction callbacks, so the next get builds fresh ones. All access to the
 * two maps holds the instance's monitor, which the static clean locks explicitly.
 */
package io.gitee.coolfiv.rescope;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.config.Scope;

/**
 * refresh scope实现
 * 保存scope中创建的bean，{@link #clean()}之后按环境变量的当前值重新创建
 */
class BeanRefreshScope implements Scope {

    private static final BeanRefreshScope INSTANCE = new BeanRefreshScope();

    private final Map<String, Object> beans = new HashMap<>();
    private final Map<String, Runnable> destructionCallbacks = new HashMap<>();

    static BeanRefreshScope getInstance() {
        return INSTANCE;
    }

    /**
     * 丢弃所有bean并执行其销毁回调
     */
    static void clean() {
        synchronized (INSTANCE) {
            INSTANCE.beans.clear();
            INSTANCE.destructionCallbacks.values().forEach(Runnable::run);
            INSTANCE.destructionCallbacks.clear();
        }
    }

    /**
     * Not computeIfAbsent: a refresh bean may build another one on the same thread.
     */
    @Override
    public synchronized Object get(String name, ObjectFactory<?> objectFactory) {
        Object bean = beans.get(name);
        // A null from the factory is never cached, so every later get calls the factory again.
        if (bean == null) {
            bean = objectFactory.getObject();
            beans.put(name, bean);
        }
        return bean;
    }

    @Override
    public synchronized Object remove(String name) {
        destructionCallbacks.remove(name);
        return beans.remove(name);
    }

    @Override
    public synchronized void registerDestructionCallback(String name, Runnable callback) {
        destructionCallbacks.put(name, callback);
    }

    @Override
    public Object resolveContextualObject(String key) {
        return null;
    }

    @Override
    public String getConversationId() {
        return null;
    }
}
