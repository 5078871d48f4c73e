package com.melnelor.bdf.springboot.domain.springdata;

/**
 * Answers the generic calls through the repository that the subclass gives.
 */
public abstract class GenericDmnImpl<T, ID> implements GenericDmn<T, ID> {

    @Override
    public T getByGuid(String guid) {
        return getRepository().getByGuid(guid);
    }

    @Override
    public void deleteByGuid(String guid) {
        // Runs in a transaction of its own unless the caller already has one, because the
        // repository method is transactional.
        getRepository().deleteByGuid(guid);
    }

    @Override
    public long count() {
        return getRepository().count();
    }
}
