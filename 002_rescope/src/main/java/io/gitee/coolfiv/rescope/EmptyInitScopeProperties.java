/*
 * Default InitScopeProperties over an immutable empty map, so put on it throws
 * UnsupportedOperationException.
 */
package io.gitee.coolfiv.rescope;

import java.util.Collections;

/**
 * 当没有注入其他{@link InitScopeProperties}时，使用默认的空的{@link InitScopeProperties}
 *
 */
class EmptyInitScopeProperties extends InitScopeProperties {

    EmptyInitScopeProperties() {
        super(Collections.emptyMap());
    }
}
