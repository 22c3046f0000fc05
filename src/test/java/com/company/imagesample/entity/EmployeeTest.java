/*
 * Checks Employee's enhanced behaviour without a database: the change events its setters fire, its
 * registration with OpenJPA's PCRegistry, plain Java serialization, and the bounds and state
 * checks of the persistence-capable field methods. Managed field indexes count up from the
 * inherited fields, so INHERITED is where Employee's own two fields begin.
 */
package com.company.imagesample.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.haulmont.cuba.core.entity.FileDescriptor;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.openjpa.enhance.PCRegistry;
import org.junit.Test;

public class EmployeeTest {

    /**
     * Employee's own managed fields are the last two: imageFile at INHERITED and name at INHERITED
     * + 1, in the order PCRegistry reports below. For example, if the count were 3, INHERITED
     * would be 1 and name's index would be 2.
     */
    private static final int INHERITED = Employee.pcGetManagedFieldCount() - 2;

    @Test
    public void setFiresChangingBeforeEveryChangeAndChangedOnlyOnRealChange() {
        Employee employee = new Employee();
        List<PropertyChangeEvent> events = new ArrayList<>();
        employee.addPropertyChangeListener(events::add);

        // Setting the same value twice: the first call fires changing and then changed, and the
        // second fires only changing, since the value did not differ.
        employee.setName("Ann");
        employee.setName("Ann");
        FileDescriptor file = new FileDescriptor();
        employee.setImageFile(file);
        employee.setImageFile(file);

        assertEquals(6, events.size());
        assertChanging(events.get(0), "name", INHERITED + 1, "Ann");
        assertChanged(events.get(1), "name", null, "Ann");
        assertChanging(events.get(2), "name", INHERITED + 1, "Ann");
        assertChanging(events.get(3), "imageFile", INHERITED, file);
        assertChanged(events.get(4), "imageFile", null, file);
        assertChanging(events.get(5), "imageFile", INHERITED, file);

        Employee noFile = new Employee();
        events.clear();
        noFile.addPropertyChangeListener(events::add);
        // Setting null onto an already null file is no real change, so only the changing event
        // fires.
        noFile.setImageFile(null);
        assertEquals(1, events.size());
        assertChanging(events.get(0), "imageFile", INHERITED, null);
    }

    private static void assertChanging(PropertyChangeEvent event, String property, int index, Object value) {
        assertEquals(property, event.getPropertyName());
        // Changing events carry the field index and no old value, since propertyChanging runs
        // before the value is set.
        assertEquals(index, ((IndexedPropertyChangeEvent) event).getIndex());
        assertNull(event.getOldValue());
        assertSame(value, event.getNewValue());
    }

    private static void assertChanged(PropertyChangeEvent event, String property, Object prev, Object value) {
        assertEquals(property, event.getPropertyName());
        // Changed events are plain, non-indexed events that carry the previous value.
        assertEquals(false, event instanceof IndexedPropertyChangeEvent);
        assertSame(prev, event.getOldValue());
        assertSame(value, event.getNewValue());
    }

    @Test
    public void classLoadRegistersMetadataWithOpenJpa() {
        // Constructing an employee forces class loading, whose static setup registers the class.
        new Employee();
        assertEquals(true, PCRegistry.isRegistered(Employee.class));
        assertEquals("imagesample$Employee", PCRegistry.getTypeAlias(Employee.class));
        assertArrayEquals(new String[] {"imageFile", "name"}, PCRegistry.getFieldNames(Employee.class));
    }

    @Test
    public void unmanagedEmployeeSurvivesSerialization() throws Exception {
        Employee employee = new Employee();
        employee.setName("Ann");
        FileDescriptor file = new FileDescriptor();
        employee.setImageFile(file);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(employee);
        }
        Employee copy = (Employee) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("Ann", copy.getName());
        assertEquals(file.getId(), copy.getImageFile().getId());
        assertEquals(employee.getId(), copy.getId());
        // The copy comes back without a state manager, as unmanaged as the original.
        assertNull(copy.pcGetStateManager());
    }

    @Test(expected = IllegalArgumentException.class)
    public void replaceFieldPastTheLastThrows() {
        // INHERITED + 2 is one past name's index, which is the last managed field.
        new Employee().pcReplaceField(INHERITED + 2);
    }

    @Test(expected = IllegalStateException.class)
    public void copyFieldsBetweenUnmanagedEmployeesThrows() {
        // Copying fields is expected to need a state manager, which a new employee lacks.
        new Employee().pcCopyFields(new Employee(), new int[] {INHERITED + 1});
    }
}
