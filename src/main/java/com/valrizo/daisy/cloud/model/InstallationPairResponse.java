package com.valrizo.daisy.cloud.model;

/**
 * Answer to a board pairing.
 */
public class InstallationPairResponse extends ResponseValue {
}
