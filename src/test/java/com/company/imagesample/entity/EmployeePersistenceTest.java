/*
 * Runs Employee through OpenJPA against the imagesample persistence unit, with one factory shared
 * by all tests, opened before the first and closed after the last. Each test stores a fresh
 * employee with store and reloads it with find through a new EntityManager. storedName then reads
 * the committed name back through yet another manager, so the checks see what was stored rather
 * than what a test holds in memory.
 */
package com.company.imagesample.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.haulmont.cuba.core.entity.FileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class EmployeePersistenceTest {

    /**
     * Shared by every test; it is null until open runs and is closed once by close.
     */
    private static EntityManagerFactory factory;

    @BeforeClass
    public static void open() {
        factory = Persistence.createEntityManagerFactory("imagesample");
    }

    @AfterClass
    public static void close() {
        factory.close();
    }

    /**
     * Persists the image file and then the employee in one committed transaction and closes the
     * manager, so the returned employee is no longer managed by it; each call adds a new row with
     * its own random id.
     */
    private static Employee store(String name) {
        EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        FileDescriptor imageFile = new FileDescriptor();
        em.persist(imageFile);
        Employee employee = new Employee();
        employee.setName(name);
        employee.setImageFile(imageFile);
        em.persist(employee);
        em.getTransaction().commit();
        em.close();
        return employee;
    }

    /**
     * Looks up by the entity alias; getSingleResult throws if no row or more than one row matches
     * the id.
     */
    private static Employee find(EntityManager em, String id) {
        return em.createQuery("select e from imagesample$Employee e where e.id = :id", Employee.class)
                .setParameter("id", id).getSingleResult();
    }

    /**
     * Uses a fresh manager with its own persistence context, so the name comes from the store
     * rather than from an instance that another manager still holds.
     */
    private static String storedName(String id) {
        EntityManager em = factory.createEntityManager();
        try {
            return find(em, id).getName();
        } finally {
            em.close();
        }
    }

    @Test
    public void storedEmployeeLoadsByQueryWithItsImageFileFetchedLazily() {
        Employee stored = store("Ann");
        EntityManager em = factory.createEntityManager();
        Employee loaded = find(em, stored.getId());

        assertEquals("Ann", loaded.getName());
        // The field itself is still unloaded right after the query; the getter below is expected
        // to load the file, so its id matches the stored one.
        assertNull(loaded.imageFile);
        assertEquals(stored.getImageFile().getId(), loaded.getImageFile().getId());
        em.close();
    }

    @Test
    public void committedRenameIsStoredAndRolledBackRenameIsUndone() {
        String id = store("Ann").getId();
        EntityManager em = factory.createEntityManager();
        Employee employee = find(em, id);
        em.getTransaction().begin();
        employee.setName("Bob");
        em.getTransaction().commit();
        assertEquals("Bob", storedName(id));

        em.getTransaction().begin();
        employee.setName("Cid");
        // After rollback, the instance still held is expected to read the committed name again,
        // not the discarded one.
        em.getTransaction().rollback();
        assertEquals("Bob", employee.getName());
        assertEquals("Bob", storedName(id));
        em.close();
    }

    @Test
    public void serializedDetachedEmployeeMergesBack() throws Exception {
        String id = store("Ann").getId();
        EntityManager em = factory.createEntityManager();
        Employee employee = find(em, id);
        // Closing the manager detaches the employee before it is written out.
        em.close();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(employee);
        }
        Employee copy = (Employee) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertTrue(copy.pcIsDetached());
        assertEquals("Ann", copy.getName());

        copy.setName("Bob");
        em = factory.createEntityManager();
        em.getTransaction().begin();
        // merge copies the detached state onto a managed instance with the same id, so the commit
        // stores Bob.
        em.merge(copy);
        em.getTransaction().commit();
        em.close();
        assertEquals("Bob", storedName(id));
    }
}
