package com.base.router.launcher;

import android.app.Application;
import android.util.Log;

import com.base.router.facade.Postcard;
import com.base.router.facade.template.ISyringe;
import com.bilibili.game.sdk.gscloudstorage.archive.ArchiveManagerActivity;
import com.calvalio.webcontainer.outer.WebContainerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens pages by path and fills their fields from the extras they were opened with.
 */
public final class Router {

    private static final String TAG = "Router";
    private static final String AUTOWIRED_SUFFIX = "$$Router$$Autowired";

    private static volatile Router instance;
    private static Application application;

    /** path -> page */
    private final Map<String, Class<?>> routes = new HashMap<>();

    private Router() {
        routes.put("/gs_cloud_storage/ArchiveManagerActivity", ArchiveManagerActivity.class);
        routes.put("/gsc_web/ContainerActivity", WebContainerActivity.class);
    }

    /**
     * Keeps the application, which starts the pages when no context is given. Calling it again
     * only replaces it.
     */
    public static void init(Application app) {
        application = app;
    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * An unknown path still gives a postcard; its navigation reports onLost.
     */
    public Postcard build(String path) {
        return new Postcard(path, routes.get(path), application);
    }

    /**
     * Runs the target's companion class "&lt;target class&gt;$$Router$$Autowired". A class without one
     * is left as it is.
     */
    public void inject(Object target) {
        String name = target.getClass().getName() + AUTOWIRED_SUFFIX;
        try {
            ISyringe syringe = (ISyringe) Class.forName(name).newInstance();
            syringe.inject(target);
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "no autowired class " + name);
        } catch (InstantiationException | IllegalAccessException e) {
            Log.e(TAG, "cannot inject " + name, e);
        }
    }

    /**
     * Looks up a service. No service is registered in this build, so the answer is always null
     * and callers fall back to their own handling.
     */
    public <T> T navigation(Class<? extends T> service) {
        return null;
    }
}
