/*
 * Runnable that writes the held IdEnv to external storage through IdExternalStorage, taking the
 * context from IdEnvironmentManager's static getter, which is null until init runs.
 */
package com.base.commonlib.udid;

class IdEnvWriter implements Runnable {
    final IdEnvironmentManager manager;
    final IdEnv idEnv;

    IdEnvWriter(IdEnvironmentManager manager, IdEnv idEnv) {
        this.manager = manager;
        this.idEnv = idEnv;
    }

    @Override
    public void run() {
        IdExternalStorage.write(IdEnvironmentManager.getContext(), idEnv);
    }
}
