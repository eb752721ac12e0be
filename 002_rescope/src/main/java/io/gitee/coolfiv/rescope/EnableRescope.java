package io.gitee.coolfiv.rescope;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 启用refresh scope，通过{@link ScopeDeferredRegistrar}导入{@link RescopeConfiguration}
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import({ScopeDeferredRegistrar.class})
public @interface EnableRescope {
}
