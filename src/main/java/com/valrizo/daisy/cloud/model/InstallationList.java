package com.valrizo.daisy.cloud.model;

import com.valrizo.daisy.objectbox.Install;
import java.util.List;

/**
 * The installations of an account, read straight into Install entities.
 */
public class InstallationList {

    private List<Install> installationList;

    public List<Install> getInstallationList() {
        return installationList;
    }
}
