package com.melnelor.bdf.spring.data;

import com.melnelor.bdf.base.common.helper.BeanHelper;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

public final class PageUtil {

    private PageUtil() {
    }

    public static Sort getSort(Sort.Direction direction, String... properties) {
        return Sort.by(direction, properties);
    }

    /**
     * Pages are numbered from 1.
     */
    public static Pageable getPageRequest(int pageIndex, int pageSize, Sort sort) {
        // PageRequest counts from 0, so page 1 becomes index 0. A pageIndex below 1 or a pageSize
        // below 1 makes it throw IllegalArgumentException.
        return PageRequest.of(pageIndex - 1, pageSize, sort);
    }

    /**
     * The same page with each element copied into a new instance of the class.
     */
    public static <T> Page<T> convertPage(Page<?> page, Class<T> targetClass) {
        // The page request and the total carry over unchanged, and only the content is converted.
        return page.map(element -> BeanHelper.copyProperties(element, targetClass));
    }
}
