package com.valrizo.daisy.cloud.model;

/**
 * Answer to a registration.
 */
public class RegistrationUserResponse extends ResponseValue {
}
