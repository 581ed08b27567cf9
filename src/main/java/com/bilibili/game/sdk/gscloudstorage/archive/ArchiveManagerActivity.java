/*
 * Hosts the cloud-archive manager screen. On creation it has the router fill its three public
 * fields from the launch intent. It then hands those values to an ArchiveManagerFragment placed
 * into the layout's container view.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import android.app.Activity;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.webcontainer.util.ResourceUtil;

public class ArchiveManagerActivity extends Activity {
    public String localFilePath;
    public String localArchiveDesc;
    public long localArchiveTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Router.init(getApplication());
        // Must run before newInstance below; otherwise the fragment would receive the fields'
        // defaults (null strings and 0) instead of the launch extras.
        Router.getInstance().inject(this);

        setContentView(ResourceUtil.getLayoutId(this, "cs_layout_archive_manager_activity"));

        ArchiveManagerFragment fragment = ArchiveManagerFragment.newInstance(localFilePath, localArchiveDesc, localArchiveTime);
        getFragmentManager().beginTransaction().replace(ResourceUtil.getId(this, "container"), fragment, "ArchiveManagerFragment").commit();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the page is closed through its own close button.
    }
}
