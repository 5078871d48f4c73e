package com.melnelor.bdf.springboot.dao.springdata;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base repository of entities that carry a guid beside their id.
 */
@NoRepositoryBean
public interface GuidCrudRepository<T, ID> extends JpaRepository<T, ID> {

    /**
     * The entity with the guid, or null.
     */
    T getByGuid(String guid);

    /**
     * Deletes the entity with the guid, in the caller's transaction or in its own.
     */
    @Transactional
    void deleteByGuid(String guid);
}
