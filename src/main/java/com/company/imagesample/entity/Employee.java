/*
 * Persistent employee record holding a name and a lazily loaded link to a file descriptor for an
 * image, with the OpenJPA persistence-capable methods written out in full. The public getters and
 * setters go through the static pcGet/pcSet accessors. These read and write fields directly while
 * the entity has no state manager, and otherwise report each access or change to it. Each managed
 * field has an absolute index equal to the inherited field count plus its local position. The
 * replace, provide and copy methods dispatch on that index and pass lower indexes to
 * StandardEntity, and readExternal must read exactly what writeExternal wrote, in the same order.
 */
package com.company.imagesample.entity;

import com.haulmont.cuba.core.entity.FileDescriptor;
import com.haulmont.cuba.core.entity.StandardEntity;
import com.haulmont.cuba.core.sys.CubaEnhanced;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang.ObjectUtils;
import org.apache.openjpa.enhance.PCRegistry;
import org.apache.openjpa.enhance.PersistenceCapable;
import org.apache.openjpa.enhance.StateManager;

@Table(name = "IMAGESAMPLE_EMPLOYEE")
@Entity(name = "imagesample$Employee")
public class Employee extends StandardEntity implements PersistenceCapable, CubaEnhanced {

    private static final long serialVersionUID = -2548222131443297975L;

    /**
     * Fetched lazily, so for an attached entity the value is reached through pcGetimageFile, which
     * reports the access to the state manager before returning the field.
     */
    @JoinColumn(name = "IMAGE_FILE_ID")
    @ManyToOne(fetch = FetchType.LAZY)
    protected FileDescriptor imageFile;

    @Column(name = "NAME")
    protected String name;

    public void setImageFile(FileDescriptor imageFile) {
        // propertyChanging fires before the old value is read, even when the new value equals the
        // old one; the index passed is this field's absolute managed index.
        propertyChanging("imageFile", pcInheritedFieldCount + 0, imageFile);
        FileDescriptor oldImageFile = getImageFile();
        pcSetimageFile(this, imageFile);
        // ObjectUtils.equals treats two nulls as equal, so replacing null with null, or a
        // descriptor with an equal one, fires no propertyChanged event.
        if (!ObjectUtils.equals(oldImageFile, imageFile)) {
            propertyChanged("imageFile", oldImageFile, imageFile);
        }
    }

    public FileDescriptor getImageFile() {
        return pcGetimageFile(this);
    }

    public void setName(String name) {
        propertyChanging("name", pcInheritedFieldCount + 1, name);
        String oldName = getName();
        pcSetname(this, name);
        // For example, setName("Ann") on an employee already named "Ann" calls propertyChanging
        // but skips propertyChanged.
        if (!ObjectUtils.equals(oldName, name)) {
            propertyChanged("name", oldName, name);
        }
    }

    public String getName() {
        return pcGetname(this);
    }

    // OpenJPA enhancement Methods

    public int pcGetEnhancementContractVersion() {
        return 1504673;
    }

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the lookup can be
     * used in static field initializers and the static block.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }

    /**
     * Initialized before the static block because it appears earlier in the class; every index
     * calculation below depends on it.
     */
    private static int pcInheritedFieldCount = StandardEntity.pcGetManagedFieldCount();
    private static String pcFieldNames[];
    private static Class pcFieldTypes[];
    private static byte pcFieldFlags[];
    /**
     * Caches the StandardEntity class in standardEntityClass; that field is declared below without
     * an initializer, so the cached value is not reset later.
     */
    private static Class pcPCSuperclass = Employee.standardEntityClass != null ? Employee.standardEntityClass :
            (Employee.standardEntityClass = class$("com.haulmont.cuba.core.entity.StandardEntity"));
    protected transient boolean pcVersionInit;

    static Class standardEntityClass;

    static Class fileDescriptorClass;

    static Class stringClass;

    static Class employeeClass;

    static {
        // Names, types and flags are parallel arrays indexed by local field position: 0 is
        // imageFile and 1 is name, matching the switch cases below.
        pcFieldNames = new String[] {"imageFile", "name"};
        pcFieldTypes = new Class[] {
                fileDescriptorClass != null ? fileDescriptorClass :
                        (fileDescriptorClass = class$("com.haulmont.cuba.core.entity.FileDescriptor")),
                stringClass != null ? stringClass :
                        (stringClass = class$("java.lang.String"))};
        pcFieldFlags = new byte[] {21, 26};
        Class employeeType = employeeClass != null ? employeeClass :
                (employeeClass = class$("com.company.imagesample.entity.Employee"));
        // Registers the field metadata under the entity name, together with a fresh Employee
        // instance that pcNewInstance can later be called on.
        PCRegistry.register(employeeType, pcFieldNames, pcFieldTypes, pcFieldFlags, pcPCSuperclass, "imagesample$Employee", new Employee());
    }

    /**
     * Inherited fields are cleared first, then this class's own two fields.
     */
    protected void pcClearFields() {
        super.pcClearFields();
        imageFile = null;
        name = null;
    }

    public PersistenceCapable pcNewInstance(StateManager statemanager, Object objectId, boolean clearFields) {
        Employee employee = new Employee();
        if (clearFields) {
            employee.pcClearFields();
        }
        employee.pcStateManager = statemanager;
        // Key fields are filled from objectId before the new instance is returned.
        employee.pcCopyKeyFieldsFromObjectId(objectId);
        return employee;
    }

    public PersistenceCapable pcNewInstance(StateManager statemanager, boolean clearFields) {
        Employee employee = new Employee();
        if (clearFields) {
            employee.pcClearFields();
        }
        employee.pcStateManager = statemanager;
        return employee;
    }

    protected static int pcGetManagedFieldCount() {
        // Subclasses offset their own indexes by this total, so adding a managed field here must
        // also raise the count.
        return 2 + StandardEntity.pcGetManagedFieldCount();
    }

    public void pcReplaceField(int i) {
        // Worked example: if StandardEntity manages 10 fields, index 11 leaves i = 1 and name is
        // refreshed from the state manager; index 4 leaves i = -6 and is passed up to the
        // superclass; index 12 throws.
        switch (i -= pcInheritedFieldCount) {
            case 0: 
                // Adding pcInheritedFieldCount back restores the absolute index the state manager
                // uses.
                imageFile = (FileDescriptor) pcStateManager.replaceObjectField(this, i + pcInheritedFieldCount);
                return;
            case 1: 
                name = pcStateManager.replaceStringField(this, i + pcInheritedFieldCount);
                return;
        }
        if (i < 0) {
            super.pcReplaceField(i + pcInheritedFieldCount);
            return;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void pcReplaceFields(int fields[]) {
        for (int i = 0; i < fields.length; i++) {
            pcReplaceField(fields[i]);
        }

    }

    public void pcProvideField(int i) {
        switch (i -= pcInheritedFieldCount) {
            case 0: 
                // Hands the current value to the state manager under the absolute index, the
                // reverse direction of pcReplaceField.
                pcStateManager.providedObjectField(this, i + pcInheritedFieldCount, imageFile);
                return;
            case 1: 
                pcStateManager.providedStringField(this, i + pcInheritedFieldCount, name);
                return;
        }
        if (i < 0) {
            super.pcProvideField(i + pcInheritedFieldCount);
            return;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void pcProvideFields(int fields[]) {
        for (int i = 0; i < fields.length; i++) {
            pcProvideField(fields[i]);
        }

    }

    /**
     * Copies the value straight from the other instance's field, with no state manager
     * notification.
     */
    protected void pcCopyField(Employee employee, int i) {
        switch (i -= pcInheritedFieldCount) {
            case 0: 
                imageFile = employee.imageFile;
                return;
            case 1: 
                name = employee.name;
                return;
        }
        if (i < 0) {
            super.pcCopyField(employee, i + pcInheritedFieldCount);
            return;
        } else {
            throw new IllegalArgumentException();
        }
    }

    public void pcCopyFields(Object other, int fields[]) {
        Employee employee = (Employee) other;
        // Copying is allowed only between instances that share the same non-null state manager: a
        // different manager throws IllegalArgumentException, and two unmanaged instances throw
        // IllegalStateException.
        if (employee.pcStateManager != pcStateManager) {
            throw new IllegalArgumentException();
        }
        if (pcStateManager == null) {
            throw new IllegalStateException();
        }
        for (int i = 0; i < fields.length; i++) {
            pcCopyField(employee, fields[i]);
        }

    }

    public Class pcGetIDOwningClass() {
        return employeeClass != null ? employeeClass :
                (employeeClass = class$("com.company.imagesample.entity.Employee"));
    }

    protected static final FileDescriptor pcGetimageFile(Employee employee) {
        // With no state manager the field is returned as it is; otherwise the access is reported
        // first, so a field that has not yet been loaded can be fetched.
        if (employee.pcStateManager == null) {
            return employee.imageFile;
        }
        employee.pcStateManager.accessingField(0 + pcInheritedFieldCount);
        return employee.imageFile;
    }

    protected static final void pcSetimageFile(Employee employee, FileDescriptor imageFile) {
        if (employee.pcStateManager == null) {
            employee.imageFile = imageFile;
            return;
        }
        // When managed, the field is not assigned here: the state manager receives both the old
        // and new values and is left to store the new one.
        employee.pcStateManager.settingObjectField(employee, 0 + pcInheritedFieldCount, employee.imageFile, imageFile, 0);
    }

    protected static final String pcGetname(Employee employee) {
        if (employee.pcStateManager == null) {
            return employee.name;
        }
        employee.pcStateManager.accessingField(1 + pcInheritedFieldCount);
        return employee.name;
    }

    protected static final void pcSetname(Employee employee, String name) {
        if (employee.pcStateManager == null) {
            employee.name = name;
            return;
        }
        // Same pattern as pcSetimageFile, using the string variant and local index 1.
        employee.pcStateManager.settingStringField(employee, 1 + pcInheritedFieldCount, employee.name, name, 0);
    }

    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // Reads in the order writeExternal writes: unmanaged data, detached state, state manager,
        // then the field values.
        pcReadUnmanaged(input);
        pcSetDetachedState(input.readObject());
        pcReplaceStateManager((StateManager)input.readObject());
        readExternalFields(input);
    }

    protected void readExternalFields(ObjectInput input) throws IOException, ClassNotFoundException {
        super.readExternalFields(input);
        imageFile = (FileDescriptor)input.readObject();
        name = (String)input.readObject();
    }

    protected void pcReadUnmanaged(ObjectInput input) throws IOException, ClassNotFoundException {
        super.pcReadUnmanaged(input);
    }

    public void writeExternal(ObjectOutput output) throws IOException {
        pcWriteUnmanaged(output);
        if (pcStateManager != null) {
            // If the state manager has written the detached form itself, the field values are not
            // written here.
            if (pcStateManager.writeDetached(output)) {
                return;
            }
        } else {
            output.writeObject(pcGetDetachedState());
            // A null goes into the state manager slot, so readExternal restores the instance with
            // no state manager.
            output.writeObject(null);
        }
        writeExternalFields(output);
    }

    protected void writeExternalFields(ObjectOutput output) throws IOException {
        super.writeExternalFields(output);
        // Superclass fields are written first, then imageFile and name; readExternalFields reads
        // them back in this order.
        output.writeObject(imageFile);
        output.writeObject(name);
    }

    protected void pcWriteUnmanaged(ObjectOutput output) throws IOException {
        super.pcWriteUnmanaged(output);
    }
}
