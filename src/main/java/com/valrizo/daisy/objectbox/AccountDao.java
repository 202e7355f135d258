package com.valrizo.daisy.objectbox;

import com.valrizo.daisy.cloud.model.UserLoginResponse;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

/**
 * Stores the signed-in account. Lookups use the cloud idAccount.
 */
public class AccountDao extends BaseDao {
    private final Box<Account> accountBox;

    public AccountDao(BoxStore boxStore) {
        super(boxStore);
        accountBox = boxStore.boxFor(Account.class);
    }

    /**
     * Returns null when no account has this cloud id.
     */
    public Account getAccount(int idAccount) {
        Query<Account> query = accountBox.query().equal(Account_.idAccount, idAccount).build();
        try {
            return query.findFirst();
        } finally {
            query.close();
        }
    }

    /**
     * Upsert by the cloud id of the login's session; email is the address the user signed in with.
     */
    public void saveFromApi(UserLoginResponse response, String email) {
        int idAccount = response.getSessionCloud().getIdAccount();
        Account account = getAccount(idAccount);
        if (account == null)
            account = new Account();

        account.setIdAccount(idAccount);
        account.setEmail(email);
        accountBox.put(account);
    }
}
