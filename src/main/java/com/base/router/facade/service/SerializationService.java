package com.base.router.facade.service;

/**
 * The service that autowired classes ask the Router for when they read objects from extras.
 * None of the pages here reads an object, so nothing implements it.
 */
public interface SerializationService {
}
