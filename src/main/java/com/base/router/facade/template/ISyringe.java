package com.base.router.facade.template;

/**
 * Fills a page's fields from the extras it was opened with.
 */
public interface ISyringe {

    void inject(Object target);
}
