/*
 * Runtime field annotation that carries the view ID to bind and a flag for click handling; ID
 * defaults to -1 and click to false.
 */
package com.raldazo.insurance.anotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义注解(控件绑定注解)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface RTFind {

    int ID() default -1;

    /**
     * click时间点击事件调用注解
     */
    boolean click() default false;

}
