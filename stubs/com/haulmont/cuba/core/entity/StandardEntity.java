/*
 * Stand-in for the platform base class of the same name, which no registry serves: a string key
 * set to a random UUID on creation, and the change hooks that subclasses call, reported to
 * PropertyChangeListeners. OpenJPA's enhancer adds its persistence-capable members at build time.
 */
package com.haulmont.cuba.core.entity;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class StandardEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "ID")
    protected String id = UUID.randomUUID().toString();

    private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public String getId() {
        return id;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /** Called before a property is set, so the old value is not known: the event carries none. */
    protected void propertyChanging(String property, int index, Object value) {
        fire(new IndexedPropertyChangeEvent(this, property, null, value, index));
    }

    protected void propertyChanged(String property, Object prev, Object value) {
        fire(new PropertyChangeEvent(this, property, prev, value));
    }

    /** Reports every call, even with equal values: deciding when a value really changed is the caller's. */
    private void fire(PropertyChangeEvent event) {
        for (PropertyChangeListener listener : changeSupport.getPropertyChangeListeners()) {
            listener.propertyChange(event);
        }
    }
}
