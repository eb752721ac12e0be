/*
 * Deferred import selector used by EnableRescope that imports RescopeConfiguration after other
 * configuration classes, so its ConditionalOnMissingBean check sees InitScopeProperties beans the
 * application defines.
 */
package io.gitee.coolfiv.rescope;

import org.springframework.context.annotation.DeferredImportSelector;
import org.springframework.core.type.AnnotationMetadata;

public class ScopeDeferredRegistrar implements DeferredImportSelector {
    @Override
    public String[] selectImports(AnnotationMetadata importingClassMetadata) {
        return new String[]{"io.gitee.coolfiv.rescope.RescopeConfiguration"};
    }
}
