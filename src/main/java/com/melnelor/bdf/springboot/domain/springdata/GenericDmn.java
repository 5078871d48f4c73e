package com.melnelor.bdf.springboot.domain.springdata;

import com.melnelor.bdf.springboot.dao.springdata.GuidCrudRepository;

/**
 * Domain service over the entities of one guid repository.
 */
public interface GenericDmn<T, ID> {

    /**
     * Display name of the entity.
     */
    String getEntityName();

    /**
     * Every default method of GenericDmnImpl goes through this, so it must never return null.
     */
    GuidCrudRepository<T, ID> getRepository();

    /**
     * The entity with the guid, or null.
     */
    T getByGuid(String guid);

    void deleteByGuid(String guid);

    long count();
}
