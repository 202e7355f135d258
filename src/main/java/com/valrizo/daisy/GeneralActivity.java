package com.valrizo.daisy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.valrizo.daisy.cloud.model.InstallationUnpairResponse;

/**
 * Removes the installation given in "deleteInstall" (a shared board whose time is over): the
 * account leaves it in the cloud, the download then drops it here, and home opens on what is left,
 * or the first configuration when nothing is.
 */
public class GeneralActivity extends DaisyBaseActivity {

    private boolean removing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgress.setMessage(getString(R.string.SPINNER_REMOVING_INSTALLATION));
        mProgress.show();
        daisyApp.deleteInstall(getIntent().getIntExtra("deleteInstall", -1));
    }

    @Override
    protected void handleInstallationUnpair(InstallationUnpairResponse response) {
        if (response != null && response.getCodEsito().equals("S")) {
            removing = true;
            daisyApp.downloadCloudDb();
        } else {
            mProgress.dismiss();
            if (response != null) Toast.makeText(this, response.getMsgEsito(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void handleDownloadStatus(Boolean status) {
        super.handleDownloadStatus(status);
        if (!status && removing) {
            mProgress.dismiss();
            Intent home = LoginActivity.homeIntent(this, daisyApp);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(home);
            finish();
        }
    }
}
