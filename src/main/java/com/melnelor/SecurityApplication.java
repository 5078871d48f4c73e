package com.melnelor;

import javax.sql.DataSource;

import net.javacrumbs.shedlock.core.LockProvider;
import net.javacrumbs.shedlock.provider.jdbctemplate.JdbcTemplateLockProvider;
import net.javacrumbs.shedlock.spring.annotation.EnableSchedulerLock;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Starts the service with every com.melnelor package scanned; scheduled jobs run under ShedLock.
 */
@SpringBootApplication
@EnableScheduling
@EnableSchedulerLock(defaultLockAtMostFor = "PT10M")
public class SecurityApplication {

    public static void main(String[] args) {
        SpringApplication.run(SecurityApplication.class, args);
    }

    /**
     * Keeps the scheduler locks in the shedlock table of the service's data source.
     */
    @Bean
    public LockProvider lockProvider(DataSource dataSource) {
        // A lock is a row of the shedlock table, which has to exist beforehand. A job that sets no
        // lockAtMostFor of its own loses its lock after ten minutes, even when its node died while
        // holding it.
        return new JdbcTemplateLockProvider(dataSource);
    }
}
