package com.melnelor.bdf.util.base;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;

public final class BeanUtil {

    private BeanUtil() {
    }

    /**
     * The value of one property of each bean, in the order of the beans.
     */
    public static <T> List<T> copyPropertyToList(List<?> beans, Class<T> type, String property) {
        List<T> values = new ArrayList<>(beans.size());
        for (Object bean : beans) {
            // A missing property throws NotReadablePropertyException, and a value of another type
            // throws ClassCastException. A null value stays null in the list.
            values.add(type.cast(new BeanWrapperImpl(bean).getPropertyValue(property)));
        }
        return values;
    }
}
