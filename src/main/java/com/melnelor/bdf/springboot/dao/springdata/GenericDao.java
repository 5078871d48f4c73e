package com.melnelor.bdf.springboot.dao.springdata;

import org.springframework.stereotype.Repository;

/**
 * Shared data access bean that domain services may inject.
 */
@Repository
public class GenericDao {
}
