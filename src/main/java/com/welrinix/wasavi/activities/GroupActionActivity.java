/*
 * Activity with no layout that passes the NAMES list to the running accessibility service as an
 * add-to-group action. It shows a toast when the service is not running, and finishes at once
 * either way.
 */
package com.welrinix.wasavi.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.welrinix.wasavi.R;
import com.welrinix.wasavi.sadam.AService;

import java.util.Arrays;

import l33tftw.ActionType;
import l33tftw.GroupAction;
import l33tftw.ToastUtils;

/** Starts a group action: hands the names in extra NAMES to the running service's run button. */
public class GroupActionActivity extends Activity {
    public static final String EXTRA_NAMES = "NAMES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] names = getIntent().getStringArrayExtra(EXTRA_NAMES);
        // getInstance is null before the service's onCreate runs and again after its onDestroy.
        if (AService.getInstance() == null) {
            ToastUtils.showToast(this, getString(R.string.error_serviceoff), Toast.LENGTH_LONG);
        } else {
            AService.getInstance().showGroupAction(new GroupAction(ActionType.ADDTOGROUP, Arrays.asList(names)));
        }
        finish();
    }
}
