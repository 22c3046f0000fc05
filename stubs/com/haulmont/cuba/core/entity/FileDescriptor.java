/*
 * Stand-in for the platform entity of the same name, which no registry serves: a stored entity
 * with only the key that StandardEntity gives it.
 */
package com.haulmont.cuba.core.entity;

import javax.persistence.Entity;

@Entity
public class FileDescriptor extends StandardEntity {

    private static final long serialVersionUID = 1L;
}
