package com.calvalio.base.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The annotation WebContainerUtil looks up by name: the fields it carries into a page's URL. */
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestParamsField {
    boolean isParams() default true;
}
