package com.company.imagesample;

import com.company.imagesample.entity.Employee;
import com.haulmont.cuba.core.entity.FileDescriptor;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * The caller's part: opens the persistence unit, stores one employee per argument (its name), each
 * with a new image file, then lists every stored employee with its image file's id.
 */
public class EmployeeExample {

    public static void main(String[] args) {
        EntityManagerFactory factory = Persistence.createEntityManagerFactory("imagesample");
        try {
            EntityManager em = factory.createEntityManager();
            em.getTransaction().begin();
            for (String name : args) {
                FileDescriptor imageFile = new FileDescriptor();
                em.persist(imageFile);
                Employee employee = new Employee();
                employee.setName(name);
                employee.setImageFile(imageFile);
                em.persist(employee);
            }
            em.getTransaction().commit();
            em.close();

            em = factory.createEntityManager();
            for (Employee employee : em.createQuery("select e from imagesample$Employee e", Employee.class).getResultList()) {
                System.out.println(employee.getName() + " " + employee.getImageFile().getId());
            }
            em.close();
        } finally {
            factory.close();
        }
    }
}
