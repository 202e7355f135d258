/*
 * Stores and converts Install records. Lookups go through a query on the API installation id.
 * saveFromApi upserts an Install from an InstallationCloud response and links it to an Account,
 * and the to... methods build request objects from an Install plus the current Session. All access
 * goes through one Box obtained from the BoxStore given to the constructor.
 */
package com.valrizo.daisy.objectbox;

import com.valrizo.daisy.cloud.model.InstallationCloud;
import com.valrizo.daisy.cloud.model.InstallationPost;
import com.valrizo.daisy.cloud.model.InstallationSetup;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;

public class InstallDao extends BaseDao {
    private final Box<Install> installBox;

    public InstallDao(BoxStore boxStore) {
        super(boxStore);

        installBox = boxStore.boxFor(Install.class);
    }

    /**
     * Returns the first Install with this idInstallation, or null; the query is closed in finally
     * even if findFirst throws.
     */
    public Install getById(int idInstallation) {
        Query<Install> query = installBox.query().equal(Install_.idInstallation, idInstallation).build();
        try {
            return query.findFirst();
        } finally {
            query.close();
        }
    }

    /**
     * With demoOnly false the list holds every stored Install; with true it holds one element, the
     * result of finding the first Install whose description is exactly "DEMO".
     */
    public List<Install> getAll(Boolean demoOnly) {
        List<Install> installs = new ArrayList<>();
        if(!demoOnly)
            installs.addAll(installBox.getAll());
        else
            installs.add(installBox.query().equal(Install_.instDescription, "DEMO").build().findFirst());
        return installs;
    }

    public void save(Install item) {
        installBox.put(item);
    }

    /**
     * Upsert keyed on idInstallation, so a repeated response updates the same record; fields not
     * copied here, such as pairingdate and status, keep their stored values on update and their
     * defaults on a new Install.
     */
    public void saveFromApi(InstallationCloud installResponse, Account account) {
        Install item = getById(installResponse.getIdInstallation());
        if(item == null)
            item = new Install();

        // The account link is set again on every save, so it always points at the account passed
        // in last.
        item.getAccount().setTarget(account);
        item.setIdInstallation(installResponse.getIdInstallation());
        item.setActivetimer(installResponse.getActivetimer());
        item.setInstDescription(installResponse.getInstDescription());
        item.setInstCode(installResponse.getInstCode());
        item.setWorkdays(installResponse.getWorkdays());
        item.setIdInstallationDevice(installResponse.getIdInstallationDevice());
        item.setFirmwareVersion(installResponse.getFirmwareVersion());
        item.setInstallationOrder(installResponse.getInstallationOrder());
        installBox.put(item);
    }

    /**
     * Deletes every Install in the box.
     */
    public void removeAll() {
        installBox.removeAll();
    }

    /**
     * A null item does nothing.
     */
    public void remove(Install item) {
        if(item != null)
            installBox.remove(item);
    }

    /**
     * Returns null when there is no session.
     */
    public InstallationPost toInstallationPost(Session session) {
        if(session != null)
            return new InstallationPost(session.getIdSession(), session.getIdAccount(), session.getCurrentInstallation());

        return null;
    }

    /**
     * Both arguments are dereferenced, so neither may be null; unlike toInstallationCloud, the
     * result carries no idInstallationDevice.
     */
    public InstallationSetup toInstallationSetup(Install installation, Session session) {
        InstallationSetup instance = new InstallationSetup();
        instance.setActivetimer(installation.getActivetimer());
        instance.setFirmwareVersion(installation.getFirmwareVersion());
        instance.setIdAccount(session.getIdAccount());
        instance.setIdInstallation(installation.getIdInstallation());
        instance.setInstallationOrder(installation.getInstallationOrder());
        instance.setIdSession(session.getIdSession());
        instance.setInstCode(installation.getInstCode());
        instance.setInstDescription(installation.getInstDescription());
        instance.setWorkdays(installation.getWorkdays());

        return instance;
    }

    /**
     * Same mapping as toInstallationSetup plus idInstallationDevice; both arguments must be
     * non-null.
     */
    public InstallationCloud toInstallationCloud(Install installation, Session session) {
        InstallationCloud instance = new InstallationCloud();
        instance.setActivetimer(installation.getActivetimer());
        instance.setFirmwareVersion(installation.getFirmwareVersion());
        instance.setIdAccount(session.getIdAccount());
        instance.setIdInstallation(installation.getIdInstallation());
        instance.setInstallationOrder(installation.getInstallationOrder());
        instance.setIdSession(session.getIdSession());
        instance.setInstCode(installation.getInstCode());
        instance.setInstDescription(installation.getInstDescription());
        instance.setWorkdays(installation.getWorkdays());
        instance.setIdInstallationDevice(installation.getIdInstallationDevice());

        return instance;
    }
}
