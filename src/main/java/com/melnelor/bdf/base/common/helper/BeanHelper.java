package com.melnelor.bdf.base.common.helper;

import org.springframework.beans.BeanUtils;

public final class BeanHelper {

    private BeanHelper() {
    }

    /**
     * A new instance of the class with the source's readable properties copied into it.
     */
    public static <T> T copyProperties(Object source, Class<T> targetClass) {
        // The class needs a constructor without arguments, or instantiateClass throws
        // BeanInstantiationException.
        T target = BeanUtils.instantiateClass(targetClass);
        // Properties are matched by name. Those the target lacks or cannot write are skipped.
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
