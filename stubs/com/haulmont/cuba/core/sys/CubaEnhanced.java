/*
 * Stand-in for the platform marker interface of the same name, which no registry serves: it marks
 * an entity whose persistence-capable methods are already written out.
 */
package com.haulmont.cuba.core.sys;

public interface CubaEnhanced {
}
