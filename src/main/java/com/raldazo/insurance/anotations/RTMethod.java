/*
 * Runtime method annotation listing, in ids, the view IDs the method is tied to; ids has no
 * default, so it must always be given.
 */
package com.raldazo.insurance.anotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法注解, ids 为对应的控件ID
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RTMethod {

    int[] ids();

}
