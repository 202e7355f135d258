package com.valrizo.daisy.cloud.model;

/**
 * Pairs the board with this code to an account.
 */
public class InstallationPair extends InstallationSetup {

    public InstallationPair(int idAccount) {
        setIdAccount(idAccount);
    }
}
